/*
 * Paints a stopped reel as a column of equal rows. Each row centres a fruit sprite frame, with a
 * coin frame over it; the caller sets both sprites, and a missing one is skipped.
 */
package sk.minotra;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.gui.Component;
import sk.minotra.gui.Rectangle;
import sk.minotra.gui.Renderer;

/**
 * Draws a static reel from its user object int[][] {fruits, coins}: the rows top to bottom, each a
 * fruit frame with a coin frame over it where the coin is 0 or more.
 */
public class ReelRenderer extends Renderer {
	private Sprite fruitSprite;
	private Sprite coinSprite;

	public void setFruitSprite(Sprite fruitSprite) {
		this.fruitSprite = fruitSprite;
	}

	public void setCoinSprite(Sprite coinSprite) {
		this.coinSprite = coinSprite;
	}

	public void paint(Component component, Graphics g) {
		int[][] reel = (int[][]) component.getUserObject();
		Rectangle bounds = component.getBounds();
		// Integer division: bounds 100 pixels high with 3 rows give 33-pixel rows and leave 1
		// pixel unused at the bottom.
		int rowHeight = bounds.height / reel[0].length;
		for (int row = 0; row < reel[0].length; row++) {
			int rowY = bounds.y + row * rowHeight;
			paintFrame(g, fruitSprite, reel[0][row], bounds, rowY, rowHeight);
			if (reel[1][row] >= 0) {
				paintFrame(g, coinSprite, reel[1][row], bounds, rowY, rowHeight);
			}
		}
	}

	private void paintFrame(Graphics g, Sprite sprite, int frame,
			Rectangle bounds, int rowY, int rowHeight) {
		if (sprite != null) {
			sprite.setFrame(frame);
			// Centres the frame in its row: a 30-pixel sprite in bounds 40 wide starting at x 10
			// lands at x 15.
			sprite.setPosition(bounds.x + (bounds.width - sprite.getWidth()) / 2,
					rowY + (rowHeight - sprite.getHeight()) / 2);
			sprite.paint(g);
		}
	}
}
