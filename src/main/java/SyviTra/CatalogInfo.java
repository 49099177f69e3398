package SyviTra;

/**
 * A catalog that a connection's metadata lists: its name and an optional description.
 */
public class CatalogInfo
{
	private final String name;
	private final String description;

	public CatalogInfo(String name, String description)
	{
		this.name = name;
		this.description = description;
	}

	public String getName()
	{
		return this.name;
	}

	public String getDescription()
	{
		return this.description;
	}
}
