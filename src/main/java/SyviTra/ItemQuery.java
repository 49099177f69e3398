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
}
