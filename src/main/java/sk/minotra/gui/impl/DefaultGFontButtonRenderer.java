/*
 * Adds text to the button renderer. The fill and any Image or Sprite are painted first, then a
 * String image is drawn over them with the GFont; without a GFont, a String draws nothing.
 */
package sk.minotra.gui.impl;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Component;
import sk.minotra.gui.IImage;
import sk.minotra.gui.Rectangle;
import sk.minotra.gui.util.GFont;

/**
 * A button renderer that also draws a String image through its GFont, centred in the bounds.
 */
public class DefaultGFontButtonRenderer extends DefaultButtonRenderer {
	private GFont gFont;

	public void setGFont(GFont gFont) {
		this.gFont = gFont;
	}

	public void paint(Component component, Graphics g) {
		super.paint(component, g);
		Object image = ((IImage) component).getImage();
		if (image instanceof String && gFont != null) {
			Rectangle bounds = component.getBounds();
			String text = (String) image;
			// Centring splits the spare room in half: bounds 100 wide with text 40 wide start the
			// text 30 in. Text wider than the bounds gives a negative margin and starts left of
			// them.
			gFont.drawString(g, text, bounds.x
					+ (bounds.width - gFont.stringWidth(text)) / 2, bounds.y
					+ (bounds.height - gFont.getHeight()) / 2);
		}
	}
}
