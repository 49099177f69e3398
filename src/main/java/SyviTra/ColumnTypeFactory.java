package SyviTra;

/**
 * Column types of integer fields, such as the keys of a dictionary-encoded field: from a bit
 * width, or from the table of an integer type (its bit width in slot 4, signedness in slot 6).
 */
public class ColumnTypeFactory {
	/**
	 * The type of integers of the given width. 32- and 64-bit values are read as Java's signed
	 * numbers either way; the flag says what the source declared.
	 */
	public static ColumnTypes createBinary(boolean signed, int bitWidth) {
		return ColumnTypes.fromSpec(new StreamContext(signed ? "int" : "uint", ColumnTypes.INT, (short) 0, bitWidth));
	}

	public static ColumnTypes fromLayout(FlatBufferTable layout) {
		int width = layout.fieldOffset(4);
		int signed = layout.fieldOffset(6);
		return createBinary(signed != 0 && layout.buffer[signed] != 0, width != 0 ? layout.readInt(width) : 0);
	}
}
