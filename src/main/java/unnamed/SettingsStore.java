package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Whole-number settings kept in a record store, one "key=value" record each, so they survive a
 * restart. A key never written reads as -1.
 */
public final class SettingsStore {
	private static RecordStore store;

	public SettingsStore() {
		// Only opens the store; the static read opens it itself through find.
		open();
	}

	private static RecordStore open() {
		try {
			// One store is shared. If it cannot open, read returns -1 and write prints, both
			// through their catches.
			if (store == null) store = RecordStore.openRecordStore("settings", true);
		} catch (RecordStoreException e) {
			System.out.println("Settings unavailable: " + e);
		}
		return store;
	}

	/** The id of the key's record, or 0 when it has none. */
	private static int find(String key) throws RecordStoreException {
		// Record ids start at 1, and deleted ids throw and are skipped.
		for (int id = 1; id < open().getNextRecordID(); id++) {
			try {
				// Matching on "key=" stops "coin" matching "coins=".
				if (new String(store.getRecord(id)).startsWith(key + "=")) return id;
			} catch (javax.microedition.rms.InvalidRecordIDException deleted) {
			}
		}
		return 0;
	}

	public static int read(String key) {
		try {
			int id = find(key);
			if (id == 0) return -1;
			String record = new String(store.getRecord(id));
			// A value that does not parse reads as -1, like a missing key.
			return Integer.parseInt(record.substring(key.length() + 1));
		} catch (Exception e) {
			return -1;
		}
	}

	public void write(String key, int value) {
		try {
			byte[] record = (key + "=" + value).getBytes();
			int id = find(key);
			if (id == 0) store.addRecord(record, 0, record.length);
			else store.setRecord(id, record, 0, record.length);
		} catch (Exception e) {
			System.out.println("Setting " + key + " not saved: " + e);
		}
	}
}
