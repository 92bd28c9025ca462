/*
 * A renderer is handed the component on every paint and keeps no reference to it, so one renderer
 * can serve many components. isAnimated stays false unless a subclass overrides it.
 */
package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

/**
 * The base of every renderer: it paints one component. A renderer that animates makes the canvas
 * run its component's animation on every tick while the component is visible.
 */
public abstract class Renderer {
	public abstract void paint(Component component, Graphics g);

	public boolean isAnimated() {
		return false;
	}
}
