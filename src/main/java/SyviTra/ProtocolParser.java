package SyviTra;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the protocol engine behind ProtocolFacade, which this build does not have: it keeps
 * the settings it is given and answers its getters from them, with no protocol of its own. send
 * makes the item the current one (current() is the last item sent, or an empty one) and reports
 * each send to its callback as onStatus(number of items sent, item name). A port outside 0-65535
 * is refused with a ParseException, whose message getErrorMessage then answers.
 */
public class ProtocolParser
{
	public boolean initializing;

	private final ProtocolCallback callback;
	private Object owner;
	private boolean open;
	private int sent;
	private PgpKey current = new PgpKey((String) null);
	private String errorMessage;
	private String host;
	private int port;
	private String url;
	private String encoding;
	private String key;
	private String alias;
	private byte[] keyBytes;
	private byte[] valueBytes;
	private byte[] blob;
	private String blobName;
	private final Map<String, Boolean> flags = new HashMap<>();
	private final Map<String, Boolean> options = new HashMap<>();
	private final Map<String, String> values = new HashMap<>();
	private final Map<String, String> namedValues = new HashMap<>();

	public ProtocolParser(ProtocolCallback callback, Object owner) throws ParseException
	{
		this.callback = callback;
		this.owner = owner;
	}

	/** Opens the parser; with clear set it first drops every setting. */
	public void setup(boolean clear) throws ParseException
	{
		if (clear)
		{
			reset();
		}
		open = true;
	}

	public void send(PgpKey item) throws ParseException
	{
		current = item != null ? item : new PgpKey((String) null);
		callback.onStatus(++sent, current.getName());
	}

	public PgpKey current()
	{
		return current;
	}

	public void setOwner(String owner) throws ParseException
	{
		this.owner = owner;
	}

	public void setHost(String host) throws ParseException
	{
		this.host = host;
	}

	public void setPort(int port) throws ParseException
	{
		if (port < 0 || port > 65535)
		{
			errorMessage = "Invalid port: " + port;
			throw new ParseException(errorMessage);
		}
		this.port = port;
	}

	public void setUrl(String url) throws ParseException
	{
		this.url = url;
	}

	public void setEncoding(String encoding) throws ParseException
	{
		this.encoding = encoding;
	}

	public void setFlag(String name, boolean value) throws ParseException
	{
		flags.put(name, value);
	}

	public void setOption(String name, boolean value) throws ParseException
	{
		options.put(name, value);
	}

	public boolean hasOption(String name) throws ParseException
	{
		return Boolean.TRUE.equals(options.get(name));
	}

	public void setProperty(String key, String value) throws ParseException
	{
		values.put(key, value);
	}

	public void setParameter(String key, String value) throws ParseException
	{
		values.put(key, value);
	}

	/** The value last set under key by setProperty or setParameter, null if none. */
	public String lookupValue(String key) throws ParseException
	{
		return values.get(key);
	}

	public void setNamedValue(String name, String value) throws ParseException
	{
		namedValues.put(name, value);
	}

	/** The value set under name by setNamedValue, else the name itself. */
	public String resolveName(String name) throws ParseException
	{
		return namedValues.getOrDefault(name, name);
	}

	public void setAlias(String alias) throws ParseException
	{
		this.alias = alias;
	}

	public void setKey(String key) throws ParseException
	{
		this.key = key;
	}

	public void setKeyValueBytes(byte[] key, byte[] value) throws ParseException
	{
		this.keyBytes = key;
		this.valueBytes = value;
	}

	public void setBlob(byte[] data, String name) throws ParseException
	{
		this.blob = data;
		this.blobName = name;
	}

	/** "initializing" while setup runs, then "open" until close ("closed" before setup too). */
	public String getStatus() throws ParseException
	{
		return initializing ? "initializing" : open ? "open" : "closed";
	}

	/** The value set under "version" by setProperty or setParameter. */
	public String getVersion() throws ParseException
	{
		return values.get("version");
	}

	/** The URL when one is set, else host:port, null with neither. */
	public String getDescriptor() throws ParseException
	{
		return url != null ? url : host != null ? host + ":" + port : null;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	/** Nothing is buffered here, so there is nothing to write out. */
	public void flush() throws ParseException
	{
	}

	/** Drops every setting, the current item and the last error; the parser stays open. */
	public void reset() throws ParseException
	{
		current = new PgpKey((String) null);
		errorMessage = null;
		host = url = encoding = key = alias = blobName = null;
		port = 0;
		keyBytes = valueBytes = blob = null;
		flags.clear();
		options.clear();
		values.clear();
		namedValues.clear();
	}

	public void close() throws ParseException
	{
		open = false;
	}
}
