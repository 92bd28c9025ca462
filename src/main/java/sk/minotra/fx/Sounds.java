/*
 * Resource paths of the sound effects, indexed by the numbers listed in the comment below.
 */
package sk.minotra.fx;

public class Sounds {
	/** 0 button, 1 spin, 2 reel stop or no win, 3 feature won, 4 win, 5 lose. */
	public static final String[] GAME_SFX_FILES = new String[] {
			"/button.wav", "/spin.wav", "/stop.wav", "/feature.wav",
			"/win.wav", "/lose.wav" };
}
