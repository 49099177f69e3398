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

	private TableData data;

	/** A query for one row of a system table. */
	public ItemQuery(String name, TableData data)
	{
		this(name);
		this.data=data;
	}

	public TableData getData()
	{
		return this.data;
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

	/** The number of values the attribute holds. */
	public int getCount(String name)
	{
		java.util.Vector<String> values=this.attributes.get(name);
		return values==null?0:values.size();
	}

	/**
	 * Sets a value; "name#n" sets the n-th value (1-based), where n one past the last adds a value,
	 * and a plain name sets the attribute to this one value.
	 */
	public void setValue(String name, String value)
	{
		CommonUtils.Target target=CommonUtils.parseTarget(name);
		if (target.index<=0)
		{
			put(name,value);
			return;
		}
		java.util.Vector<String> values=this.attributes.computeIfAbsent(target.path,k -> new java.util.Vector<String>());
		if (target.index>values.size()+1)
			throw new IndexOutOfBoundsException("No value "+(target.index-1)+" of "+target.path);
		if (target.index==values.size()+1)
			values.add(value);
		else
			values.set(target.index-1,value);
	}

	/** The value a plain name or "name#n" (the n-th value) stands for, or null. */
	public String getValue(String name)
	{
		CommonUtils.Target target=CommonUtils.parseTarget(name);
		if (target.index<=0)
			return get(name);
		java.util.Vector<String> values=this.attributes.get(target.path);
		return values==null||values.size()<target.index?null:values.get(target.index-1);
	}

	/** All values of the attribute, or null when it has none; the name's case can be ignored. */
	public java.util.Vector<String> getValues(String name, boolean ignoreCase)
	{
		for (java.util.Map.Entry<String, java.util.Vector<String>> e : this.attributes.entrySet())
			if (ignoreCase?e.getKey().equalsIgnoreCase(name):e.getKey().equals(name))
				return e.getValue();
		return null;
	}

	/** The attribute names, in order, that the pattern matches ("*" stands for any run of characters). */
	public java.util.Vector<String> getAttributeNames(String pattern)
	{
		java.util.Vector<String> names=new java.util.Vector<String>();
		for (String name : this.attributes.keySet())
			if (matches(pattern,name))
				names.add(name);
		return names;
	}

	/** Removes the attributes the pattern matches. */
	public void reset(String pattern)
	{
		this.attributes.keySet().removeIf(name -> matches(pattern,name));
	}

	private static boolean matches(String pattern, String name)
	{
		return java.util.regex.Pattern.compile(("\\Q"+pattern+"\\E").replace("*","\\E.*\\Q"),java.util.regex.Pattern.CASE_INSENSITIVE).matcher(name).matches();
	}
	/** The namespaces the item declares, as "xmlns:prefix" attributes: prefix to URI. */
	public java.util.HashMap<String, String> getNamespaces()
	{
		java.util.HashMap<String, String> res=new java.util.HashMap<String, String>();
		for (String name : getAttributeNames("xmlns:*"))
			res.put(name.substring(6),get(name));
		return res;
	}

	/** The URI the item declares for the prefix, or null. */
	public String getNamespaceUri(String prefix)
	{
		return get("xmlns:"+prefix);
	}
}
