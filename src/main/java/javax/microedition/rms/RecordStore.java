package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import inlogic.android.app.InlogicMidletActivity;

/**
 * A record store kept in a file of the app's private files ("rms-" + name): each record as its
 * length and its bytes, written out on every addRecord. Record ids count from 1.
 */
public class RecordStore {

	private final File file;
	private final Vector<byte[]> records = new Vector<>();
	private boolean open = true;

	private RecordStore(String name) {
		// The store name is used in the file name as given.
		file = new File(InlogicMidletActivity.DEFAULT_ACTIVITY.getFilesDir(), "rms-" + name);
	}

	/** A missing store throws unless create is set. */
	public static RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
		RecordStore store = new RecordStore(name);
		try {
			if (store.file.exists()) {
				try (DataInputStream in = new DataInputStream(new FileInputStream(store.file))) {
					// Reads to the end of the file. Each record is an int length then its bytes,
					// so a 3-byte record takes 7 bytes.
					while (in.available() > 0) {
						byte[] record = new byte[in.readInt()];
						in.readFully(record);
						store.records.add(record);
					}
				}
			} else if (create) {
				// Writes an empty file, so the store exists at the next open.
				store.write();
			} else {
				throw new RecordStoreException("No record store " + name);
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
		return store;
	}

	/** A missing store throws. */
	public static void deleteRecordStore(String name) throws RecordStoreException {
		// File.delete gives false when there is no such file.
		if (!new RecordStore(name).file.delete()) {
			throw new RecordStoreException("No record store " + name);
		}
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		// Copied, so later changes to data do not reach the store. A range outside data throws.
		records.add(Arrays.copyOfRange(data, offset, offset + numBytes));
		try {
			// The whole file is rewritten on each add.
			write();
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
		// With no deletions, ids run 1 to n, so the new record's id is the count.
		return records.size();
	}

	public byte[] getRecord(int recordId) {
		// Cloned, so callers cannot change the stored bytes. An id outside 1 to the count throws.
		return records.get(recordId - 1).clone();
	}

	/** The game passes null for filter and comparator. */
	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) {
		return new RecordEnumeration(records.size());
	}

	/** Closing a closed store throws. */
	public void closeRecordStore() throws RecordStoreException {
		if (!open) {
			throw new RecordStoreException("Record store not open");
		}
		// Only closing checks open; the other calls ignore it.
		open = false;
	}

	private void write() throws IOException {
		// FileOutputStream truncates, so the file holds exactly the current records.
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			for (byte[] record : records) {
				out.writeInt(record.length);
				out.write(record);
			}
		}
	}
}
