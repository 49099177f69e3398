package SyviTra;

/**
 * One column of a column-wise row set, a union of typed columns: bool (1), byte (2), i16 (3),
 * i32 (4), i64 (5), double (6), string (7) or binary (8) values.
 */
public class ColumnDescriptor2 extends FieldStruct<ColumnDescriptor2> {
	public ColumnDescriptor2() {
		super(column(1, "boolVal", Type.BOOL), column(2, "byteVal", Type.BYTE), column(3, "i16Val", Type.I16),
			column(4, "i32Val", Type.I32), column(5, "i64Val", Type.I64), column(6, "doubleVal", Type.DOUBLE),
			column(7, "stringVal", Type.STRING), column(8, "binaryVal", Type.BINARY));
	}

	private static Field column(int id, String name, Type type) {
		return new Field(id, name, Type.struct(() -> new Values(type)), false);
	}

	/** The values of a column (1) and its null bitmap, one bit a row (2), both required. */
	public static class Values extends FieldStruct<Values> {
		public Values(Type type) {
			super(new Field(1, "values", Type.list(type), true), new Field(2, "nulls", Type.BINARY, true));
		}
	}
}
