package SyviTra;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The item a ProtocolParser sends and holds as its current item: a name with a value, label,
 * description, title, secondary name and data bytes. The four-string constructor is read in the
 * order its two-string form suggests: name, value, then label and description. What no constructor
 * or setter gives (URL, path, port, timeout, state) the item does not have: those answer empty.
 */
public class PgpKey
{
	private String name;
	private String value;
	private String label;
	private String description;
	private String title;
	private String secondaryName;
	private byte[] data;
	private String characterSet = StandardCharsets.UTF_8.name();

	public PgpKey(String name)
	{
		this.name = name;
	}

	public PgpKey(byte[] data)
	{
		this.data = data;
	}

	public PgpKey(String key, String value)
	{
		this(key);
		this.value = value;
	}

	public PgpKey(String name, String value, String label, String description)
	{
		this(name, value);
		this.label = label;
		this.description = description;
	}

	public PgpKey(byte[] data, String name)
	{
		this(name);
		this.data = data;
	}

	public String getCharacterSet()
	{
		return characterSet;
	}

	/** The data bytes read in the item's character set, null without data. */
	public String getDataString()
	{
		return data == null ? null : new String(data, Charset.forName(characterSet));
	}

	public byte[] getDataBytes()
	{
		return data;
	}

	public void setDataBytes(byte[] data) throws ParseException
	{
		this.data = data;
	}

	/** The number of data bytes. */
	public int getCount()
	{
		return data == null ? 0 : data.length;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name) throws ParseException
	{
		this.name = name;
	}

	/** The name the item was made with stands as its primary name. */
	public String getPrimaryName()
	{
		return name;
	}

	public String getSecondaryName()
	{
		return secondaryName;
	}

	public void setSecondaryName(String secondaryName) throws ParseException
	{
		this.secondaryName = secondaryName;
	}

	/** The item keeps one other name: the secondary name. */
	public String getAltName()
	{
		return secondaryName;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label) throws ParseException
	{
		this.label = label;
	}

	public String getValue()
	{
		return value;
	}

	public String getDescription()
	{
		return description;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title) throws ParseException
	{
		this.title = title;
	}

	public boolean isEnabled()
	{
		return false;
	}

	public boolean isActive()
	{
		return false;
	}

	public String getUrl()
	{
		return null;
	}

	public String getPath()
	{
		return null;
	}

	public int getPort()
	{
		return 0;
	}

	public int getTimeout()
	{
		return 0;
	}
}
