/*
 * Keeps the display-side progress of the trail and feature board in static fields, so the MIDlet
 * holds a single copy. An instance exists only to write and read that shared copy for saving.
 * reset restores the start values; the MIDlet calls it before every new game.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.rms.RMSObject;

/**
 * The state of the trail display that GameController drives. An instance is what the trail store
 * keeps: it writes and reads these fields.
 */
public class TrailDisplay implements RMSObject {
	public static int state = -1;
	public static int dispWait = 0;
	public static int dispRiffleWait = 0;
	public static int featureStep = 0;
	public static boolean featureLose = false;
	public static int hiLoNum2RiffleTime = 0;
	public static int potBeforeGoldFeverSpin = -1;

	public static void reset() {
		state = -1;
		dispWait = 0;
		dispRiffleWait = 0;
		featureStep = 0;
		featureLose = false;
		hiLoNum2RiffleTime = 0;
		potBeforeGoldFeverSpin = -1;
	}

	public void writeData(DataOutputStream out) throws IOException {
		out.writeInt(state);
		out.writeInt(dispWait);
		out.writeInt(dispRiffleWait);
		out.writeInt(featureStep);
		out.writeBoolean(featureLose);
		out.writeInt(hiLoNum2RiffleTime);
		out.writeInt(potBeforeGoldFeverSpin);
	}

	public void readData(DataInputStream in) throws IOException {
		// Reading overwrites the static fields, so the restored state applies at once to every
		// user of the class.
		state = in.readInt();
		dispWait = in.readInt();
		dispRiffleWait = in.readInt();
		featureStep = in.readInt();
		featureLose = in.readBoolean();
		hiLoNum2RiffleTime = in.readInt();
		potBeforeGoldFeverSpin = in.readInt();
	}
}
