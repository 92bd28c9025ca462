/*
 * A RandomInterface for tests that returns scripted values in order and fails any value not below
 * the requested max. draw replaces the script mid-test, and spun builds a machine that has made
 * exactly one paid spin.
 */
package sk.minotra;

import static org.junit.Assert.assertTrue;

/**
 * Chances drawn in a given order; once they run out every draw is max - 1, so no chance hits.
 */
public class Script implements RandomInterface {
	private int[] values;
	/**
	 * Left package-visible so SlotMachineTest can check how many draws a spin used.
	 */
	int next;

	public Script(int... values) {
		draw(values);
	}

	public void draw(int... values) {
		this.values = values;
		next = 0;
	}

	public int getNextInt(int max, boolean unsigned) {
		if (next >= values.length) {
			// The fallback doesn't advance next, so next never passes the script's length.
			return max - 1;
		}
		// A value at or above max fails the test at once, naming that max.
		assertTrue("draw below " + max, values[next] < max);
		return values[next++];
	}

	/** A machine after one spin: three start stops, then the draws of the spin. */
	public static SlotMachine spun(int... draws) {
		// The first three slots stay 0 for the construction draws: spun(6, 7, 4) scripts 0, 0, 0,
		// 6, 7, 4.
		int[] values = new int[draws.length + 3];
		System.arraycopy(draws, 0, values, 3, draws.length);
		SlotMachine machine = new SlotMachine(new Script(values));
		machine.spinReels();
		return machine;
	}
}
