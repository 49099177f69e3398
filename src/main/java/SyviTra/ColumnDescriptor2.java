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

	/*
	 * The readers name the kinds by the Java type of their values: Boolean (bool), Short (i16),
	 * Integer (i32), Long (i64), Double (double), String (string) and Object (binary, whose values
	 * are byte buffers). Float names the byte column: so the eight kinds meet the union's eight one
	 * to one; its reader converts by the requested type like the others (a TINYINT read as REAL
	 * gives a Float), while a double column under Float would leave the Double kind unreachable
	 * and byte columns unread.
	 */
	public boolean isBooleanRow() {
		return get(1) != null;
	}

	public Values getBooleanRow() {
		return (Values) get(1);
	}

	public boolean isFloatRow() {
		return get(2) != null;
	}

	public Values getFloatRow() {
		return (Values) get(2);
	}

	public boolean isShortRow() {
		return get(3) != null;
	}

	public Values getShortRow() {
		return (Values) get(3);
	}

	public boolean isIntegerRow() {
		return get(4) != null;
	}

	public Values getIntegerRow() {
		return (Values) get(4);
	}

	public boolean isLongRow() {
		return get(5) != null;
	}

	public Values getLongRow() {
		return (Values) get(5);
	}

	public boolean isDoubleRow() {
		return get(6) != null;
	}

	public Values getDoubleRow() {
		return (Values) get(6);
	}

	public boolean isStringRow() {
		return get(7) != null;
	}

	public Values getStringRow() {
		return (Values) get(7);
	}

	public boolean isObjectRow() {
		return get(8) != null;
	}

	public Values getObjectRow() {
		return (Values) get(8);
	}

	/** The values of a column (1) and its null bitmap, one bit a row (2), both required. */
	public static class Values extends FieldStruct<Values> {
		public Values(Type type) {
			super(new Field(1, "values", Type.list(type), true), new Field(2, "nulls", Type.BINARY, true));
		}

		public java.util.List<?> getValues() {
			return (java.util.List<?>) get(1);
		}

		public java.nio.ByteBuffer getNullBits() {
			return (java.nio.ByteBuffer) get(2);
		}

		/** Whether any bit of the null bitmap is set. */
		public boolean hasNulls() {
			java.nio.ByteBuffer bits = getNullBits();
			for (int i = bits == null ? 0 : bits.position(); bits != null && i < bits.limit(); i++)
				if (bits.get(i) != 0)
					return true;
			return false;
		}
	}
}
