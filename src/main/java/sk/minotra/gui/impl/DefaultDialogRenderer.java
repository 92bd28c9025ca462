/*
 * Paints a dialog as a black rectangle and lets the container draw the children over it. It
 * reports an inner area equal to the full bounds.
 */
package sk.minotra.gui.impl;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.Component;
import sk.minotra.gui.Container;
import sk.minotra.gui.IDialog;
import sk.minotra.gui.Rectangle;
import sk.minotra.gui.Renderer;

/**
 * Clears the dialog's area and paints its visible children in the order they were added. The
 * dialog has no border, so its inner bounds are its bounds.
 */
public class DefaultDialogRenderer extends Renderer {
	public void paint(Component component, Graphics g) {
		Rectangle bounds = component.getBounds();
		// The black fill comes first so the children are drawn over a cleared area rather than
		// over the previous frame.
		g.setColor(0x000000);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		((Container) component).paintComponents(g);
	}

	public Rectangle getInnerBounds(IDialog dialog) {
		Rectangle bounds = dialog.getBounds();
		// A new Rectangle is returned, so a caller that shrinks it leaves the dialog's bounds
		// unchanged.
		return new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}
}
