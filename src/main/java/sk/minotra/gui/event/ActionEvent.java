/*
 * An immutable record passed to ActionListener. It carries the source component, a short event
 * code, and a key code that stays 0 unless the three-argument constructor supplies one.
 */
package sk.minotra.gui.event;

import sk.minotra.gui.Component;

/**
 * Event codes: 0 press, 1 animation start, 5 animation frame, 2 animation end, 7 tick of the top
 * dialog, 13 focus changed, 17 number key shortcut (the key code is carried along).
 */
public class ActionEvent {
	private Component component;
	private short event;
	private int keyCode;

	public ActionEvent(Component component, short event) {
		this(component, event, 0);
	}

	public ActionEvent(Component component, short event, int keyCode) {
		this.component = component;
		this.event = event;
		this.keyCode = keyCode;
	}

	public Component getComponent() {
		return component;
	}

	public short getEvent() {
		return event;
	}

	public int getKeyCode() {
		return keyCode;
	}
}
