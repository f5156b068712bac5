package sk.minotra.bublexmania2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Lists kept in fixed int arrays; INT_NULL marks a free slot. Adding fills the first free slot and
 * removing shifts the rest left, so lists built only by these methods stay packed at the front.
 */
class Arrays {

	static void resetIntsArray(int[] a) {
		for (int i = 0; i < a.length; i++)
			a[i] = GameDef.INT_NULL;
	}

	static void resetObjectsArray(Object[] a) {
		for (int i = 0; i < a.length; i++)
			a[i] = null;
	}

	/** Returns the slot written, or -1 when every slot is taken. */
	static int addIntToArray(int[] a, int v) {
		for (int i = 0; i < a.length; i++)
			if (a[i] == GameDef.INT_NULL) {
				a[i] = v;
				return i;
			}
		return -1;
	}

	static void addUniqueIntToArray(int[] a, int v) {
		if (!arrayContainsInt(a, v))
			addIntToArray(a, v);
	}

	/** Appends every used entry of src, duplicates included. */
	static void addIntsToArray(int[] dst, int[] src) {
		for (int i = 0; i < src.length; i++)
			if (src[i] != GameDef.INT_NULL)
				addIntToArray(dst, src[i]);
	}

	static void addUniqueIntsToArray(int[] dst, int[] src) {
		for (int i = 0; i < src.length; i++)
			if (src[i] != GameDef.INT_NULL)
				addUniqueIntToArray(dst, src[i]);
	}

	static boolean arrayContainsInt(int[] a, int v) {
		for (int i = 0; i < a.length; i++)
			if (a[i] == v)
				return true;
		return false;
	}

	/** Counts the used slots of the whole array, holes included in the scan. */
	static int intsInArray(int[] a) {
		int n = 0;
		for (int i = 0; i < a.length; i++)
			if (a[i] != GameDef.INT_NULL)
				n++;
		return n;
	}

	/** Slot of the n-th used entry, or -1. */
	private static int usedSlot(int[] a, int n) {
		for (int i = 0; i < a.length; i++)
			if (a[i] != GameDef.INT_NULL && n-- == 0)
				return i;
		return -1;
	}

	/** The n-th used entry; INT_NULL when there is none. */
	static int intInArray(int[] a, int n) {
		int i = usedSlot(a, n);
		return i < 0 ? GameDef.INT_NULL : a[i];
	}

	static void changeIntInArray(int[] a, int n, int v) {
		int i = usedSlot(a, n);
		if (i >= 0)
			a[i] = v;
	}

	/** Removes the first occurrence only; the entries after it move one slot left. */
	static void removeIntFromArray(int[] a, int v) {
		for (int i = 0; i < a.length; i++)
			if (a[i] == v) {
				System.arraycopy(a, i + 1, a, i, a.length - i - 1);
				a[a.length - 1] = GameDef.INT_NULL;
				return;
			}
	}

	/** Every slot, with no length; loadIntArrayValues reads them back into an array of the same size. */
	static void saveIntArrayValues(int[] a, DataOutputStream data) throws IOException {
		for (int i = 0; i < a.length; i++)
			data.writeInt(a[i]);
	}

	static void loadIntArrayValues(int[] a, DataInputStream data) throws IOException {
		for (int i = 0; i < a.length; i++)
			a[i] = data.readInt();
	}

	static void printIntArray(int[] a) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < a.length; i++)
			sb.append(a[i]).append(' ');
		Debug.trace(sb.toString());
	}
}
