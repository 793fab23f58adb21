/*
 * Stores rows of ints in a MIDP record store, each int written as 4 big-endian bytes, with record
 * ID equal to list index plus one. The store opens on the first read, write or set call and stays
 * bound to that name until close is called.
 */
package iec.animalsescape;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

/**
 * <p>Title: 	   动物党啊，快跑吧<br>
 * <p>Description: 记录存储: 每条记录是 n 个 int, 记录号 = 索引 + 1<br>
 */
final class RecordStore {
	private javax.microedition.rms.RecordStore store;

	boolean hasRecord(String name) {
		String[] names = javax.microedition.rms.RecordStore.listRecordStores();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	int[][] readRecords(String name, int n) throws RecordStoreException, IOException {
		open(name);
		// Assumes IDs run from 1 to getNumRecords with none deleted; a record shorter than 4*n
		// bytes makes readInt throw EOFException.
		int[][] records = new int[store.getNumRecords()][n];
		for (int i = 0; i < records.length; i++) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1)));
			for (int j = 0; j < n; j++) {
				records[i][j] = in.readInt();
			}
		}
		return records;
	}

	void writeRecords(String name, Vector records) throws RecordStoreException {
		open(name);
		for (int i = 0; i < records.size(); i++) {
			byte[] b = toBytes((int[]) records.elementAt(i));
			// addRecord appends, so in a fresh store the first row gets ID 1, matching index 0.
			store.addRecord(b, 0, b.length);
		}
	}

	void setRecord(String name, int index, int[] data) {
		try {
			open(name);
			byte[] b = toBytes(data);
			// Index 0 maps to record ID 1; an absent ID throws InvalidRecordIDException, which is
			// printed here.
			store.setRecord(index + 1, b, 0, b.length);
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
	}

	void close() {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException ex) {
			ex.printStackTrace();
		}
		// Cleared even when closing fails, so the next call reopens the store.
		store = null;
	}

	private void open(String name) throws RecordStoreException {
		if (store == null) {
			store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
		}
	}

	/**
	 * For example, {1, 2} becomes 8 bytes: 00 00 00 01 00 00 00 02.
	 */
	private static byte[] toBytes(int[] data) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (int i = 0; i < data.length; i++) {
				out.writeInt(data[i]);
			}
		} catch (IOException ex) {
			//写入内存不会失败
		}
		return bytes.toByteArray();
	}
}
