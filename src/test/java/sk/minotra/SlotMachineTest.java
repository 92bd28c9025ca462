/*
 * Unit tests of SlotMachine with every random draw scripted. One shared Script is refilled before
 * each action, so each assertion follows from known stops and chances. Amounts are hundredths of a
 * pound, so 200 is £2.
 */
package sk.minotra;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The rules of SlotMachine, driven by scripted draws.
 */
public class SlotMachineTest {
	/**
	 * A single Script shared by every helper, so spin() can read how far it got.
	 */
	private Script script = new Script();

	private void draw(int... values) {
		script.draw(values);
	}

	private SlotMachine machine() {
		// An empty script at construction makes every start draw fall back to max - 1.
		draw();
		return new SlotMachine(script);
	}

	/** A paid spin that uses up exactly the scripted draws. */
	private void spin(SlotMachine m, int... values) {
		draw(values);
		m.spinReels();
		// Passes only when the spin consumed every scripted value.
		assertEquals(values.length, script.next);
	}

	/** On the feature board: stops 6, 7, 13 show fruits 4, 4, 3 with coin 2 each, 9 wagons. */
	private SlotMachine board() {
		SlotMachine m = machine();
		// Coin c adds c + 1 wagons, so coin 2 on each reel gives 3 + 3 + 3, a full trail.
		spin(m, 6, 7, 13);
		return m;
	}

	private boolean take(SlotMachine m, int idx) {
		while (m.getFeatureIdx() != idx) {
			m.moveToNextFeature();
		}
		return m.takeFeature();
	}

	private void assertLine(SlotMachine m, int fruit) {
		for (int i = 0; i < 3; i++) {
			// Index 1 is the middle row, the win line.
			assertEquals(fruit, m.getReelFruits(i)[1]);
		}
	}

	@Test
	public void spinsCostTheSpinCostAndEmptyTheBankExactly() {
		SlotMachine m = machine();
		int cost = m.getSpinCost();
		assertTrue(cost > 0);
		// Spinning until the bank is exactly 0 proves the bank holds a whole number of spin costs.
		for (int bank = m.getBank(); bank > 0; bank -= cost) {
			assertEquals(bank, m.getBank());
			spin(m, 1, 0, 1); // fruits 1, 1, 2 without coins: no win
		}
		assertEquals(0, m.getBank());
		int[][] prizes = { SlotMachine.FEATURE_STRIKE_IT_VALUES, SlotMachine.FEATURE_HILO_VALUES };
		for (int i = 0; i < prizes.length; i++) {
			for (int j = 0; j < prizes[i].length; j++) {
				// Prize tables hold only -1, the losing entry, or positive multiples of the cost.
				assertTrue(prizes[i][j] == -1 || prizes[i][j] > 0 && prizes[i][j] % cost == 0);
			}
		}
	}

	@Test
	public void winLinePotClimbsToTheTopLineOrIsLostAndIsBanked() {
		SlotMachine m = machine();
		spin(m, 3, 6, 0); // fruit 0 on the line of all three reels
		assertTrue(m.isWinLine());
		int fruit = 0, pot = m.getWinLinePot();
		assertEquals(0, pot % m.getSpinCost());
		while (m.canUseNextWinLine()) {
			// The four zeros are the climb chance, then one stop for each reel.
			draw(0, 0, 0, 0); // the chance hits, then the first stop of the next fruit
			m.spinToNextWinLine();
			fruit++;
			assertTrue(m.getWinLinePot() > pot);
			pot = m.getWinLinePot();
			assertEquals(0, pot % m.getSpinCost());
			assertLine(m, fruit);
		}
		// Seven climbs take fruit 0 to fruit 7, after which no further line is offered.
		assertEquals(7, fruit);
		int bank = m.getBank();
		m.takeWinLinePot();
		assertEquals(bank + pot, m.getBank());
		assertFalse(m.isWinLine());

		m = machine();
		spin(m, 3, 6, 0);
		bank = m.getBank();
		// A missed climb loses the pot without touching the bank, and the new stops leave no line.
		draw(1, 3, 6, 0); // the chance misses, the stops would show fruit 0 again
		m.spinToNextWinLine();
		assertEquals(0, m.getWinLinePot());
		assertFalse(m.isWinLine());
		assertEquals(bank, m.getBank());
		int[] line = { m.getReelFruits(0)[1], m.getReelFruits(1)[1], m.getReelFruits(2)[1] };
		assertFalse(line[0] == line[1] && line[1] == line[2]);
	}

	@Test
	public void heldReelKeepsItsFruitsForOneSpin() {
		SlotMachine m = machine();
		spin(m, 1, 0, 1);
		// No hold chance was scripted, and the max - 1 fallback offers none.
		assertFalse(m.canHoldReels());
		spin(m, 1, 0, 1, 1, 0); // the nudge chance misses, the hold chance hits
		assertTrue(m.canHoldReels());
		int[] held = m.getReelFruits(0);
		m.holdReel(0, true);
		assertTrue(m.isReelHolded(0));
		// The held reel takes no draw, so two values cover reels 2 and 3.
		spin(m, 2, 3); // reels 1 and 2 only: fruits 3 and 4
		assertArrayEquals(held, m.getReelFruits(0));
		assertEquals(3, m.getReelFruits(1)[1]);
		assertEquals(4, m.getReelFruits(2)[1]);
		assertFalse(m.isReelHolded(0));

		// Winning a nudge blocks holds even when the hold chance would hit, and a line win does
		// the same below.
		draw(1, 0, 1, 0, 0, 0); // one nudge won; a hold chance would hit
		m.spinReels();
		assertFalse(m.canHoldReels());
		m = machine();
		draw(3, 6, 0, 1, 0, 0); // a win of fruit 0; nudge and hold chances would hit
		m.spinReels();
		assertFalse(m.canHoldReels());
	}

	@Test
	public void nudgeBringsTheTopRowOntoTheLineAndIsJudged() {
		SlotMachine m = machine();
		spin(m, 1, 0, 3, 0, 2); // fruits 1, 1, 4 without coins; 3 nudges won
		assertEquals(3, m.getNudges());
		assertTrue(m.canUseNudges());
		assertFalse(m.isWinLine());
		int[] before = m.getReelFruits(2);
		m.useNudge(2);
		// The reel shifts down one row: the top fruit moves onto the line and the line fruit to
		// the bottom.
		assertEquals(before[0], m.getReelFruits(2)[1]);
		assertEquals(before[1], m.getReelFruits(2)[2]);
		assertEquals(2, m.getNudges());
		// useNudge leaves the line unjudged; this call judges it and adds coin 0's one wagon.
		m.actualizeWinAfterUseNudge(); // fruit 1 with coin 0 is on the line
		assertTrue(m.isWinLine());
		assertEquals(1, m.getTrail());
	}

	@Test
	public void trailIsHeldPaysLucky7AndStartsTheBoard() {
		SlotMachine m = machine();
		// Coins 1, 0 and none give 2 + 1 + 0 = 3 wagons, and the fourth draw, 0, holds the trail.
		spin(m, 2, 1, 1, 0); // coins 1, 0 and none on the line: 3 wagons; held
		assertEquals(3, m.getTrail());
		assertTrue(m.wasTrailHolded());
		spin(m, 2, 1, 1);
		// A held trail carries over, 3 + 3 = 6; this spin's hold chance falls back and misses.
		assertEquals(6, m.getTrail());
		assertFalse(m.wasTrailHolded());
		spin(m, 2, 1, 1);
		// An unheld trail starts again, so only this spin's 3 count.
		assertEquals(3, m.getTrail());
		int bank = m.getBank() - m.getSpinCost();
		spin(m, 6, 7, 2); // coins 2, 2, 0: 7 wagons
		assertTrue(m.isTrailLucky7());
		assertTrue(m.getBank() > bank);
		assertEquals(0, (m.getBank() - bank) % m.getSpinCost());
		// Lucky 7 pays the bank in whole costs but doesn't open the board.
		assertFalse(m.canUseFeatures());
		spin(m, 6, 7, 13);
		assertEquals(9, m.getTrail());
		assertFalse(m.isTrailLucky7());
		assertTrue(m.canUseFeatures());
		assertEquals(0, m.getFeatureIdx());

		m = machine();
		spin(m, 15, 14, 12); // fruit 8 on the line of all three reels
		// Fruit 8 on the line counts as Gold Fever rather than a line win and opens the board on
		// feature 8.
		assertTrue(m.isGoldFeverWin());
		assertFalse(m.isWinLine());
		assertTrue(m.canUseFeatures());
		assertEquals(8, m.getFeatureIdx());
	}

	@Test
	public void everyFeatureAppliesItsRule() {
		SlotMachine m = board();
		for (int i = 0; i < 14; i++) {
			assertEquals(i, m.getFeatureIdx());
			assertEquals(i == 1 || i == 8 || i == 11 || i == 12, m.needConfirmFeature());
			m.moveToNextFeature();
		}
		assertEquals(0, m.getFeatureIdx());
		// take returns false while the board goes on, and feature 0 adds 200.
		assertFalse(take(m, 0));
		m.setStrikeItVal(300);
		assertFalse(take(m, 1));
		// Question at -1 adds nothing yet keeps the board: the pot stays 200 + 300 = 500.
		m.setQuestionVal(-1);
		assertFalse(take(m, 2));
		assertEquals(500, m.getFeaturePot());
		m.setQuestionVal(13);
		assertFalse(take(m, 2));
		assertFalse(take(m, 3));
		assertFalse(take(m, 5));
		assertFalse(take(m, 6));
		assertEquals(1100, m.getFeaturePot());
		m.setQuestionVal(6);
		assertFalse(take(m, 9));
		m.setGoldRushVal(2);
		assertFalse(take(m, 11));
		assertEquals(3200, m.getFeaturePot());
		// Both Hi-Lo takes win: 5 then 7 betting higher, and 5 then 3 betting lower.
		m.setHiLoVal(100);
		m.setHiLoNum1(5);
		m.setHiLoNum2(7);
		m.setHiLoEquation(true);
		assertFalse(take(m, 12));
		m.setHiLoNum2(3);
		m.setHiLoEquation(false);
		assertFalse(take(m, 12));
		assertFalse(take(m, 13));
		assertEquals(3400, m.getFeaturePot());
		assertEquals(4, m.getNudges());
		// Nudges won on the board can't be used until it closes.
		assertFalse(m.canUseNudges());
		assertFalse(take(m, 4));
		m.moveToNextFeature();
		// Feature 4 reverses the direction, so the next move goes from 4 to 3.
		assertEquals(3, m.getFeatureIdx());
		int bank = m.getBank();
		m.takeFeaturePot();
		// Banking the pot closes the board and frees the nudges.
		assertEquals(bank + 3400, m.getBank());
		assertEquals(0, m.getFeaturePot());
		assertFalse(m.canUseFeatures());
		assertTrue(m.canUseNudges());

		m = board();
		take(m, 0);
		bank = m.getBank();
		assertFalse(take(m, 10));
		// Feature 10 banks 200 at once and closes the board.
		assertEquals(bank + 200, m.getBank());
		assertFalse(m.canUseFeatures());

		// Strike It -1, Bank Robber, Hi-Lo higher against a lower number and an equal one
		int[] lose = { 1, 7, 12, 12 };
		for (int c = 0; c < lose.length; c++) {
			m = board();
			take(m, 0);
			// Every losing value is set each round, so whichever feature is taken meets its own:
			// -1 for Strike It, or 5 against 3 or 5 betting higher for Hi-Lo.
			m.setStrikeItVal(-1);
			m.setHiLoEquation(true);
			m.setHiLoNum1(5);
			m.setHiLoNum2(c == 2 ? 3 : 5);
			m.setHiLoVal(100);
			bank = m.getBank();
			// A losing take returns true, empties the £2 pot and closes the board, leaving the
			// bank as it was.
			assertTrue(take(m, lose[c]));
			assertEquals(0, m.getFeaturePot());
			assertFalse(m.canUseFeatures());
			assertEquals(bank, m.getBank());
		}
	}

	@Test
	public void goldFeverSpinsAllReelsIntoThePotFiveTimes() {
		SlotMachine m = board();
		// The hold is ignored: reel 2 spins on every Gold Fever spin.
		m.holdReel(1, true);
		draw(0, 1, 0); // fruit 0 on the line of all three reels
		assertFalse(take(m, 8));
		assertLine(m, 0);
		assertEquals(1, m.getGoldFeverVal());
		int pot = m.getFeaturePot();
		assertTrue(pot > 0);
		assertEquals(0, pot % m.getSpinCost());
		for (int n = 2; n <= 6; n++) {
			draw(1, 0, 1); // fruits 1, 1, 2: no prize
			assertFalse(m.takeFeature());
			// The count runs from 2 to 5 and the sixth take starts again at 1. Fruits 1, 1, 2 add
			// nothing to the pot.
			assertEquals(n > 5 ? 1 : n, m.getGoldFeverVal());
			assertEquals(1, m.getReelFruits(1)[1]);
		}
		assertEquals(pot, m.getFeaturePot());
	}

	@Test
	public void saveAndLoadKeepTheBoard() throws Exception {
		SlotMachine m = board();
		take(m, 0);
		take(m, 5);
		take(m, 4);
		m.moveToNextFeature(); // at 3 with the direction reversed
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		m.writeData(new DataOutputStream(bytes));
		SlotMachine copy = machine();
		copy.readData(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		copy.writeData(new DataOutputStream(again));
		// Writing the loaded copy gives the same bytes, so every field is read back in order.
		assertArrayEquals(bytes.toByteArray(), again.toByteArray());
		assertEquals(m.getBank(), copy.getBank());
		// Takes 0, 5 and 4 left 200 in the pot and 2 nudges.
		assertEquals(2, copy.getNudges());
		assertEquals(9, copy.getTrail());
		assertEquals(200, copy.getFeaturePot());
		assertTrue(copy.canUseFeatures());
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(m.getReelFruits(i), copy.getReelFruits(i));
			assertArrayEquals(m.getReelCoins(i), copy.getReelCoins(i));
		}
		assertEquals(3, copy.getFeatureIdx());
		copy.moveToNextFeature();
		// The reversed direction survives the round trip, so the next move goes to 2.
		assertEquals(2, copy.getFeatureIdx());
	}
}
