/*
 * Connects the platform to the widget tree. It converts raw key codes to its own codes, passes
 * them to the top modal dialog, and paints that dialog into the canvas's off-screen buffer from
 * its own tick thread. Only the last added modal receives ticks, keys and paints; dialogs below it
 * wait until it is removed.
 */
package sk.minotra.gui;

import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.gui.event.ActionListener;

/**
 * A full-screen canvas that holds a stack of modal dialogs. While it is shown a thread ticks about
 * every 100 ms: event 7 to the top dialog's animation listener, then the animations of its
 * components, then a paint and flush where one was asked. Keys go to the top dialog. Ticks and
 * keys share one lock.
 */
public class ICanvas extends GameCanvas implements Runnable {
	public static final int KEY_CODE_UP = 1;
	public static final int KEY_CODE_DOWN = 2;
	public static final int KEY_CODE_LEFT = 3;
	public static final int KEY_CODE_RIGHT = 4;
	public static final int KEY_CODE_FIRE = 5;
	public static final int KEY_CODE_SOFT_LEFT = 6;
	/** The digits 0 to 9 are the codes 7 to 16. */
	public static final int KEY_CODE_NUM0 = 7;

	private static final int SOFT_LEFT_KEY_CODE = -6;
	private static final int TICK_TIME = 100;

	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	private final Object lock = new Object();
	private Container rootContainer;
	private Vector modals = new Vector();
	private volatile Thread thread;

	public ICanvas() {
		super(false);
		// Full-screen mode is set before the size is read, so the sizes describe the whole screen;
		// the MIDlet uses SCREEN_WIDTH to pick its art.
		setFullScreenMode(true);
		SCREEN_WIDTH = getWidth();
		SCREEN_HEIGHT = getHeight();
		// GameCanvas.getGraphics draws into the off-screen buffer, which flushGraphics copies to
		// the screen.
		rootContainer = new Container(null, getGraphics());
	}

	public Container getRootContainer() {
		return rootContainer;
	}

	public IDialog getLastModal() {
		return modals.isEmpty() ? null : (IDialog) modals.lastElement();
	}

	public void addModal(IDialog dialog) {
		synchronized (lock) {
			modals.addElement(dialog);
			dialog.asapRepaint();
		}
	}

	public void removeModal(IDialog dialog) {
		synchronized (lock) {
			modals.removeElement(dialog);
		}
	}

	protected void showNotify() {
		IDialog dialog = getLastModal();
		if (dialog != null) {
			dialog.asapRepaint();
		}
		// Each showing starts a new thread; hideNotify clears the field, and the running thread
		// leaves its loop at its next check.
		thread = new Thread(this);
		thread.start();
	}

	protected void hideNotify() {
		thread = null;
	}

	public void run() {
		Thread current = Thread.currentThread();
		// Comparing with the current thread also stops an old thread when the canvas is hidden and
		// shown again before that thread notices.
		while (thread == current) {
			long start = System.currentTimeMillis();
			tick();
			// Keeps a steady period: a 30 ms tick sleeps 70 ms, and a tick over 100 ms still
			// sleeps 1 ms.
			long wait = TICK_TIME - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 0 ? wait : 1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/**
	 * One tick. The flush runs outside the lock: it waits for the display's event thread, which
	 * may be waiting for the lock with a key.
	 */
	public void tick() {
		boolean painted = false;
		synchronized (lock) {
			IDialog dialog = getLastModal();
			if (dialog == null) {
				return;
			}
			ActionListener listener = dialog.getAnimationListener();
			if (listener != null) {
				dialog.fireAction(listener, 7);
			}
			// Only the direct children of the top dialog animate, and event 7 reaches the dialog's
			// listener before any of them.
			for (int i = 0; i < dialog.components.size(); i++) {
				((Component) dialog.components.elementAt(i)).animate();
			}
			if (dialog.repaintAsked) {
				dialog.repaintAsked = false;
				dialog.paint(rootContainer.getGraphics());
				painted = true;
			}
		}
		if (painted) {
			flushGraphics();
		}
	}

	protected void keyPressed(int keyCode) {
		synchronized (lock) {
			IDialog dialog = getLastModal();
			if (dialog != null) {
				dialog.keyPressed(toKeyCode(keyCode));
			}
		}
	}

	private int toKeyCode(int keyCode) {
		// Digits are checked before game actions, so on phones where 2, 4, 6 and 8 double as
		// arrows they still arrive as digits: KEY_NUM5 becomes 12.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return keyCode - KEY_NUM0 + KEY_CODE_NUM0;
		}
		if (keyCode == SOFT_LEFT_KEY_CODE) {
			return KEY_CODE_SOFT_LEFT;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			return KEY_CODE_UP;
		case DOWN:
			return KEY_CODE_DOWN;
		case LEFT:
			return KEY_CODE_LEFT;
		case RIGHT:
			return KEY_CODE_RIGHT;
		case FIRE:
			return KEY_CODE_FIRE;
		}
		// Unmapped keys become 0, which the dialog passes on to its focused component.
		return 0;
	}
}
