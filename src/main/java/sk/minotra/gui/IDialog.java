/*
 * add makes the dialog the parent, so the children's repaint requests and forwarded keys reach it.
 * Focus is a single reference changed only through transferFocusTo, which announces each change
 * with event 13.
 */
package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

/**
 * A dialog paints itself and its children into the graphics it is given. The arrows move the focus
 * among its focusable components in the order they were added (event 13 to its action listener),
 * FIRE presses the focused one, the left soft key presses the left function component and other
 * keys go to the focused component.
 */
public class IDialog extends Container {
	private Component focus;
	private Component buttonLeftFunction;

	public IDialog(Renderer renderer, Graphics graphics) {
		super(renderer, graphics);
	}

	public void add(Component component) {
		component.setParent(this);
		components.addElement(component);
	}

	public Component getFocus() {
		return focus;
	}

	public void transferFocus() {
		moveFocus(1);
	}

	public void transferFocusTo(Component component) {
		focus = component;
		fireAction(getActionListener(), 13);
	}

	public void setButtonLeftFunction(Component component) {
		buttonLeftFunction = component;
	}

	/**
	 * Moves the focus to the next focusable component in the given direction, round the end.
	 */
	private void moveFocus(int step) {
		int count = components.size();
		// With no focus, indexOf gives -1: a forward step then starts at index 0, and a backward
		// step starts from 0, so its first candidate is the last component.
		int i = components.indexOf(focus);
		if (i < 0 && step < 0) {
			i = 0;
		}
		// At most one full round: with no focusable component nothing changes and no event fires,
		// and an empty dialog never reaches the modulus. If the focused component is the only
		// focusable one, it is chosen again and event 13 repeats.
		for (int n = 0; n < count; n++) {
			// With 4 components and the focus at 3, a forward step checks index 0 first.
			i = (i + step + count) % count;
			Component component = (Component) components.elementAt(i);
			if (component.isFocusable()) {
				transferFocusTo(component);
				return;
			}
		}
	}

	public void keyPressed(int keyCode) {
		switch (keyCode) {
		case ICanvas.KEY_CODE_UP:
		case ICanvas.KEY_CODE_LEFT:
			moveFocus(-1);
			break;
		case ICanvas.KEY_CODE_DOWN:
		case ICanvas.KEY_CODE_RIGHT:
			moveFocus(1);
			break;
		case ICanvas.KEY_CODE_FIRE:
			if (focus != null) {
				focus.fireAction(focus.getActionListener(), 0);
			}
			break;
		case ICanvas.KEY_CODE_SOFT_LEFT:
			if (buttonLeftFunction != null) {
				buttonLeftFunction.fireAction(buttonLeftFunction
						.getActionListener(), 0);
			}
			break;
		default:
			if (focus != null) {
				focus.keyPressed(keyCode);
			}
		}
	}
}
