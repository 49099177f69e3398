package SyviTra;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * An AMQP 1.0 value as the protocol records use it: a described list (a descriptor and numbered
 * fields, written in the list format set by setFormat: 0x45 list0, 0xc0 list8, 0xd0 list32, a
 * list8 growing to list32 when it does not fit), a map with symbol keys (annotations and
 * properties, read from and written as JSON), or a primitive (null, boolean, uint, ulong, ushort,
 * int, long, timestamp, string, symbol, binary). encode gives the AMQP bytes and decode reads them back; load
 * copies a decoded value into a typed record.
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

	/** A map as a JSON object; asString writes every value as a string. Other values give "". */
	public String toJson(boolean asString)
	{
		if (!(value instanceof Map))
			return "";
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
		case 0x52: case 0x53: case 0x54: case 0x55:
			out.write(format);
			out.write((int)(long)(Long)value);
			break;
		case 0x60:
			out.write(format);
			out.writeBytes(ByteBuffer.allocate(2).putShort((short)(long)(Long)value).array());
			break;
		case 0x70: case 0x71:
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
		case 0x52: case 0x53: return of(code, (long)(in.get() & 0xff));
		case 0x54: case 0x55: return of(code, (long)in.get());
		case 0x60: return of(code, (long)(in.getShort() & 0xffff));
		case 0x70: return of(code, in.getInt() & 0xffffffffL);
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
