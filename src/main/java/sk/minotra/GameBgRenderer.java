/*
 * Paints a component's image at the top-left corner of its bounds. The component must be an
 * IImage, and nothing is drawn while its image is null.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.gui.Component;
import sk.minotra.gui.IImage;
import sk.minotra.gui.Rectangle;
import sk.minotra.gui.Renderer;

/**
 * Draws the background image over the component's bounds, the dialog's inner area.
 */
public class GameBgRenderer extends Renderer {
	public void paint(Component component, Graphics g) {
		Image image = (Image) ((IImage) component).getImage();
		if (image != null) {
			Rectangle bounds = component.getBounds();
			g.drawImage(image, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
