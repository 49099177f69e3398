package SyviTra;

/**
 * A field of a record as a decoder hands it on: the value decoded from it.
 */
public interface FieldData {
	Object getValue();
}
