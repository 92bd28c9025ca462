/*
 * Starts MicroEmulator headless in this JVM with the game MIDlet, then waits on the display's
 * event queue so tests see settled screens. Every helper goes through midlet(), so whichever test
 * calls first boots the emulator and all later calls reuse it.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots MicroEmulator once in the test JVM with the game's MIDlet, as a phone starts it, and
 * reaches its display and keys.
 */
public class Emulator {
	public static synchronized FruitMachineGoldController midlet() {
		// Booting only when the current MIDlet is not the game lets any test class call this
		// freely. synchronized stops two callers from booting twice.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof FruitMachineGoldController)) {
			// The arguments pick in-memory record stores, the system class loader, a large device
			// and the game's MIDlet class.
			Headless.main(new String[] { "--rms", "memory", "--appclassloader",
					"system", "--device", "org/microemu/device/large/device.xml",
					FruitMachineGoldController.class.getName() });
		}
		return (FruitMachineGoldController) MIDletBridge.getCurrentMIDlet();
	}

	/** The screen shown once the display's events so far are handled. */
	public static Displayable current() throws InterruptedException {
		// The array lets the anonymous Runnable set a flag that the waiting loop can read.
		final boolean[] done = new boolean[1];
		Display display = Display.getDisplay(midlet());
		// callSerially runs the Runnable after the events already queued, so done turns true once
		// those have been handled.
		display.callSerially(new Runnable() {
			public void run() {
				done[0] = true;
			}
		});
		// Waits at most 300 × 10 ms, three seconds, then returns the current screen whether or not
		// the flag was set.
		for (int i = 0; i < 300 && !done[0]; i++) {
			Thread.sleep(10);
		}
		return display.getCurrent();
	}

	/** A key of the phone, by its MIDP key code, to the screen shown. */
	public static void key(int keyCode) throws InterruptedException {
		// The press goes through the emulator's display access, as a hardware key would, and
		// current() then waits until it is handled.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		current();
	}

	/** Chooses an item of the menu; false when the menu doesn't list it. */
	public static boolean menu(String item) throws InterruptedException {
		List menu = (List) current();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getString(i).equals(item)) {
				menu.setSelectedIndex(i, true);
				// The MIDlet's commandAction is called directly with the List's select command, as
				// choosing an item does. The selection set just before tells it which item.
				midlet().commandAction(List.SELECT_COMMAND, menu);
				current();
				return true;
			}
		}
		return false;
	}
}
