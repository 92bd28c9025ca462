/*
 * The player is static, so every SoundManager instance shares it, and starting an effect closes
 * the one before, which stops it.
 */
package sk.minotra.fx;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays sound effects once through the media player. One effect plays at a time; a player that
 * cannot be made or started is given up silently.
 */
public class SoundManager {
	private static Player player;

	public static void playSfx(String resource) {
		try {
			if (player != null) {
				player.close();
				player = null;
			}
			player = Manager.createPlayer(SoundManager.class
					.getResourceAsStream(resource), "audio/x-wav");
			// If creating or starting the new player fails, no effect is playing, because the
			// previous player was already closed.
			player.start();
		} catch (Throwable e) {
			// no sound
		}
	}
}
