/*
 * Measures and draws text glyph by glyph from one strip image. Each glyph is found by a linear
 * search of the character table and then cut out at its x offset in the strip. The offsets are
 * summed once at construction, so the width table must match the strip's layout.
 */
package sk.minotra.gui.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A bitmap font: the glyphs stand side by side in the image in the order of the characters, each
 * as wide as its entry in the width table. Drawn text leaves charSpace pixels between glyphs; a
 * character that the font lacks advances by spaceWidth.
 */
public class GFont {
	private Image image;
	private char[] chars;
	private short[] widths;
	private int[] offsets;
	private int charSpace;
	private int spaceWidth;

	public GFont(Image image, char[] chars, short[] widths, int charSpace,
			int spaceWidth) {
		this.image = image;
		this.chars = chars;
		this.widths = widths;
		this.charSpace = charSpace;
		this.spaceWidth = spaceWidth;
		// Each offset is the sum of the widths before it: widths 3, 5, 4 give offsets 0, 3, 8.
		offsets = new int[widths.length];
		for (int i = 1; i < widths.length; i++) {
			offsets[i] = offsets[i - 1] + widths[i - 1];
		}
	}

	public int getHeight() {
		return image.getHeight();
	}

	private int indexOf(char c) {
		// When a character appears twice in the table, the first entry wins.
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}

	private int charWidth(char c) {
		int i = indexOf(c);
		// This is the same fallback width that drawString uses to advance, so measured and drawn
		// text agree.
		return i < 0 ? spaceWidth : widths[i];
	}

	public int stringWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			// Spacing goes only between glyphs: "ab" with widths 3 and 5 and charSpace 1 measures
			// 3 + 1 + 5 = 9. An empty string measures 0.
			width += charWidth(text.charAt(i)) + (i > 0 ? charSpace : 0);
		}
		return width;
	}

	public void drawString(Graphics g, String text, int x, int y) {
		for (int i = 0; i < text.length(); i++) {
			int glyph = indexOf(text.charAt(i));
			if (glyph >= 0) {
				g.drawRegion(image, offsets[glyph], 0, widths[glyph], image
						.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP
						| Graphics.LEFT);
			}
			// A missing character draws nothing but still leaves a gap of spaceWidth, the same
			// width stringWidth counts for it.
			x += charWidth(text.charAt(i)) + charSpace;
		}
	}
}
