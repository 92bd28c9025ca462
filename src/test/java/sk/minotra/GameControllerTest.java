/*
 * Drives the game dialog directly. Each test builds a fresh GameController on its own ICanvas,
 * calls the dialog's keyPressed and ticks the canvas by hand, so animations advance exactly as
 * counted. Any state other than a new game is set up by writing a SlotMachine and the static
 * TrailDisplay state into the record stores and continuing. Assertions read component visibility,
 * the images shown, TrailDisplay's static fields and, through saved(), the machine as the game
 * store holds it.
 */
package sk.minotra;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import sk.minotra.fx.SoundManager;
import sk.minotra.fx.Sounds;
import sk.minotra.gui.Component;
import sk.minotra.gui.ICanvas;
import sk.minotra.gui.IDialog;
import sk.minotra.gui.IImage;
import sk.minotra.gui.Rectangle;
import sk.minotra.rms.RMSConnect;

/**
 * The game screen as the MIDlet opens it, on a canvas of the test's own that the test ticks, with
 * the keys that reach the dialog. A game in a given state is opened through the record stores, as
 * Continue does.
 */
public class GameControllerTest {
	/**
	 * Key codes taken by the dialog's keyPressed; they differ from the phone key codes the MIDlet
	 * test sends.
	 */
	private static final int KEY_1 = 8, KEY_2 = 9, KEY_SPIN = 11, KEY_COLLECT = 13;
	/**
	 * Reels are REEL1 + r, spinning reels 8 + r, trail lights 101 + w and board lights 201 + i.
	 */
	private static final int SPIN = 3, COLLECT = 4, REEL1 = 5, SPIN_REEL1 = 8, HOLD1 = 11,
			BANK = 14, NUDGE = 15, POINTER = 16, DISP = 17, DISP2 = 18, BG = 19;

	private ICanvas canvas;
	private GameController controller;
	private IDialog dialog;

	@BeforeClass
	public static void boot() {
		// The controller takes the emulated MIDlet, so the emulator must be running before any
		// game is opened.
		Emulator.midlet();
	}

	/** Leaves a game whose display was cleared, which empties the riffle image cache. */
	@After
	public void close() {
		// Restores the 240 directory that the layout test changes, so the closing game loads the
		// default art.
		FruitMachineGoldController.dirPrefix = "/240";
		open(null, -1);
		((IImage) c(DISP)).setImage("");
		// One tick lets the cleared display take effect before freeImages drops the cached art.
		// The next test then loads the art afresh.
		tick(1);
		GameController.freeImages();
	}

	/** Opens a new game, or the given machine with the trail display's state. */
	private void open(SlotMachine machine, int state) {
		canvas = new ICanvas();
		controller = new GameController(Emulator.midlet(), canvas, Emulator.midlet());
		// TrailDisplay keeps its state in static fields, so they are cleared for every game.
		TrailDisplay.reset();
		if (machine == null) {
			controller.gameNew();
		} else {
			// The state is set before the trail store is created and cleared after it. Whatever
			// gameContinue restores therefore comes from the stores.
			TrailDisplay.state = state;
			new RMSConnect(GameController.RMS_GAME, machine).create();
			new RMSConnect(GameController.RMS_TRAIL, new TrailDisplay()).create();
			TrailDisplay.reset();
			controller.gameContinue();
		}
		// The dialog is built after the game is started or continued, so it shows that machine.
		dialog = controller.createDialogGame();
		canvas.addModal(dialog);
	}

	/** The game's machine, as the game store saves it. */
	private SlotMachine saved() {
		// gameQuit writes the store; the tests keep using the dialog afterwards.
		controller.gameQuit();
		SlotMachine machine = new SlotMachine(new Script());
		assertTrue(new RMSConnect(GameController.RMS_GAME, machine).load());
		return machine;
	}

	private Component c(int id) {
		return dialog.getComponentById(id);
	}

	private Object shown(int id) {
		return ((IImage) c(id)).getImage();
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			canvas.tick();
		}
	}

	/** Ticks until the trail display's state is the given one. */
	private void tickTo(int state) {
		for (int i = 0; i < 400 && TrailDisplay.state != state; i++) {
			canvas.tick();
		}
		assertEquals(state, TrailDisplay.state);
	}

	private boolean spinning() {
		return c(8).isVisible() || c(9).isVisible() || c(10).isVisible();
	}

	/** Ticks until the reels stop, then once more for the state machine. */
	private void stop() {
		// The loop is capped at 100 ticks, so a reel that never stops fails the later assertions
		// instead of hanging the test.
		for (int i = 0; i < 100 && spinning(); i++) {
			canvas.tick();
		}
		canvas.tick();
	}

	/** True when the image shows the art of that name, told apart by its colour. */
	private static boolean art(Object image, String name) {
		int[] a = new int[1], b = new int[1];
		((Image) image).getRGB(a, 0, 1, 0, 0, 1, 1);
		GameController.createImage(name).getRGB(b, 0, 1, 0, 0, 1, 1);
		return a[0] == b[0];
	}

	private static SlotMachine board(int feature) {
		SlotMachine machine = Script.spun(6, 7, 4); // coins 3 + 3 + 3: a full trail
		// A fresh full trail starts the board at feature 0 and each move steps one forward, so
		// board(n) stands on feature n.
		for (int i = 0; i < feature; i++) {
			machine.moveToNextFeature();
		}
		return machine;
	}

	@Test
	public void newGameShowsBankNudgesReelsAndBlinkingSpin() {
		open(null, -1);
		assertEquals("0002000", shown(BANK));
		assertEquals("0", shown(NUDGE));
		// Row 0 of a reel's user object holds its fruits, three per reel.
		assertEquals(3, ((int[][]) c(REEL1).getUserObject())[0].length);
		assertSame(c(SPIN), dialog.getFocus());
		Rectangle spin = c(SPIN).getBounds(), pointer = c(POINTER).getBounds();
		// The pointer sits a third of the way in from the focused button's right and bottom edges.
		assertEquals(spin.getRight() - spin.width / 3, pointer.x);
		assertEquals(spin.getBottom() - spin.height / 3, pointer.y);
		// SPIN blinks: it is shown on the first tick and hidden on the second.
		tick(1);
		assertTrue(c(SPIN).isVisible());
		tick(1);
		assertFalse(c(SPIN).isVisible());
		assertFalse(c(HOLD1).isVisible() || c(COLLECT).isVisible() || c(201).isVisible());
	}

	@Test
	public void spinTakesTheCostAndStopsTheReelsLeftToRight() {
		open(null, -1);
		dialog.keyPressed(KEY_SPIN);
		// A spin costs 100, taken on the key press before any tick.
		assertEquals("0001900", shown(BANK));
		assertTrue(c(8).isVisible() && c(9).isVisible() && c(10).isVisible());
		// While a reel turns, its spinning component replaces its still one.
		assertFalse(c(REEL1).isVisible());
		int[] stopped = new int[3];
		for (int t = 1; t < 100 && spinning(); t++) {
			canvas.tick();
			for (int r = 0; r < 3; r++) {
				if (stopped[r] == 0 && !c(8 + r).isVisible()) {
					stopped[r] = t;
				}
			}
		}
		// Strictly increasing ticks mean each reel stops after the one to its left.
		assertTrue(stopped[0] < stopped[1] && stopped[1] < stopped[2]);
		SlotMachine machine = saved();
		for (int r = 0; r < 3; r++) {
			// Row 0 holds the fruits and row 1 the coins, matching the saved machine.
			int[][] reel = (int[][]) c(REEL1 + r).getUserObject();
			assertArrayEquals(machine.getReelFruits(r), reel[0]);
			assertArrayEquals(machine.getReelCoins(r), reel[1]);
		}
		int bank = machine.getBank() + machine.getWinLinePot();
		// The bank is 1900 when nothing was won. Any win, pot included, must lift it above the
		// 2000 started with.
		assertTrue(bank == 1900 || bank > 2000);
		for (int w = 0; w < 9; w++) {
			// Exactly the first getTrail() lights are on; with a trail of 3, that is lights 101 to
			// 103.
			assertEquals(w < machine.getTrail(), c(101 + w).isVisible());
		}
	}

	@Test
	public void offeredHoldsToggleAndHeldReelsStayStill() {
		open(Script.spun(1, 0, 1, 5, 0), -1); // no win, no coins; holds offered
		tick(1);
		assertTrue(c(HOLD1).isVisible());
		dialog.keyPressed(KEY_1);
		// Each press toggles the hold, so two presses leave reel 1 free and a third holds it.
		dialog.keyPressed(KEY_1);
		assertFalse(saved().isReelHolded(0));
		dialog.keyPressed(KEY_1);
		assertTrue(saved().isReelHolded(0));
		int[][] held = (int[][]) c(REEL1).getUserObject();
		dialog.keyPressed(KEY_SPIN);
		// The held reel doesn't spin: its still component stays visible beside spinning reel 9.
		assertFalse(c(SPIN_REEL1).isVisible());
		assertTrue(c(REEL1).isVisible() && c(9).isVisible());
		stop();
		// The held fruits survive the spin, and the hold lasts only that one spin.
		assertArrayEquals(held[0], saved().getReelFruits(0));
		assertFalse(saved().isReelHolded(0));
	}

	@Test
	public void nudgesBlockSpinAndNudgedReelIsJudgedAgain() {
		// reel 1 a step above fruit 0, reels 2 and 3 on fruit 0; two nudges won
		open(Script.spun(1, 1, 0, 2, 0, 1), -1);
		assertEquals("2", shown(NUDGE));
		tick(2);
		assertFalse(c(SPIN).isVisible());
		// With nudges left, the spin key takes no cost: the bank stays at the 1900 left by the
		// scripted spin.
		dialog.keyPressed(KEY_SPIN);
		assertEquals("0001900", shown(BANK));
		int[] top = ((int[][]) c(REEL1).getUserObject())[0];
		dialog.keyPressed(KEY_1);
		// A nudge moves the reel down a row, so the old top fruit reaches the middle, the win
		// line.
		assertEquals(top[0], ((int[][]) c(REEL1).getUserObject())[0][1]);
		assertEquals("1", shown(NUDGE));
		tick(1);
		assertEquals("£2", shown(DISP));
		tickTo(-1);
		// Once the trail display ends, at state -1, the £2 is banked: 1900 + 200 = 2100.
		assertEquals("0002100", shown(BANK));
		assertEquals(4, saved().getTrail());
	}

	@Test
	public void winLinePotIsGambledOrCollected() {
		open(Script.spun(0, 1, 0, 2), -1); // fruit 0 on the line: £2
		tick(1);
		assertEquals("£2", shown(DISP));
		assertEquals(17, TrailDisplay.state);
		tick(21);
		// After 21 more ticks the display offers the gamble with the up or down art.
		assertTrue(art(shown(DISP), "/dUp.png") || art(shown(DISP), "/dDown.png"));
		// The spin key gambles the pot. A win lifts it from £2 to £3; a loss empties it and leaves
		// the display null.
		dialog.keyPressed(KEY_SPIN);
		stop();
		SlotMachine machine = saved();
		assertEquals(machine.getWinLinePot() > 0 ? "£3" : null, shown(DISP));
		if (machine.getWinLinePot() > 0) {
			tick(21);
			dialog.keyPressed(KEY_COLLECT);
			// Collecting shows the pot at state 0 and banks it at state -1: 1900 + 300 = 2200.
			tickTo(0);
			assertEquals("£3", shown(DISP));
			tickTo(-1);
			assertEquals("0002200", shown(BANK));
		}
	}

	@Test
	public void trailLightsWagonsAnnouncesHeldAndLucky7AndFullStartsTheBoard() {
		open(Script.spun(6, 3, 9, 2), 16); // coins 3 + 2 + 2: Lucky 7, not held
		// Seven wagons are lit, 101 to 107, and no more; the first tick announces Lucky 7.
		assertTrue(c(107).isVisible() && !c(108).isVisible());
		tick(1);
		assertTrue(art(shown(DISP), "/lucky7.png"));
		open(Script.spun(6, 3, 9, 0), 16); // the same trail, held
		tick(1);
		assertTrue(art(shown(DISP), "/held.png"));
		tick(20);
		// The held trail keeps light 107 on when the next spin starts.
		dialog.keyPressed(KEY_SPIN);
		assertTrue(c(107).isVisible());
		open(board(0), -1);
		tick(2);
		// A full trail lights the first board position after two ticks. One more tick reaches
		// state 3, with TrailDisplay.featureStep shown as text.
		assertTrue(c(201).isVisible());
		tick(1);
		assertEquals(3, TrailDisplay.state);
		assertEquals("" + TrailDisplay.featureStep, shown(DISP));
	}

	@Test
	public void boardStepsTheRiffledCountAndTakesTheLandedFeature() {
		open(board(0), -1);
		tickTo(3);
		tick(1);
		// The spin key stops the count, and featureStep then holds the number of steps to take.
		dialog.keyPressed(KEY_SPIN);
		int steps = TrailDisplay.featureStep;
		tickTo(5);
		for (int i = 0; i < 14; i++) {
			// The board is a ring of 14 lights from 201: 17 steps from feature 0 land on light
			// 204, feature 3.
			assertEquals(i == steps % 14, c(201 + i).isVisible());
		}
		assertEquals(steps % 14, saved().getFeatureIdx());
		// board(6) adds £5 to the feature pot; board(7) loses the board, as its lose art shows.
		open(board(6), 5); // +£5
		tickTo(1);
		tick(1);
		assertTrue(art(shown(DISP), "/fTrailPot.png"));
		assertEquals("£5", shown(DISP2));
		assertEquals(500, saved().getFeaturePot());
		open(board(7), 5); // Bank Robber
		tickTo(1);
		tick(1);
		assertTrue(art(shown(DISP), "/fLose.png"));
		assertFalse(saved().canUseFeatures());
	}

	/** Confirms the landed feature where it asks, lets its riffle show a value and stops it. */
	private Object riffle(SlotMachine machine) {
		open(machine, 5);
		if (machine.needConfirmFeature()) {
			// Only features 1, 8, 11 and 12 need confirming.
			dialog.keyPressed(KEY_1);
		}
		for (int i = 0; i < 5 && TrailDisplay.dispRiffleWait == 0; i++) {
			canvas.tick();
		}
		Object value = shown(DISP);
		dialog.keyPressed(KEY_SPIN);
		return value;
	}

	@Test
	public void riffledValuesOfGoldRushStrikeItQuestionAndHiLoAreTaken() {
		SlotMachine machine = board(0);
		// Feature 0 puts £2 in the pot, and 11 moves then reach Gold Rush at feature 11.
		machine.takeFeature(); // £2 in the pot
		for (int i = 0; i < 11; i++) {
			machine.moveToNextFeature();
		}
		String rush = (String) riffle(machine);
		tickTo(1);
		// Gold Rush multiplies the £2 pot by the digit the text starts with: a shown 3 leaves 600.
		assertEquals(200 * Integer.parseInt(rush.substring(0, 1)), saved().getFeaturePot());
		Object strike = riffle(board(1));
		tickTo(1);
		// Strike It shows a pound sign and an amount, so "£3" adds 300. An image instead loses the
		// board and leaves the pot 0.
		assertEquals(strike instanceof String ? Integer.parseInt(((String) strike)
				.substring(1)) * 100 : 0, saved().getFeaturePot());
		assertEquals(strike instanceof String, saved().canUseFeatures());
		Object question = riffle(board(2));
		tickTo(1);
		machine = saved();
		// Question gives a nudge for "+1" and otherwise adds the amount after its first two
		// characters. The lose art ends the board.
		if ("+1".equals(question)) {
			assertEquals(1, machine.getNudges());
		} else {
			assertEquals(question instanceof String ? Integer.parseInt(((String) question)
					.substring(2)) * 100 : 0, machine.getFeaturePot());
		}
		assertEquals(question instanceof Image && art(question, "/fLose.png"), !machine
				.canUseFeatures());
		// Hi-Lo's prize is riffled first. After state 11 and two ticks, SPIN is hidden and the
		// first number is on show.
		String hiLo = (String) riffle(board(12));
		tickTo(11);
		tick(2);
		assertFalse(c(SPIN).isVisible());
		int first = Integer.parseInt((String) shown(DISP));
		// After KEY_2, the board stays and the prize reaches the pot only when the second number
		// is greater; "£4" then adds 400.
		dialog.keyPressed(KEY_2);
		tickTo(1);
		int second = saved().getHiLoNum2();
		assertEquals(second > first, saved().canUseFeatures());
		assertEquals(second > first ? Integer.parseInt(hiLo.substring(1)) * 100 : 0,
				saved().getFeaturePot());
	}

	@Test
	public void goldFeverSpinsFiveTimesFromTheBoardAndFromASpin() {
		// The same five-spin run is checked when started from board feature 8 and when a spin
		// lands fruit 8 on the line.
		for (int from = 0; from < 2; from++) {
			if (from == 0) {
				open(board(8), 5);
				dialog.keyPressed(KEY_1);
			} else {
				open(Script.spun(15, 14, 12), 16); // fruit 8 on the line
				tick(1);
				assertTrue(art(shown(DISP), "/fGoldFever.png"));
			}
			int pot = 0;
			for (int spin = 0; spin < 5; spin++) {
				tickTo(1);
				stop();
				// Each spin's gain is the pot's growth since the last spin, shown in pounds, so a
				// gain of 300 shows "£3".
				int gain = saved().getFeaturePot() - pot;
				pot += gain;
				assertEquals("£" + gain / 100, shown(DISP));
				tick(20);
				// After 20 ticks DISP2 shows the running pot, once there is one.
				if (pot > 0) {
					assertEquals("£" + pot / 100, shown(DISP2));
				}
			}
			tickTo(3);
			assertEquals(5, saved().getGoldFeverVal());
		}
	}

	@Test
	public void collectBanksTheFeaturePotAndAnnouncesIt() {
		SlotMachine machine = board(6);
		machine.takeFeature();
		open(machine, -1);
		tick(5);
		dialog.keyPressed(KEY_COLLECT);
		tickTo(0);
		assertEquals("£5", shown(DISP));
		tickTo(-1);
		// The £5 is banked: 1900 after the scripted spin + 500 = 2400. The board then closes.
		assertEquals("0002400", shown(BANK));
		assertFalse(saved().canUseFeatures());
	}

	/** The alert's text, once its Done shows the menu. */
	private String alert() throws InterruptedException {
		Alert alert = (Alert) Emulator.current();
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(
				Alert.DISMISS_COMMAND, alert);
		assertTrue(Emulator.current() instanceof List);
		return alert.getString();
	}

	@Test
	public void emptyBankEndsInGameOverAndTargetInGameCompleted() throws Exception {
		// With no draws every chance misses, so twenty paid spins of 100 empty the 2000 bank.
		SlotMachine machine = new SlotMachine(new Script());
		for (int i = 0; i < 20; i++) { // £20 in £1 spins
			machine.spinReels();
		}
		open(machine, -1);
		// With an empty bank the spin key takes nothing and turns no reel.
		dialog.keyPressed(KEY_SPIN); // before the tick that sees the empty bank
		assertEquals("0000000", shown(BANK));
		assertFalse(spinning());
		// The next tick sees the empty bank and shows the game-over alert.
		tick(1);
		assertEquals(controller.getString(GameController.STRING_GAME_OVER_TEXT), alert());
		// This machine's pot, built with Gold Rush at 5 and seven further takes and then banked,
		// brings the game-completed alert on the first tick.
		machine = board(0);
		machine.takeFeature();
		machine.setGoldRushVal(5);
		for (int i = 0; i < 11; i++) {
			machine.moveToNextFeature();
		}
		for (int i = 0; i < 7; i++) {
			machine.takeFeature();
		}
		machine.takeFeaturePot();
		open(machine, 0);
		tick(1);
		assertEquals(controller.getString(GameController.STRING_GAME_COMPLETED_TEXT),
				alert());
	}

	@Test
	public void soundPlaysEveryEffectAndHalvesTheSpins() {
		// Every sound file exists as a resource and can be played through the static playSfx.
		for (int i = 0; i < Sounds.GAME_SFX_FILES.length; i++) {
			assertNotNull(getClass().getResourceAsStream(Sounds.GAME_SFX_FILES[i]));
			SoundManager.playSfx(Sounds.GAME_SFX_FILES[i]);
		}
		open(null, -1);
		controller.setSoundManager(new SoundManager());
		dialog.keyPressed(KEY_SPIN);
		// With a sound manager, reel 3 spins for half the usual length.
		assertEquals(new Integer(SpinReelRenderer.ON_SHOW_ANIMATION_LENGTH3 / 2), c(10)
				.getUserObject());
		stop();
	}

	@Test
	public void layoutAndArtFollowTheScreenWidth() {
		String[] dirs = { "/240", "/360", "/480" };
		// The expected SPIN x and y for each entry of dirs.
		int[][] spins = { { 13, 265 }, { 8, 543 }, { 9, 673 } };
		for (int i = 0; i < 3; i++) {
			FruitMachineGoldController.dirPrefix = dirs[i];
			// Freeing the cache makes the game load art from the new directory, and the
			// background's width shows which one was used.
			GameController.freeImages();
			open(null, -1);
			assertEquals(Integer.parseInt(dirs[i].substring(1)), ((Image) shown(BG))
					.getWidth());
			assertEquals(spins[i][0], c(SPIN).getBounds().x);
			assertEquals(spins[i][1], c(SPIN).getBounds().y);
		}
	}

	@Test
	public void languageDirChoosesTheStrings() {
		open(null, -1);
		assertTrue(controller.getString(GameController.STRING_GAME_OVER_TEXT).length() > 0);
		// Strings come from the language directory's resource. "/xx/" yields its own text, and "/"
		// is put back afterwards.
		controller.setLanguageDir("/xx/");
		assertEquals("xx over", controller.getString(GameController.STRING_GAME_OVER_TEXT));
		controller.setLanguageDir("/");
	}
}
