/*
 * Links one RMSObject to a named record store. toBytes serialises the object through writeData,
 * create and save store those bytes as a single record, and load feeds that record back through
 * readData. Every call opens and closes the store itself, so no handle is kept between calls.
 */
package sk.minotra.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the state of one object in the first record of one record store.
 */
public class RMSConnect {
	/**
	 * MIDP numbers records from 1, so the first record added to an empty store gets this id.
	 */
	private static final int RECORD_ID = 1;

	private String name;
	private RMSObject object;

	public RMSConnect(String name, RMSObject object) {
		this.name = name;
		this.object = object;
	}

	public boolean isExist() {
		String[] names = RecordStore.listRecordStores();
		// listRecordStores gives null when the MIDlet has no stores, and the loop treats that as
		// not found.
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes the store afresh, holding the object's current state.
	 */
	public void create() {
		try {
			if (isExist()) {
				// Deleting first means the add below starts an empty store, so the record gets id
				// 1 even if an older store held other records.
				RecordStore.deleteRecordStore(name);
			}
			byte[] data = toBytes();
			RecordStore store = RecordStore.openRecordStore(name, true);
			store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			// the store stays missing
		}
	}

	/**
	 * Reads the store into the object; false when it is missing or unreadable.
	 */
	public boolean load() {
		try {
			// Opening without create throws when the store is missing, and that becomes false.
			RecordStore store = RecordStore.openRecordStore(name, false);
			try {
				object.readData(new DataInputStream(new ByteArrayInputStream(
						store.getRecord(RECORD_ID))));
			} finally {
				// The finally closes the store even when getRecord or readData throws, before the
				// exception turns into false.
				store.closeRecordStore();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void save() {
		try {
			// The bytes are made before the store is opened, so a failing writeData leaves the
			// store untouched.
			byte[] data = toBytes();
			RecordStore store = RecordStore.openRecordStore(name, true);
			// An empty store takes the record by add, which gives it id 1; otherwise record 1 is
			// overwritten.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(RECORD_ID, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// the store keeps its last state
		}
	}

	private byte[] toBytes() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		object.writeData(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}
}
