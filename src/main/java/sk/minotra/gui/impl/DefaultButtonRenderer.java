/*
 * Paints an IImage in two layers. First comes an optional background fill whose colour depends on
 * focus, then the held Image at the top-left corner or the Sprite moved to that corner. Both
 * colours start as NO_FILL, so nothing is filled until a setter gives a colour.
 */
package sk.minotra.gui.impl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Component;
import sk.minotra.gui.IDialog;
import sk.minotra.gui.IImage;
import sk.minotra.gui.Rectangle;
import sk.minotra.gui.Renderer;

/**
 * Fills the background, in the focused colour while the component has the focus, and draws the
 * component's Image or the current frame of its Sprite. The colour 0xFFFFFFFF means no fill.
 */
public class DefaultButtonRenderer extends Renderer {
	public static final int NO_FILL = 0xFFFFFFFF;

	private int backgroundColor = NO_FILL;
	private int backgroundColorFocused = NO_FILL;

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setBackgroundColorFocused(int backgroundColorFocused) {
		this.backgroundColorFocused = backgroundColorFocused;
	}

	public void paint(Component component, Graphics g) {
		Rectangle bounds = component.getBounds();
		// The focused colour needs an IDialog parent whose focus is this very component; any other
		// parent, or none, takes the plain colour.
		int color = component.getParent() instanceof IDialog
				&& ((IDialog) component.getParent()).getFocus() == component ? backgroundColorFocused
				: backgroundColor;
		if (color != NO_FILL) {
			g.setColor(color);
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		// The cast requires an IImage. A String, null or any other object draws nothing in this
		// class.
		Object image = ((IImage) component).getImage();
		// An Image is anchored by its top-left corner. A Sprite is first moved to the corner,
		// which changes the Sprite itself, so one Sprite shared by two components ends up where
		// the last one painted it.
		if (image instanceof Image) {
			g.drawImage((Image) image, bounds.x, bounds.y, Graphics.TOP
					| Graphics.LEFT);
		} else if (image instanceof Sprite) {
			((Sprite) image).setPosition(bounds.x, bounds.y);
			((Sprite) image).paint(g);
		}
	}
}
