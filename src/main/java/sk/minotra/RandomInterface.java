/*
 * The source of every random draw SlotMachine makes.
 */
package sk.minotra;

public interface RandomInterface {
	/**
	 * The unsigned form gives 0 to max - 1; the signed form any int.
	 */
	public int getNextInt(int max, boolean unsigned);
}
