package SyviTra;

import java.util.Arrays;

/**
 * The vector type of a field, chosen by the field's type code (the codes of the columnar
 * format's type union). createVector builds the vector that reads the field, with the child
 * vectors of its child fields. The members of a union are named after their type, and
 * resolveIndex maps such a name back to the type code.
 */
public class ColumnTypes {
	public static final int NULL = 1;
	public static final int INT = 2;
	public static final int FLOATING_POINT = 3;
	public static final int BOOL = 6;
	public static final int DATE = 8;
	public static final int TIME = 9;
	public static final int LIST = 12;
	public static final int STRUCT = 13;
	public static final int UNION = 14;
	private static final String[] NAMES = {"", "null", "int", "floatingpoint", "binary", "utf8", "bool",
			"decimal", "date", "time", "timestamp", "interval", "list", "struct", "union"};

	private final StreamContext spec;

	private ColumnTypes(StreamContext spec) {
		this.spec = spec;
	}

	public static ColumnTypes fromSpec(StreamContext spec) {
		return new ColumnTypes(spec);
	}

	public AbstractColumnVector createVector() throws Exception {
		AbstractColumnVector vector;
		switch (spec.getType()) {
		case NULL: vector = new PrimitiveTypeVector(spec); break;
		// 32- and 64-bit integers (such as dictionary keys) are read as ints and longs.
		case INT:
			if (spec.getBitWidth() != 32 && spec.getBitWidth() != 64)
				throw ExceptionUtils.build(new ErrorBuilder("Unsupported INT width: " + spec.getBitWidth()));
			vector = new ScaledValueReader(spec, (short) (spec.getBitWidth() == 64 ? 2 : 0), spec.getBitWidth()); break;
		// The unit of a floating-point field is its precision: 2 (DOUBLE) holds 8-byte values.
		case FLOATING_POINT: vector = spec.getUnit() == 2 ? new DoubleColumnReader(spec) : new FloatColumnReader(spec); break;
		case BOOL: vector = new BitmapValueReader(spec); break;
		case DATE: vector = new DatePartFunction2(spec).createType(); break;
		case TIME: vector = new ScaledValueReader(spec, spec.getUnit(), spec.getBitWidth()); break;
		case LIST: vector = new OffsetListReader(spec); break;
		case STRUCT: vector = new StructColumnVector(spec); break;
		// A union whose type table is known is read in the mode the table gives.
		case UNION: vector = spec.getTypeTable() != null ? new UnionType(spec).getUnionValue() : new DispatchingColumnReader(spec); break;
		default:
			throw ExceptionUtils.build(new ErrorBuilder("Unsupported vector type: " + spec.getType()));
		}
		vector.setBuffers(spec.getChildren());
		return vector;
	}

	public int getType() {
		return spec.getType();
	}

	public int resolveIndex(String name) {
		return Arrays.asList(NAMES).indexOf(name);
	}
}
