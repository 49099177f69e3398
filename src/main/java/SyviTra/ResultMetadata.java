package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a result set metadata call: status (1) and the table schema (2), a list of column
 * descriptions (name 1, type 2, position 3, comment 4) whose type is a list of type entries, of
 * which the first primitive entry (1) gives the type code (the i32 of the service's type enum).
 */
public class ResultMetadata extends OperationReply<ResultMetadata> {
	public ResultMetadata() {
		super(new Field(2, "schema", Type.struct(Schema::new), false));
	}

	@Override
	public OperationHandle getOperationHandle() {
		return null;
	}

	/** The described columns in order, empty without a schema. */
	@SuppressWarnings("unchecked")
	public List<Column> getColumns() {
		Schema schema = (Schema) get(2);
		List<Column> columns = schema == null ? null : (List<Column>) schema.get(1);
		return columns == null ? new ArrayList<>() : columns;
	}

	public static class Schema extends FieldStruct<Schema> {
		public Schema() {
			super(new Field(1, "columns", Type.list(Type.struct(Column::new)), true));
		}
	}

	public static class Column extends FieldStruct<Column> {
		public Column() {
			super(new Field(1, "columnName", Type.STRING, true), new Field(2, "typeDesc", Type.struct(TypeDesc::new), true),
				new Field(3, "position", Type.I32, true), new Field(4, "comment", Type.STRING, false));
		}

		public String getName() {
			return (String) get(1);
		}

		public int getPosition() {
			return (Integer) get(3);
		}

		/** The type code of the column's first primitive type entry, or -1 when it has none. */
		@SuppressWarnings("unchecked")
		public int getTypeCode() {
			TypeDesc desc = (TypeDesc) get(2);
			List<TypeEntry> types = desc == null ? null : (List<TypeEntry>) desc.get(1);
			if (types != null)
				for (TypeEntry entry : types) {
					FieldStruct<?> primitive = (FieldStruct<?>) entry.get(1);
					if (primitive != null)
						return (Integer) primitive.get(1);
				}
			return -1;
		}
	}

	public static class TypeDesc extends FieldStruct<TypeDesc> {
		public TypeDesc() {
			super(new Field(1, "types", Type.list(Type.struct(TypeEntry::new)), true));
		}
	}

	/** A union of type entries; only the primitive one (1) is kept, the others are skipped on read. */
	public static class TypeEntry extends FieldStruct<TypeEntry> {
		public TypeEntry() {
			super(new Field(1, "primitiveEntry", Type.struct(PrimitiveEntry::new), false));
		}
	}

	public static class PrimitiveEntry extends FieldStruct<PrimitiveEntry> {
		public PrimitiveEntry() {
			super(new Field(1, "type", Type.I32, true));
		}
	}
}
