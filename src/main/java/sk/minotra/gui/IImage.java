/*
 * Holds one object for its renderer, settable at any time, and a focusable flag fixed at
 * construction. The renderer alone decides how that object is drawn.
 */
package sk.minotra.gui;

/**
 * Holds the object its renderer draws: an Image, a Sprite, a String or null.
 */
public class IImage extends Component {
	private boolean focusable;
	private Object image;

	public IImage(Renderer renderer, boolean focusable) {
		super(renderer);
		this.focusable = focusable;
	}

	public boolean isFocusable() {
		return focusable;
	}

	public Object getImage() {
		return image;
	}

	public void setImage(Object image) {
		this.image = image;
	}
}
