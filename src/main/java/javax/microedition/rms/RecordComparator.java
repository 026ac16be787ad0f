package javax.microedition.rms;

/** A parameter type of enumerateRecords only; the game passes null. */
public interface RecordComparator {
}
