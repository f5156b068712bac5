// Part of the project's small replacement of the J2ME-on-Android bridge: walks a record store's ids.
package javax.microedition.rms;

public interface RecordEnumeration {

	int nextRecordId();

	int numRecords();
}
