/*
 * Paints a spinning reel by advancing its sprite one frame on each paint. Frames therefore move
 * only when a repaint was asked, not on every tick.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Component;
import sk.minotra.gui.IImage;
import sk.minotra.gui.Rectangle;
import sk.minotra.gui.Renderer;

/**
 * Draws the spinning reel sprite, a frame further on each paint. Its components animate: the
 * lengths, in ticks, let the left reel stop first.
 */
public class SpinReelRenderer extends Renderer {
	/**
	 * At the canvas tick of about 100 ms, these lengths are about 1, 1.5 and 2 seconds.
	 */
	public static final int ON_SHOW_ANIMATION_LENGTH1 = 10;
	public static final int ON_SHOW_ANIMATION_LENGTH2 = 15;
	public static final int ON_SHOW_ANIMATION_LENGTH3 = 20;

	public boolean isAnimated() {
		return true;
	}

	public void paint(Component component, Graphics g) {
		Sprite sprite = (Sprite) ((IImage) component).getImage();
		if (sprite != null) {
			Rectangle bounds = component.getBounds();
			sprite.nextFrame();
			sprite.setPosition(bounds.x, bounds.y);
			sprite.paint(g);
		}
	}
}
