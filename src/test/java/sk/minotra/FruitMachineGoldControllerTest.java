/*
 * End-to-end tests through the emulated phone. Each test starts from the menu, plays with phone
 * key codes and reads the bank display of the game dialog. The @After hook returns to the menu, so
 * the next test finds the List whatever the order.
 */
package sk.minotra;

import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

import sk.minotra.gui.ICanvas;
import sk.minotra.gui.IDialog;
import sk.minotra.gui.IImage;
import sk.minotra.rms.RMSConnect;

/**
 * The MIDlet as the phone runs it: its menu, its game screen and the phone's keys.
 */
public class FruitMachineGoldControllerTest {
	/**
	 * Component ids in the game dialog.
	 */
	private static final int SPIN = 3, COLLECT = 4, HOLD3 = 13, BANK = 14, POINTER = 16;

	private IDialog game() throws InterruptedException {
		// The game is the last modal dialog on the canvas; the cast fails when the menu or another
		// screen is showing.
		return ((ICanvas) Emulator.current()).getLastModal();
	}

	private Object bank() throws InterruptedException {
		return ((IImage) game().getComponentById(BANK)).getImage();
	}

	@After
	public void toMenu() throws InterruptedException {
		// Key -6 on the game canvas brings the menu back, as the menu test below relies on.
		if (Emulator.current() instanceof ICanvas) {
			Emulator.key(-6);
		}
	}

	@Test
	public void startShowsTheMenu() throws InterruptedException {
		Emulator.midlet();
		List menu = (List) Emulator.current();
		assertEquals("New game", menu.getString(0));
		assertEquals("Exit", menu.getString(menu.size() - 1));
		assertTrue(Emulator.menu("New game"));
		// The bank starts at 2000 and is shown zero-padded to seven digits.
		assertEquals("0002000", bank());
	}

	@Test
	public void menuKeySavesAndContinueRestoresTheGame() throws InterruptedException {
		Emulator.menu("New game");
		// Key '4' spins, so the bank moves off 2000 before the menu key saves the game.
		Emulator.key('4');
		Emulator.key(-6);
		assertTrue(Emulator.menu("Continue"));
		SlotMachine saved = new SlotMachine(new Script());
		assertTrue(new RMSConnect(GameController.RMS_GAME, saved).load());
		// This checks that the saved bank differs from the starting 2000.
		assertTrue(saved.getBank() < 2000 || saved.getBank() > 2000);
		assertEquals(saved.getBank(), Integer.parseInt((String) bank()));
		Emulator.key(-6);
		Emulator.menu("New game");
		assertEquals("0002000", bank());
	}

	@Test
	public void keysMoveTheFocusAndPressTheButtons() throws InterruptedException {
		Emulator.menu("New game");
		IDialog game = game();
		// Key -2 moves the focus to COLLECT. The pointer follows, to a third of the width in from
		// its right edge.
		Emulator.key(-2);
		assertSame(game.getComponentById(COLLECT), game.getFocus());
		assertEquals(game.getComponentById(COLLECT).getBounds().getRight()
				- game.getComponentById(COLLECT).getBounds().width / 3, game
				.getComponentById(POINTER).getBounds().x);
		Emulator.key(-1);
		assertSame(game.getComponentById(SPIN), game.getFocus());
		// Number keys focus buttons directly: '3' focuses HOLD3, '6' focuses COLLECT and '4'
		// focuses SPIN.
		Emulator.key('3');
		assertSame(game.getComponentById(HOLD3), game.getFocus());
		Emulator.key('6');
		assertSame(game.getComponentById(COLLECT), game.getFocus());
		Emulator.key('4');
		assertSame(game.getComponentById(SPIN), game.getFocus());
		// The '4' press also spun, taking 100 from the bank.
		assertEquals("0001900", bank());
		Emulator.key(-1);
		// Pressing again straight after the spin takes no further 100.
		Emulator.key(-5);
		assertEquals("0001900", bank());
	}
}
