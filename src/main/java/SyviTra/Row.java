package SyviTra;

/**
 * One row of a row-wise row set: its column values (1, required), each a union of one typed value.
 */
public class Row extends FieldStruct<Row> {
	public Row() {
		super(new Field(1, "colVals", Type.list(Type.struct(ColumnValue::new)), true));
	}

	/** A column value: one of bool (1), byte (2), i16 (3), i32 (4), i64 (5), double (6) or string (7). */
	public static class ColumnValue extends FieldStruct<ColumnValue> {
		public ColumnValue() {
			super(value(1, "boolVal", Type.BOOL), value(2, "byteVal", Type.BYTE), value(3, "i16Val", Type.I16),
				value(4, "i32Val", Type.I32), value(5, "i64Val", Type.I64), value(6, "doubleVal", Type.DOUBLE),
				value(7, "stringVal", Type.STRING));
		}

		private static Field value(int id, String name, Type type) {
			return new Field(id, name, Type.struct(() -> new Value(type)), false);
		}
	}

	/** A typed value, unset for SQL NULL. */
	public static class Value extends FieldStruct<Value> {
		public Value(Type type) {
			super(new Field(1, "value", type, false));
		}
	}
}
