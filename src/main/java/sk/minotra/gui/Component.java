/*
 * Base element of the widget tree: it keeps bounds, visibility, a user object, two listeners and a
 * renderer that does the painting. Repaint requests climb through the parents to the top
 * component, whose flag the canvas reads on each tick. animate is driven by the canvas for the
 * children of the top dialog.
 */
package sk.minotra.gui;

import javax.microedition.lcdui.Graphics;

import sk.minotra.gui.event.ActionEvent;
import sk.minotra.gui.event.ActionListener;

public class Component {
	private int componentId;
	private boolean visible = true;
	private Container parent;
	private Object userObject;
	private Renderer renderer;
	private ActionListener actionListener;
	private ActionListener animationListener;
	private Rectangle bounds = new Rectangle(0, 0, 0, 0);
	private int animationTick;
	/**
	 * Read and cleared by ICanvas on each tick; asapRepaint sets it only on a component without a
	 * parent.
	 */
	boolean repaintAsked;

	public Component(Renderer renderer) {
		this.renderer = renderer;
	}

	public int getComponentId() {
		return componentId;
	}

	public void setComponentId(int componentId) {
		this.componentId = componentId;
	}

	/**
	 * Showing a hidden component starts its animation again.
	 */
	public void setVisible(boolean visible) {
		if (visible && !this.visible) {
			animationTick = 0;
		}
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public Container getParent() {
		return parent;
	}

	void setParent(Container parent) {
		this.parent = parent;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public ActionListener getActionListener() {
		return actionListener;
	}

	public void setActionListener(ActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public ActionListener getAnimationListener() {
		return animationListener;
	}

	/**
	 * Setting the listener starts the animation count again.
	 */
	public void setAnimationListener(ActionListener animationListener) {
		this.animationListener = animationListener;
		animationTick = 0;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	/**
	 * Plain components never take focus; IDialog skips them when it moves the focus.
	 */
	public boolean isFocusable() {
		return false;
	}

	/**
	 * Asks the top component, the dialog, to be painted on the next tick.
	 */
	public void asapRepaint() {
		if (parent != null) {
			parent.asapRepaint();
		} else {
			repaintAsked = true;
		}
	}

	public void keyPressed(int keyCode) {
	}

	public void paint(Graphics g) {
		if (renderer != null) {
			renderer.paint(this, g);
		}
	}

	void fireAction(ActionListener listener, int event) {
		if (listener != null) {
			listener.actionPerformed(new ActionEvent(this, (short) event));
		}
	}

	/**
	 * One tick of an animating component: event 1 on the first tick, 5 on every tick and 2 when
	 * the count reaches the Integer length in the user object.
	 */
	void animate() {
		// A hidden component keeps its count frozen; showing it again resets the count in
		// setVisible.
		if (!visible || renderer == null || !renderer.isAnimated()) {
			return;
		}
		animationTick++;
		if (animationTick == 1) {
			fireAction(animationListener, 1);
		}
		fireAction(animationListener, 5);
		// With an Integer 10 in the user object, event 2 fires on tick 10 only. The count keeps
		// rising after that, so event 2 does not repeat until the count is reset; other user
		// objects never get event 2.
		if (userObject instanceof Integer
				&& animationTick == ((Integer) userObject).intValue()) {
			fireAction(animationListener, 2);
		}
	}
}
