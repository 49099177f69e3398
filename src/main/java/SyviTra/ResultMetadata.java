package SyviTra;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The answer to a result set metadata call: status (1) and the table schema (2), a list of column
 * descriptions (name 1, type 2, position 3, comment 4) whose type is a list of type entries, of
 * which the first primitive entry (1) gives the type code (the i32 of the service's type enum) and
 * its qualifiers (a decimal's precision and scale).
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
		public int getTypeCode() {
			PrimitiveEntry primitive = primitive();
			return primitive == null ? -1 : (Integer) primitive.get(1);
		}

		/** The i32 qualifier of this name (precision, scale) of the primitive type entry, or the default. */
		public int getQualifier(String name, int otherwise) {
			PrimitiveEntry primitive = primitive();
			TypeQualifiers qualifiers = primitive == null ? null : (TypeQualifiers) primitive.get(2);
			Map<?, ?> values = qualifiers == null ? null : (Map<?, ?>) qualifiers.get(1);
			QualifierValue value = values == null ? null : (QualifierValue) values.get(name);
			return value == null || value.get(1) == null ? otherwise : (Integer) value.get(1);
		}

		@SuppressWarnings("unchecked")
		private PrimitiveEntry primitive() {
			TypeDesc desc = (TypeDesc) get(2);
			List<TypeEntry> types = desc == null ? null : (List<TypeEntry>) desc.get(1);
			if (types != null)
				for (TypeEntry entry : types) {
					if (entry.get(1) != null)
						return (PrimitiveEntry) entry.get(1);
				}
			return null;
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
			super(new Field(1, "type", Type.I32, true), new Field(2, "typeQualifiers", Type.struct(TypeQualifiers::new), false));
		}
	}

	/** The qualifiers of a primitive type by name. */
	public static class TypeQualifiers extends FieldStruct<TypeQualifiers> {
		public TypeQualifiers() {
			super(new Field(1, "qualifiers", Type.map(Type.STRING, Type.struct(QualifierValue::new)), true));
		}
	}

	/** A union of a qualifier's i32 (1) or string (2) value. */
	public static class QualifierValue extends FieldStruct<QualifierValue> {
		public QualifierValue() {
			super(new Field(1, "i32Value", Type.I32, false), new Field(2, "stringValue", Type.STRING, false));
		}
	}
}
