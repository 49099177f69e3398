package SyviTra;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one client channel: request parameters (such as the authorization user) beside
 * the connection properties (such as the SSH and SSL settings) of its ConnectionConfig, for the
 * item query it serves.
 */
public class ClientConfig extends ConnectionConfig
{
	private final ItemQuery query;
	private final boolean caseInsensitive;
	private final Map<String,String> parameters=new HashMap<String,String>();

	public ClientConfig(ItemQuery query, boolean caseInsensitive)
	{
		this.query=query;
		this.caseInsensitive=caseInsensitive;
	}
	/** The item query the channel serves, which holds a system table's row. */
	public ItemQuery getQuery()
	{
		return this.query;
	}
	private String key(String name)
	{
		return this.caseInsensitive?name.toLowerCase():name;
	}
	public void setParameter(String name, String value)
	{
		this.parameters.put(key(name),value);
	}
	public String getParameter(String name)
	{
		return this.parameters.get(key(name));
	}
}
