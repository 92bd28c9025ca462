/*
 * readData must read back exactly what writeData wrote, field for field and in the same order.
 */
package sk.minotra.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An object whose state a record store keeps.
 */
public interface RMSObject {
	public void writeData(DataOutputStream out) throws IOException;

	public void readData(DataInputStream in) throws IOException;
}
