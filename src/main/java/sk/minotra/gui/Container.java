/*
 * A component that holds its children in a Vector, which its subclasses and ICanvas reach
 * directly, and the Graphics its painting goes to. IDialog.add appends children and sets their
 * parent.
 */
package sk.minotra.gui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Container extends Component {
	Vector components = new Vector();
	private Graphics graphics;

	public Container(Renderer renderer, Graphics graphics) {
		super(renderer);
		this.graphics = graphics;
	}

	public Graphics getGraphics() {
		return graphics;
	}

	public Component getComponentById(int componentId) {
		for (int i = 0; i < components.size(); i++) {
			Component component = (Component) components.elementAt(i);
			// Ids need not be unique: the first child added with the id is returned, and null
			// means none has it.
			if (component.getComponentId() == componentId) {
				return component;
			}
		}
		return null;
	}

	/**
	 * Paints the visible children in the order they were added.
	 */
	public void paintComponents(Graphics g) {
		for (int i = 0; i < components.size(); i++) {
			Component component = (Component) components.elementAt(i);
			if (component.isVisible()) {
				component.paint(g);
			}
		}
	}
}
