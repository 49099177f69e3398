package SyviTra;

/**
 * A named query that a client channel serves; the channels of the Thrift client are created for
 * the query "thrift".
 */
public class ItemQuery
{
	private final String name;

	public ItemQuery(String name)
	{
		this.name=name;
	}

	/**
	 * The item's attributes, each with its values in the order they were given.
	 */
	private final java.util.LinkedHashMap<String, java.util.Vector<String>> attributes=new java.util.LinkedHashMap<String, java.util.Vector<String>>();

	/** Sets the attribute to this one value. */
	public void put(String name, String value)
	{
		java.util.Vector<String> values=new java.util.Vector<String>();
		values.add(value);
		this.attributes.put(name,values);
	}

	/** Adds a value to the attribute's values. */
	public void add(String name, String value)
	{
		this.attributes.computeIfAbsent(name,k -> new java.util.Vector<String>()).add(value);
	}

	/** The attribute's first value, or null when it has none. */
	public String get(String name)
	{
		java.util.Vector<String> values=this.attributes.get(name);
		return values==null||values.isEmpty()?null:values.get(0);
	}
}
