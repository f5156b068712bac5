// Part of the project's small replacement of the J2ME-on-Android bridge: a record store kept in one file
// under the app's files folder, written on every change. Record ids run from 1; no record is deleted.
package javax.microedition.rms;

import inlogic.android.app.InlogicMidletActivity;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class RecordStore {

	final File file;
	final ArrayList<byte[]> alRecords = new ArrayList<>(); // record id i at index i-1

	RecordStore(File file) {
		this.file = file;
	}

	static File storeFile(String name) {
		return new File(InlogicMidletActivity.DEFAULT_ACTIVITY.getFilesDir(), "rms_" + name);
	}

	// Throws when the store is missing and createIfNecessary is false.
	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws IOException {
		RecordStore rs = new RecordStore(storeFile(name));
		if (rs.file.exists()) {
			try (DataInputStream in = new DataInputStream(new FileInputStream(rs.file))) {
				for (int i = in.readInt(); i > 0; i--) {
					byte[] rec = new byte[in.readInt()];
					in.readFully(rec);
					rs.alRecords.add(rec);
				}
			}
		} else if (createIfNecessary)
			rs.save();
		else
			throw new FileNotFoundException("no record store " + name);
		return rs;
	}

	public static void deleteRecordStore(String name) throws IOException {
		if (!storeFile(name).delete())
			throw new FileNotFoundException("no record store " + name);
	}

	void save() throws IOException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(alRecords.size());
			for (byte[] rec : alRecords) {
				out.writeInt(rec.length);
				out.write(rec);
			}
		}
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws IOException {
		alRecords.add(Arrays.copyOfRange(data, offset, offset + numBytes));
		save();
		return alRecords.size();
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes) throws IOException {
		alRecords.set(recordId - 1, Arrays.copyOfRange(newData, offset, offset + numBytes));
		save();
	}

	public byte[] getRecord(int recordId) {
		return alRecords.get(recordId - 1).clone();
	}

	public int getNumRecords() {
		return alRecords.size();
	}

	// Every change is already on disk, so closing (once or twice) does nothing.
	public void closeRecordStore() {
	}

	// All records in id order; filter and comparator are always null here.
	public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated) {
		return new RecordEnumeration() {
			int iNext = 1;

			public int nextRecordId() {
				if (iNext > alRecords.size())
					throw new IllegalStateException("no more records");
				return iNext++;
			}

			public int numRecords() {
				return alRecords.size();
			}
		};
	}
}
