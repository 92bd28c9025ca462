/*
 * The three ways a running game hands control back to the MIDlet.
 */
package sk.minotra;

public interface GameListener {
	public void gameMenu();

	public void gameOver();

	public void gameCompleted();
}
