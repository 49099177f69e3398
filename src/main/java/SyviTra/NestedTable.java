package SyviTra;

/**
 * A table reached through an element of another table's vector of tables. The position of the
 * table that holds it, the first argument, is not needed to read it.
 */
public class NestedTable extends FlatBufferTable {
	public NestedTable(int ownerPosition, int position, byte[] buffer) {
		super(position, buffer);
	}
}
