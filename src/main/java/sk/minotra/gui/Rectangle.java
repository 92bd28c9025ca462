/*
 * A mutable rectangle with public fields. Its right and bottom edges are plain sums, so x 10 with
 * width 5 gives a right edge of 15.
 */
package sk.minotra.gui;

public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getRight() {
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}
}
