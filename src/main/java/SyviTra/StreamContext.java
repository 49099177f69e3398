package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The field a column vector reads: its name, its type code (see ColumnTypes), the unit and bit
 * width of time types, and the child fields of nested types. A vector holds it from its creation
 * and releases it when closed, which drops the child fields.
 */
public class StreamContext {
	private final String name;
	private final int type;
	private final short unit;
	private final int bitWidth;
	private final List<StreamContext> children = new ArrayList<StreamContext>();
	private FlatBufferTable typeTable;
	private int byteOrder;
	private ColumnGroup group;

	public StreamContext(String name, int type, short unit, int bitWidth) {
		this.name = name;
		this.type = type;
		this.unit = unit;
		this.bitWidth = bitWidth;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public short getUnit() {
		return unit;
	}

	public int getBitWidth() {
		return bitWidth;
	}

	public List<StreamContext> getChildren() {
		return children;
	}

	/**
	 * The table of the field's type in the schema's flat binary form (a date's unit, a union's
	 * mode), read by the type's decoder; null when the field was described without one.
	 */
	public FlatBufferTable getTypeTable() {
		return typeTable;
	}

	public StreamContext setTypeTable(FlatBufferTable typeTable) {
		this.typeTable = typeTable;
		return this;
	}

	/**
	 * The order of the bytes of a fixed-width value: 2 when they stand most significant first.
	 */
	public int getByteOrder() {
		return byteOrder;
	}

	public StreamContext setByteOrder(int byteOrder) {
		this.byteOrder = byteOrder;
		return this;
	}

	/**
	 * The dictionary the field's values are keys of, or null when they are plain values.
	 */
	public ColumnGroup getGroup() {
		return group;
	}

	public StreamContext setGroup(ColumnGroup group) {
		this.group = group;
		return this;
	}

	public void release() {
		children.clear();
	}
}
