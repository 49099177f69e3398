package SyviTra;

/**
 * An ODBC attribute, descriptor field or info value: its identifier, its C type and the value.
 */
public class AttributeValue {
	public int id;
	public AttributeType type;
	public Object value;

	public AttributeValue(int id, AttributeType type, Object value) {
		this.id = id;
		this.type = type;
		this.value = value;
	}
}
