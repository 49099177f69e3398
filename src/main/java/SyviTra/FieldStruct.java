package SyviTra;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;

/**
 * A Thrift struct described by a table of its fields instead of written out field by field: the
 * tagged (standard) form writes each set field with its header and skips unknown ones on read,
 * the tuple form writes the required fields in order, then a bit for each optional one and the
 * set values. A union is a struct of optional fields of which one is set.
 */
public abstract class FieldStruct<T extends FieldStruct<T>> extends ThriftStruct<T, FieldStruct.Field> {

	/** The wire type of a value, with the element, key and value types of containers. */
	public static final class Type {
		final byte code;
		final boolean binary;
		final Supplier<? extends TBase<?, ?>> struct;
		final Type elem, key;

		private Type(byte code, boolean binary, Supplier<? extends TBase<?, ?>> struct, Type elem, Type key) {
			this.code = code;
			this.binary = binary;
			this.struct = struct;
			this.elem = elem;
			this.key = key;
		}

		public static final Type BOOL = new Type((byte) 2, false, null, null, null);
		public static final Type BYTE = new Type((byte) 3, false, null, null, null);
		public static final Type DOUBLE = new Type((byte) 4, false, null, null, null);
		public static final Type I16 = new Type((byte) 6, false, null, null, null);
		public static final Type I32 = new Type((byte) 8, false, null, null, null);
		public static final Type I64 = new Type((byte) 10, false, null, null, null);
		public static final Type STRING = new Type((byte) 11, false, null, null, null);
		public static final Type BINARY = new Type((byte) 11, true, null, null, null);

		public static Type struct(Supplier<? extends TBase<?, ?>> make) {
			return new Type((byte) 12, false, make, null, null);
		}

		public static Type list(Type elem) {
			return new Type((byte) 15, false, null, elem, null);
		}

		public static Type map(Type key, Type value) {
			return new Type((byte) 13, false, null, value, key);
		}
	}

	/** One field of the table. */
	public static final class Field implements TFieldIdEnum {
		final TField desc;
		final Type type;
		final boolean required;

		public Field(int id, String name, Type type, boolean required) {
			this.desc = new TField(name, type.code, (short) id);
			this.type = type;
			this.required = required;
		}

		@Override
		public short getThriftFieldId() {
			return desc.id;
		}

		@Override
		public String getFieldName() {
			return desc.name;
		}
	}

	private final Field[] fields;
	private final Object[] values;

	protected FieldStruct(Field... fields) {
		this.fields = fields;
		this.values = new Object[fields.length];
	}

	private int index(Field field) {
		for (int i = 0; i < fields.length; i++)
			if (fields[i].desc.id == field.desc.id)
				return i;
		throw new IllegalArgumentException("Field " + field.getFieldName() + " is not in " + getClass().getSimpleName());
	}

	/** The value of the field of this id, or null when it is unset. */
	protected Object get(int id) {
		return values[index(fieldForId(id))];
	}

	@SuppressWarnings("unchecked")
	protected T set(int id, Object value) {
		values[index(fieldForId(id))] = value;
		return (T) this;
	}

	@Override
	public Field fieldForId(int fieldId) {
		for (Field f : fields)
			if (f.desc.id == fieldId)
				return f;
		return null;
	}

	@Override
	public void clear() {
		Arrays.fill(values, null);
	}

	@Override
	public Object getFieldValue(Field field) {
		return values[index(field)];
	}

	@Override
	public void setFieldValue(Field field, Object value) {
		values[index(field)] = value;
	}

	@Override
	public boolean equals(Object that) {
		return that != null && (getClass().isInstance(that) || that.getClass().isInstance(this))
			&& Arrays.deepEquals(values, ((FieldStruct<?>) that).values);
	}

	@Override
	public int hashCode() {
		return Arrays.deepHashCode(values);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('(');
		for (int i = 0; i < fields.length; i++)
			if (values[i] != null)
				sb.append(sb.charAt(sb.length() - 1) == '(' ? "" : ", ").append(fields[i].getFieldName()).append(':').append(values[i]);
		return sb.append(')').toString();
	}

	public void validate() throws TException {
		for (int i = 0; i < fields.length; i++)
			if (fields[i].required && values[i] == null)
				throw new TProtocolException("Required field '" + fields[i].getFieldName() + "' was not present! Struct: " + toString());
	}

	@Override
	public void read(TProtocol iprot) throws TException {
		if (iprot instanceof TTupleProtocol) {
			BitSet incoming = null;
			int optional = 0;
			for (Field f : fields)
				optional += f.required ? 0 : 1;
			for (int i = 0, bit = 0; i < fields.length; i++) {
				if (!fields[i].required && incoming == null)
					incoming = ((TTupleProtocol) iprot).readBitSet(optional);
				if (fields[i].required || incoming.get(bit++))
					values[i] = readValue(iprot, fields[i].type, true);
			}
			return;
		}
		iprot.readStructBegin();
		for (TField header = iprot.readFieldBegin(); header.type != 0; header = iprot.readFieldBegin()) {
			Field f = fieldForId(header.id);
			if (f != null && f.desc.type == header.type)
				values[index(f)] = readValue(iprot, f.type, false);
			else
				TProtocolUtil.skip(iprot, header.type);
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
		validate();
	}

	@Override
	public void write(TProtocol oprot) throws TException {
		validate();
		if (oprot instanceof TTupleProtocol) {
			BitSet present = new BitSet();
			int optional = 0;
			for (int i = 0; i < fields.length; i++)
				if (!fields[i].required && values[i] != null)
					present.set(optional++);
				else if (!fields[i].required)
					optional++;
			boolean bitsWritten = false;
			for (int i = 0; i < fields.length; i++) {
				if (!fields[i].required && !bitsWritten) {
					((TTupleProtocol) oprot).writeBitSet(present, optional);
					bitsWritten = true;
				}
				if (values[i] != null)
					writeValue(oprot, fields[i].type, values[i], true);
			}
			return;
		}
		oprot.writeStructBegin(new TStruct(getClass().getSimpleName()));
		for (int i = 0; i < fields.length; i++) {
			if (values[i] == null)
				continue;
			oprot.writeFieldBegin(fields[i].desc);
			writeValue(oprot, fields[i].type, values[i], false);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	/** Containers in the tuple form carry only their size. */
	static Object readValue(TProtocol p, Type t, boolean tuple) throws TException {
		switch (t.code) {
			case 2: return p.readBool();
			case 3: return p.readByte();
			case 4: return p.readDouble();
			case 6: return p.readI16();
			case 8: return p.readI32();
			case 10: return p.readI64();
			case 11: return t.binary ? p.readBinary() : p.readString();
			case 12:
				TBase<?, ?> s = t.struct.get();
				s.read(p);
				return s;
			case 15: {
				int size = tuple ? p.readI32() : p.readListBegin().size;
				List<Object> list = new ArrayList<>(size);
				for (int i = 0; i < size; i++)
					list.add(readValue(p, t.elem, tuple));
				if (!tuple)
					p.readListEnd();
				return list;
			}
			default: {
				int size = tuple ? p.readI32() : p.readMapBegin().size;
				Map<Object, Object> map = new HashMap<>();
				for (int i = 0; i < size; i++)
					map.put(readValue(p, t.key, tuple), readValue(p, t.elem, tuple));
				if (!tuple)
					p.readMapEnd();
				return map;
			}
		}
	}

	static void writeValue(TProtocol p, Type t, Object v, boolean tuple) throws TException {
		switch (t.code) {
			case 2: p.writeBool((Boolean) v); break;
			case 3: p.writeByte((Byte) v); break;
			case 4: p.writeDouble((Double) v); break;
			case 6: p.writeI16((Short) v); break;
			case 8: p.writeI32((Integer) v); break;
			case 10: p.writeI64((Long) v); break;
			case 11:
				if (t.binary)
					p.writeBinary((ByteBuffer) v);
				else
					p.writeString((String) v);
				break;
			case 12: ((TBase<?, ?>) v).write(p); break;
			case 15: {
				List<?> list = (List<?>) v;
				if (tuple)
					p.writeI32(list.size());
				else
					p.writeListBegin(new TList(t.elem.code, list.size()));
				for (Object e : list)
					writeValue(p, t.elem, e, tuple);
				if (!tuple)
					p.writeListEnd();
				break;
			}
			default: {
				Map<?, ?> map = (Map<?, ?>) v;
				if (tuple)
					p.writeI32(map.size());
				else
					p.writeMapBegin(new TMap(t.key.code, t.elem.code, map.size()));
				for (Map.Entry<?, ?> e : map.entrySet()) {
					writeValue(p, t.key, e.getKey(), tuple);
					writeValue(p, t.elem, e.getValue(), tuple);
				}
				if (!tuple)
					p.writeMapEnd();
			}
		}
	}
}
