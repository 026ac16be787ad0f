package javax.microedition.rms;

/** The record ids 1 to numRecords, in that order. */
public class RecordEnumeration {

	private final int count;
	private int next;

	RecordEnumeration(int count) {
		this.count = count;
	}

	public int numRecords() {
		return count;
	}

	public int nextRecordId() {
		// The first call gives 1. The count is not checked here.
		return ++next;
	}
}
