/*
 * Sends the number keys 1 to 4 and 6 to the enclosing dialog's action listener instead of handling
 * them itself; other keys go to IImage's own keyPressed.
 */
package sk.minotra;

import sk.minotra.gui.Container;
import sk.minotra.gui.IImage;
import sk.minotra.gui.Renderer;
import sk.minotra.gui.event.ActionEvent;
import sk.minotra.gui.event.ActionListener;

/**
 * A focusable image whose number keys 1, 2, 3, 4 and 6 (key codes 8, 9, 10, 11 and 13) reach its
 * dialog's action listener as event 17 with the key code.
 */
public class IImageNumKeys extends IImage {
	public IImageNumKeys(Renderer renderer) {
		super(renderer, true);
	}

	public void keyPressed(int keyCode) {
		switch (keyCode) {
		case 8:
		case 9:
		case 10:
		case 11:
		case 13:
			// The image must already be added to a dialog when a key arrives; the listener
			// receives the dialog as the event source.
			Container dialog = getParent();
			ActionListener listener = dialog.getActionListener();
			if (listener != null) {
				listener.actionPerformed(new ActionEvent(dialog, (short) 17,
						keyCode));
			}
			break;
		default:
			super.keyPressed(keyCode);
		}
	}
}
