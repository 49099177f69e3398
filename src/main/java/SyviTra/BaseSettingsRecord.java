package SyviTra;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

/**
 * An AMQP 1.0 value as the protocol records use it: a described list (a descriptor and numbered
 * fields, written in the list format set by setFormat: 0x45 list0, 0xc0 list8, 0xd0 list32, a
 * list8 growing to list32 when it does not fit), a map with symbol keys (annotations and
 * properties, read from and written as JSON), or a primitive (null, boolean, ubyte, ushort, uint,
 * ulong, byte, short, int, long, float, double, decimal, char, timestamp, uuid, binary, string,
 * symbol). encode gives the AMQP bytes and decode reads them back; load copies a decoded value into
 * a typed record. A value other than a map also has a typed JSON form ({"descriptor":{"type":
 * "ulong","value":119},"type":"string","value":"x"}, a list's value an array of typed items).
 */
class BaseSettingsRecord
{
	private int format = 0x40;
	private Object value;
	private BaseSettingsRecord descriptor;
	private final Vector<BaseSettingsRecord> fields = new Vector<BaseSettingsRecord>();
	private boolean valid = true;

	private static BaseSettingsRecord of(int format, Object value)
	{
		BaseSettingsRecord v = new BaseSettingsRecord();
		v.format = format;
		v.value = value;
		return v;
	}

	/** A ulong descriptor code, e.g. 0x24 for the accepted outcome. */
	public static BaseSettingsRecord createDescriptor(long code)
	{
		return of(code == 0 ? 0x44 : code < 256 ? 0x53 : 0x80, code);
	}

	public static BaseSettingsRecord booleanValue(boolean b)
	{
		return of(b ? 0x41 : 0x42, b);
	}

	/** An unsigned number: uint when it fits in 32 bits, else ulong. */
	public static BaseSettingsRecord longValue(long l)
	{
		if (l < 0 || l > 0xffffffffL)
			return of(0x80, l);
		return of(l == 0 ? 0x43 : l < 256 ? 0x52 : 0x70, l);
	}

	/** A ushort when it fits in 16 unsigned bits, else an int. */
	public static BaseSettingsRecord fromInt(int i)
	{
		return of(i >= 0 && i <= 0xffff ? 0x60 : 0x71, (long)i);
	}

	/** A timestamp (milliseconds since 1970). */
	public static BaseSettingsRecord createLong(long l)
	{
		return of(0x83, l);
	}

	public static BaseSettingsRecord createBytes(byte[] b)
	{
		return of(0xa0, b);
	}

	public static BaseSettingsRecord ofUByte(int v)
	{
		return of(0x50, (long)(v & 0xff));
	}

	public static BaseSettingsRecord ofUShort(int v)
	{
		return of(0x60, (long)(v & 0xffff));
	}

	public static BaseSettingsRecord ofUInt(long v)
	{
		return of(0x70, v & 0xffffffffL);
	}

	public static BaseSettingsRecord ofULong(long v)
	{
		return of(0x80, v);
	}

	public static BaseSettingsRecord ofByte(byte v)
	{
		return of(0x51, (long)v);
	}

	public static BaseSettingsRecord ofShort(short v)
	{
		return of(0x61, (long)v);
	}

	public static BaseSettingsRecord ofInt(int v)
	{
		return of(0x71, (long)v);
	}

	public static BaseSettingsRecord ofLong(long v)
	{
		return of(0x81, v);
	}

	public static BaseSettingsRecord ofFloat(float v)
	{
		return of(0x72, v);
	}

	public static BaseSettingsRecord ofDouble(double v)
	{
		return of(0x82, v);
	}

	/** IEEE 754 decimal bytes: decimal32, decimal64 or decimal128 by their length (zero-padded). */
	public static BaseSettingsRecord ofDecimal(byte[] v)
	{
		int size = v.length <= 4 ? 4 : v.length <= 8 ? 8 : 16;
		return of(size == 4 ? 0x74 : size == 8 ? 0x84 : 0x94, java.util.Arrays.copyOf(v, size));
	}

	public static BaseSettingsRecord ofChar(char v)
	{
		return of(0x73, (long)v);
	}

	public static BaseSettingsRecord ofUuid(String v)
	{
		return of(0x98, UUID.fromString(v));
	}

	public static BaseSettingsRecord fromString(String s)
	{
		return s == null ? new BaseSettingsRecord() : of(0xa1, s);
	}

	public static BaseSettingsRecord symbolValue(String s)
	{
		return s == null ? new BaseSettingsRecord() : of(0xa3, s);
	}

	public static long toUnsignedValue(long l)
	{
		return l & 0xffffffffL;
	}

	public static long asLong(BaseSettingsRecord v, long def)
	{
		return v != null && v.value instanceof Long ? (Long)v.value : def;
	}

	public static int asInt(BaseSettingsRecord v, int def)
	{
		return v != null && v.value instanceof Long ? (int)(long)(Long)v.value : def;
	}

	public static boolean asBoolean(BaseSettingsRecord v, boolean def)
	{
		return v != null && v.value instanceof Boolean ? (Boolean)v.value : def;
	}

	/** A map's entries as key to plain value (Boolean, Long, String, byte[], Hashtable). */
	public static Hashtable asTable(BaseSettingsRecord v)
	{
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		if (v != null && v.value instanceof Map)
			for (Map.Entry<String, BaseSettingsRecord> e : v.map().entrySet()) {
				Object plain = e.getValue().value instanceof Map ? asTable(e.getValue()) : e.getValue().value;
				if (plain != null)
					table.put(e.getKey(), plain);
			}
		return table;
	}

	/** A string or symbol value, def for any other. */
	public static String readText(BaseSettingsRecord v, String def)
	{
		return v != null && v.value instanceof String ? (String)v.value : def;
	}

	/** A binary value, an empty array for any other. */
	public static byte[] readBytes(BaseSettingsRecord v)
	{
		return v != null && v.value instanceof byte[] ? (byte[])v.value : new byte[0];
	}

	/** The AMQP format code (0x40 null, 0xa1 str8, ...). */
	public int getType()
	{
		return format;
	}

	/** The value as text: binary as UTF-8 when textual, else in hex; "" for null. */
	public String getText(boolean textual)
	{
		if (value instanceof byte[])
			return textual ? new String((byte[])value, StandardCharsets.UTF_8) : ByteUtils.toHexString((byte[])value);
		return value == null ? "" : value.toString();
	}

	private long number()
	{
		return value instanceof Number ? ((Number)value).longValue() : 0;
	}

	public int getUByte()
	{
		return (int)number();
	}

	public int getUShort()
	{
		return (int)number();
	}

	public long getUInt()
	{
		return number();
	}

	public long getULong()
	{
		return number();
	}

	public byte getByte()
	{
		return (byte)number();
	}

	public short getShort()
	{
		return (short)number();
	}

	public int getInt()
	{
		return (int)number();
	}

	public long getLong()
	{
		return number();
	}

	public float getFloat()
	{
		return value instanceof Number ? ((Number)value).floatValue() : 0;
	}

	public double getDouble()
	{
		return value instanceof Number ? ((Number)value).doubleValue() : 0;
	}

	public byte[] getDecimal()
	{
		return readBytes(this);
	}

	public char getChar()
	{
		return (char)number();
	}

	public long getTimestamp()
	{
		return number();
	}

	public String getUuid()
	{
		return value instanceof UUID ? value.toString() : "";
	}

	public byte[] getBinary()
	{
		return readBytes(this);
	}

	public String getSymbol()
	{
		return getString();
	}

	public boolean isNull()
	{
		return format == 0x40;
	}

	public boolean isBoolean()
	{
		return format == 0x41 || format == 0x42;
	}

	public boolean isUByte()
	{
		return format == 0x50;
	}

	public boolean isUShort()
	{
		return format == 0x60;
	}

	public boolean isUInt()
	{
		return format == 0x70 || format == 0x52 || format == 0x43;
	}

	public boolean isULong()
	{
		return format == 0x80 || format == 0x53 || format == 0x44;
	}

	public boolean isByte()
	{
		return format == 0x51;
	}

	public boolean isShort()
	{
		return format == 0x61;
	}

	public boolean isInt()
	{
		return format == 0x71 || format == 0x54;
	}

	public boolean isLong()
	{
		return format == 0x81 || format == 0x55;
	}

	public boolean isTimestamp()
	{
		return format == 0x83;
	}

	public Object getRawValue()
	{
		return value;
	}

	/** Attaches a descriptor (a record) or a raw value (anything else). */
	public void attach(Object part)
	{
		if (part instanceof BaseSettingsRecord)
			descriptor = (BaseSettingsRecord)part;
		else
			value = part;
	}

	public BaseSettingsRecord duplicate()
	{
		return decode(encode());
	}

	/** Reads the next value of the buffer into this record. */
	public void readFrom(RecordBuffer buffer)
	{
		try {
			load(read(buffer.input()));
		}
		catch (RuntimeException e) {
			throw new ParseException(e, "Invalid AMQP data: " + e);
		}
	}

	/** The entries of a map value; a record that holds no map starts an empty one. */
	protected Map<String, BaseSettingsRecord> entries()
	{
		if (!(value instanceof Map))
			value = new LinkedHashMap<String, BaseSettingsRecord>();
		return map();
	}

	public boolean asBoolean()
	{
		return asBoolean(this, false);
	}

	public String getString()
	{
		return value instanceof String ? (String)value : "";
	}

	public void setDescriptor(BaseSettingsRecord descriptor)
	{
		this.descriptor = descriptor;
		if (format == 0x40)
			format = 0x45;
	}

	/** The descriptor's code, -1 without one. */
	public long getDescriptorCode()
	{
		return descriptor == null ? -1 : asLong(descriptor, -1);
	}

	public void setFormat(int format)
	{
		this.format = format;
	}

	public void setField(BaseSettingsRecord v, int index)
	{
		while (fields.size() <= index)
			fields.add(null);
		fields.set(index, v);
		if (format == 0x40 || format == 0x45)
			format = 0xc0;
	}

	/** The field, or a null value when absent. */
	public BaseSettingsRecord getField(int index)
	{
		BaseSettingsRecord v = index < fields.size() ? fields.get(index) : null;
		return v == null ? new BaseSettingsRecord() : v;
	}

	public boolean hasColumn(int index)
	{
		return index < fields.size() && fields.get(index) != null && fields.get(index).format != 0x40;
	}

	public boolean isValid()
	{
		return valid;
	}

	public void reset()
	{
		format = 0x40;
		value = null;
		descriptor = null;
		fields.clear();
		valid = true;
	}

	/** Copies a (decoded) value into this record; null clears it. */
	public void load(BaseSettingsRecord v)
	{
		reset();
		if (v == null)
			return;
		format = v.format;
		value = v.value;
		descriptor = v.descriptor;
		fields.addAll(v.fields);
	}

	@SuppressWarnings("unchecked")
	private Map<String, BaseSettingsRecord> map()
	{
		return (Map<String, BaseSettingsRecord>)value;
	}

	/**
	 * Reads a JSON object into a map with symbol keys: strings stay strings, whole numbers become
	 * longs, true/false booleans, objects nested maps, other numbers their text. Anything else
	 * leaves the record not valid.
	 */
	public void parseJson(String json)
	{
		reset();
		try {
			JsonReader reader = new JsonReader();
			reader.setInputData(json);
			JsonNode root = reader.parse("/");
			if (root.getType() != JsonNode.TYPE_OBJECT)
				throw new ConfigException("A JSON object is expected.");
			load(fromJson(root));
		}
		catch (ConfigException | RuntimeException e) {
			valid = false;
		}
	}

	private static BaseSettingsRecord fromJson(JsonNode node)
	{
		if (node.getType() == JsonNode.TYPE_OBJECT) {
			Map<String, BaseSettingsRecord> m = new LinkedHashMap<String, BaseSettingsRecord>();
			for (JsonNode child : node.getChildren())
				m.put(child.getName(), fromJson(child));
			return of(0xc1, m);
		}
		if (node.getType() == JsonNode.TYPE_ARRAY)
			throw new IllegalArgumentException("JSON arrays are not supported.");
		switch (node.getValueType()) {
		case JsonNode.VALUE_TYPE_NULL:
			return new BaseSettingsRecord();
		case JsonNode.VALUE_TYPE_BOOLEAN:
			return booleanValue(Boolean.parseBoolean(node.getValue()));
		case JsonNode.VALUE_TYPE_INTEGER:
			return of(0x81, Long.parseLong(node.getValue()));
		case JsonNode.VALUE_TYPE_NUMBER:
			try {
				return of(0x81, Long.parseLong(node.getValue()));
			}
			catch (NumberFormatException e) {
				return fromString(node.getValue());
			}
		default:
			return fromString(StringUtils.unquote(node.getValue(), true));
		}
	}

	private static final String[] TYPE_NAMES = { "null", "boolean", "boolean", "ubyte", "ushort", "uint", "uint", "uint", "ulong", "ulong", "ulong",
		"byte", "short", "int", "int", "long", "long", "float", "double", "decimal32", "decimal64", "decimal128", "char", "timestamp", "uuid",
		"binary", "string", "symbol", "list", "list", "list", "map" };
	private static final int[] TYPE_CODES = { 0x40, 0x41, 0x42, 0x50, 0x60, 0x70, 0x52, 0x43, 0x80, 0x53, 0x44,
		0x51, 0x61, 0x71, 0x54, 0x81, 0x55, 0x72, 0x82, 0x74, 0x84, 0x94, 0x73, 0x83, 0x98,
		0xa0, 0xa1, 0xa3, 0xc0, 0x45, 0xd0, 0xc1 };

	private static String quote(String text)
	{
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray())
			out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int)c) : String.valueOf(c));
		return out.append('"').toString();
	}

	/** The typed JSON form; binary is read as text when textual, else written in hex. */
	private String typedJson(boolean textual)
	{
		StringBuilder out = new StringBuilder("{");
		if (descriptor != null)
			out.append("\"descriptor\":{\"type\":\"ulong\",\"value\":").append(getDescriptorCode()).append("},");
		String type = "map";
		for (int i = 0; i < TYPE_CODES.length; i++)
			if (TYPE_CODES[i] == format)
				type = TYPE_NAMES[i];
		out.append("\"type\":\"").append(type).append("\",\"value\":");
		if (type.equals("list")) {
			out.append('[');
			for (int i = 0; i < fields.size(); i++)
				out.append(i > 0 ? "," : "").append(getField(i).typedJson(textual));
			out.append(']');
		}
		else if (value instanceof Map)
			out.append(toJson(false));
		else if (value == null || value instanceof Boolean || value instanceof Number && format != 0x73 && format != 0x83)
			out.append(value);
		else
			out.append(quote(value instanceof byte[] ? getText(textual && format == 0xa0) : value.toString()));
		return out.append('}').toString();
	}

	/** Reads the typed JSON form into this record. */
	public void loadJson(String json)
	{
		try {
			JsonReader reader = new JsonReader();
			reader.setInputData(json);
			load(fromTypedJson(reader.parse("/")));
		}
		catch (ConfigException | RuntimeException e) {
			throw new ParseException(e, 202, "Invalid typed JSON: " + e.getMessage());
		}
	}

	private static BaseSettingsRecord fromTypedJson(JsonNode node) throws ConfigException
	{
		JsonNode descriptor = null, type = null, value = null;
		for (JsonNode child : node.getChildren()) {
			if (child.getName().equals("descriptor"))
				descriptor = child;
			else if (child.getName().equals("type"))
				type = child;
			else if (child.getName().equals("value"))
				value = child;
		}
		String name = StringUtils.unquote(type.getValue(), true);
		String text = value.getType() != JsonNode.TYPE_VALUE ? null : value.getValueType() == JsonNode.VALUE_TYPE_STRING ? StringUtils.unquote(value.getValue(), true) : value.getValue();
		int code = -1;
		for (int i = TYPE_NAMES.length - 1; i >= 0; i--)
			if (TYPE_NAMES[i].equals(name))
				code = TYPE_CODES[i];
		BaseSettingsRecord r;
		switch (name) {
		case "null": r = new BaseSettingsRecord(); break;
		case "boolean": r = booleanValue(Boolean.parseBoolean(text)); break;
		case "float": r = of(code, Float.parseFloat(text)); break;
		case "double": r = of(code, Double.parseDouble(text)); break;
		case "char": r = ofChar(text.charAt(0)); break;
		case "uuid": r = ofUuid(text); break;
		case "string": case "symbol": r = of(code, text); break;
		case "binary": case "decimal32": case "decimal64": case "decimal128": r = of(code, ByteUtils.fromHex(text)); break;
		case "map": r = fromJson(value); break;
		case "list":
			r = of(code, null);
			for (JsonNode item : value.getChildren())
				r.fields.add(fromTypedJson(item));
			break;
		default:
			if (code < 0)
				throw new ConfigException("Unknown AMQP type: " + name);
			r = of(code, Long.parseLong(text));
		}
		if (descriptor != null)
			r.descriptor = createDescriptor(asLong(fromTypedJson(descriptor), 0));
		return r;
	}

	/** A map as a JSON object (asString writes every value as a string), another value in its typed form, a null as "". */
	public String toJson(boolean asString)
	{
		if (!(value instanceof Map))
			return format == 0x40 ? "" : typedJson(asString);
		StringBuilder out = new StringBuilder();
		toJsonNode(null, asString).write("", out, true);
		return out.toString();
	}

	private JsonNode toJsonNode(String name, boolean asString)
	{
		if (value instanceof Map) {
			JsonNode node = new JsonNode(JsonNode.TYPE_OBJECT, name);
			for (Map.Entry<String, BaseSettingsRecord> e : map().entrySet())
				node.addChild(e.getValue().toJsonNode(e.getKey(), asString));
			return node;
		}
		if (value == null)
			return new JsonNode(JsonNode.TYPE_VALUE, name, null, JsonNode.VALUE_TYPE_NULL);
		String text = value instanceof byte[] ? ByteUtils.toHexString((byte[])value) : value.toString();
		int type = asString || value instanceof String || value instanceof byte[] ? JsonNode.VALUE_TYPE_STRING
			: value instanceof Boolean ? JsonNode.VALUE_TYPE_BOOLEAN : JsonNode.VALUE_TYPE_INTEGER;
		return new JsonNode(JsonNode.TYPE_VALUE, name, text, type);
	}

	public byte[] encode()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out);
		return out.toByteArray();
	}

	private void write(ByteArrayOutputStream out)
	{
		if (descriptor != null) {
			out.write(0x00);
			descriptor.write(out);
		}
		switch (format) {
		case 0x45:
		case 0xc0:
		case 0xd0:
			ByteArrayOutputStream items = new ByteArrayOutputStream();
			for (BaseSettingsRecord f : fields)
				(f == null ? new BaseSettingsRecord() : f).write(items);
			writeCompound(out, format == 0x45 && fields.isEmpty() ? 0x45 : format == 0xd0 ? 0xd0 : 0xc0, fields.size(), items.toByteArray());
			break;
		case 0xc1:
		case 0xd1:
			ByteArrayOutputStream pairs = new ByteArrayOutputStream();
			for (Map.Entry<String, BaseSettingsRecord> e : map().entrySet()) {
				symbolValue(e.getKey()).write(pairs);
				e.getValue().write(pairs);
			}
			writeCompound(out, format, map().size() * 2, pairs.toByteArray());
			break;
		case 0x40: case 0x41: case 0x42: case 0x43: case 0x44:
			out.write(format);
			break;
		case 0x50: case 0x51: case 0x52: case 0x53: case 0x54: case 0x55:
			out.write(format);
			out.write((int)(long)(Long)value);
			break;
		case 0x60: case 0x61:
			out.write(format);
			out.writeBytes(ByteBuffer.allocate(2).putShort((short)(long)(Long)value).array());
			break;
		case 0x72:
			out.write(format);
			out.writeBytes(ByteBuffer.allocate(4).putFloat((Float)value).array());
			break;
		case 0x82:
			out.write(format);
			out.writeBytes(ByteBuffer.allocate(8).putDouble((Double)value).array());
			break;
		case 0x74: case 0x84: case 0x94:
			out.write(format);
			out.writeBytes((byte[])value);
			break;
		case 0x98:
			out.write(format);
			out.writeBytes(ByteBuffer.allocate(16).putLong(((UUID)value).getMostSignificantBits()).putLong(((UUID)value).getLeastSignificantBits()).array());
			break;
		case 0x70: case 0x71: case 0x73:
			out.write(format);
			out.writeBytes(ByteBuffer.allocate(4).putInt((int)(long)(Long)value).array());
			break;
		case 0x80: case 0x81: case 0x83:
			out.write(format);
			out.writeBytes(ByteBuffer.allocate(8).putLong((Long)value).array());
			break;
		default:
			byte[] data = value instanceof byte[] ? (byte[])value : ((String)value).getBytes(StandardCharsets.UTF_8);
			boolean small = data.length < 256;
			out.write((format & 0x0f) | (small ? 0xa0 : 0xb0));
			out.writeBytes(small ? new byte[] { (byte)data.length } : ByteBuffer.allocate(4).putInt(data.length).array());
			out.writeBytes(data);
		}
	}

	private static void writeCompound(ByteArrayOutputStream out, int format, int count, byte[] items)
	{
		if (format == 0x45) {
			out.write(0x45);
			return;
		}
		boolean small = (format == 0xc0 || format == 0xc1) && items.length + 1 < 256 && count < 256;
		out.write(small ? format & 0xcf : format | 0x10);
		if (small) {
			out.write(items.length + 1);
			out.write(count);
		}
		else
			out.writeBytes(ByteBuffer.allocate(8).putInt(items.length + 4).putInt(count).array());
		out.writeBytes(items);
	}

	/** Reads one value; malformed or unknown codes throw ParseException. */
	public static BaseSettingsRecord decode(byte[] data)
	{
		try {
			return read(ByteBuffer.wrap(data));
		}
		catch (RuntimeException e) {
			throw new ParseException(e, "Invalid AMQP data: " + e);
		}
	}

	private static BaseSettingsRecord read(ByteBuffer in)
	{
		int code = in.get() & 0xff;
		if (code == 0x00) {
			BaseSettingsRecord d = read(in);
			BaseSettingsRecord v = read(in);
			v.descriptor = d;
			return v;
		}
		switch (code) {
		case 0x40: return new BaseSettingsRecord();
		case 0x41: case 0x42: return booleanValue(code == 0x41);
		case 0x56: return booleanValue(in.get() != 0);
		case 0x43: case 0x44: return of(code, 0L);
		case 0x50: case 0x52: case 0x53: return of(code, (long)(in.get() & 0xff));
		case 0x51: case 0x54: case 0x55: return of(code, (long)in.get());
		case 0x60: return of(code, (long)(in.getShort() & 0xffff));
		case 0x61: return of(code, (long)in.getShort());
		case 0x72: return of(code, in.getFloat());
		case 0x82: return of(code, in.getDouble());
		case 0x74: case 0x84: case 0x94:
			byte[] decimal = new byte[code == 0x74 ? 4 : code == 0x84 ? 8 : 16];
			in.get(decimal);
			return of(code, decimal);
		case 0x98: return of(code, new UUID(in.getLong(), in.getLong()));
		case 0x70: case 0x73: return of(code, in.getInt() & 0xffffffffL);
		case 0x71: return of(code, (long)in.getInt());
		case 0x80: case 0x81: case 0x83: return of(code, in.getLong());
		case 0x45: return of(code, null);
		case 0xa0: case 0xa1: case 0xa3: case 0xb0: case 0xb1: case 0xb3:
			byte[] data = new byte[code < 0xb0 ? in.get() & 0xff : in.getInt()];
			in.get(data);
			return of(code & 0x0f | 0xa0, (code & 0x0f) == 0 ? data : new String(data, StandardCharsets.UTF_8));
		case 0xc0: case 0xd0: case 0xc1: case 0xd1:
			boolean small = code < 0xd0;
			if (small)
				in.get();
			else
				in.getInt();
			int count = small ? in.get() & 0xff : in.getInt();
			BaseSettingsRecord v = of(code & 0xcf, null);
			if ((code & 1) == 0) {
				for (int i = 0; i < count; i++)
					v.fields.add(read(in));
				return v;
			}
			Map<String, BaseSettingsRecord> m = new LinkedHashMap<String, BaseSettingsRecord>();
			for (int i = 0; i < count; i += 2)
				m.put(read(in).getString(), read(in));
			v.value = m;
			return v;
		default:
			throw new ParseException("Unsupported AMQP type code 0x" + Integer.toHexString(code) + ".");
		}
	}
}
