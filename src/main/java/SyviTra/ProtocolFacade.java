package SyviTra;

/**
 * Wraps a ProtocolParser and forwards its callbacks to a listener.
 */
public class ProtocolFacade implements ProtocolCallback
{
	private ProtocolParser iface = null;

	private ProtocolListener listener = null;
	
	public ProtocolFacade()
	{
		this(null);
	}
	
	public ProtocolFacade(ProtocolListener listener)
	{
		this(listener, null);
	}
	
	public ProtocolFacade(ProtocolListener listener, Object owner)
	{
		this.listener = listener;
		
		try
		{
			// With no owner given, the facade itself becomes the owner passed to the parser.
			this.iface = new ProtocolParser(this, owner != null ? owner : this);
			// initializing stays true only while setup runs, and is set back to false after it.
			this.iface.initializing = true;
			this.iface.setup(false);
		}
		catch (ParseException pe)
		{
			// ignore
		}
		
		// If the ProtocolParser constructor throws, iface is still null here and this line throws
		// a NullPointerException.
		this.iface.initializing = false;
	}

	public void setListener(ProtocolListener listener)
	{
		this.listener = listener;
	}
	
	public void sendEmpty()
	{
		try
		{
	    	this.iface.send((PgpKey)null);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public void sendString(String name)
	{
		try
		{
	    	this.iface.send(new PgpKey(name));
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public void sendBytes(byte[] data)
	{
		try
		{
	    	// The array is cloned before it is passed on, so later changes by the caller do not
	    	// reach the parser.
	    	this.iface.send(new PgpKey(data != null ? (byte[]) data.clone() : null));
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void sendKeyValue(String key, String value)
	{
		try
		{
	    	this.iface.send(new PgpKey(key, value));
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public void sendFields(String f0, String f1, String f2, String f3)
	{
		try
		{
	    	this.iface.send(new PgpKey(f0, f1, f2, f3));
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void sendBytesAndString(byte[] data, String name)
	{
		try
		{
	    	this.iface.send(new PgpKey(data != null ? (byte[]) data.clone() : null, name));
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}	

	public String getCharacterSet()
	{
		return this.iface.current().getCharacterSet();
	}

	public String getDataString()
	{
		return this.iface.current().getDataString();
	}

	public byte[] getDataBytes()
	{
		return this.iface.current().getDataBytes();
	}

	public void setDataBytes(byte[] value)
	{
		try
		{
        	this.iface.current().setDataBytes(value != null ? (byte[]) value.clone() : null);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void setDataRange(byte[] value, int start, int length)
	{
		try
		{
        	// Copies only the range taken from start and length before setting it, so the parser
        	// never holds the caller's array.
        	this.iface.current().setDataBytes(ByteUtils.copy(value, start, length));
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void setDataString(String value)
	{
		try
		{
        	// getBytes() uses the platform's default charset, so the stored bytes depend on the
        	// JVM settings.
        	this.iface.current().setDataBytes(value.getBytes());
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public String getLabel()
	{
		return this.iface.current().getLabel();
	}

	public String getName()
	{
		return this.iface.current().getName();
	}

    public void setName(String name)
    {
		try
		{
        	this.iface.current().setName(name);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
    }

	public String getAltName()
	{
		return this.iface.current().getAltName();
	}

	public void setLabel(String label)
	{
		try
		{
        	this.iface.current().setLabel(label);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public String getSecondaryName()
	{
		return this.iface.current().getSecondaryName();
	}

	public String getPrimaryName()
	{
		return this.iface.current().getPrimaryName();
	}

	public void setSecondaryName(String secondaryName)
	{
		try
		{
        	this.iface.current().setSecondaryName(secondaryName);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public String getValue()
	{
		return this.iface.current().getValue();
	}

	public String getDescription()
	{
		return this.iface.current().getDescription();
	}

	public int getCount()
	{
		return this.iface.current().getCount();
	}

	public boolean isEnabled()
	{
		return this.iface.current().isEnabled();
	}
	
	public String getUrl()
	{
		return this.iface.current().getUrl();
	}

	public boolean isActive()
	{
		return this.iface.current().isActive();
	}

	public String getTitle()
	{
		return this.iface.current().getTitle();
	}

	public int getPort()
	{
		return this.iface.current().getPort();
	}
	
	public String getPath()
	{
		return this.iface.current().getPath();
	}

	public void setTitle(String title)
	{
		try
		{
        	this.iface.current().setTitle(title);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public int getTimeout()
	{
		return this.iface.current().getTimeout();
	}
	
	public String getErrorMessage()
	{
		return this.iface.getErrorMessage();
	}

	public void setOwner(String owner)
	{
		try
		{
        	this.iface.setOwner(owner);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void setHost(String host)
	{
		try
		{
        	this.iface.setHost(host);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void setPort(int port)
	{
		try
		{
			this.iface.setPort(port);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void setUrl(String url)
	{
		try
		{
			this.iface.setUrl(url);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public String resolveName(String name)
	{
		try
		{
			return this.iface.resolveName(name);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void setProperty(String key, String value)
	{
		try
		{
			this.iface.setProperty(key, value);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void reset()
	{
		try
		{
			this.iface.reset();
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void setEncoding(String encoding)
	{
		try
		{
			this.iface.setEncoding(encoding);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void setFlag(String name, boolean value)
	{
		try
		{
			this.iface.setFlag(name, value);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void setOption(String name, boolean value)
	{
		try
		{
			this.iface.setOption(name, value);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void setParameter(String key, String value)
	{
		try
		{
			this.iface.setParameter(key, value);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void setBlob(byte[] data, String data1)
	{
		try
		{
			this.iface.setBlob(data, data1);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public String getStatus()
	{
		try
		{
			return this.iface.getStatus();
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public String getVersion()
	{
		try
		{
			return this.iface.getVersion();
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public String getDescriptor()
	{
		try
		{
			return this.iface.getDescriptor();
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public void setKey(String key)
	{
		try
		{
			this.iface.setKey(key);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public void setKeyValueBytes(byte[] key, byte[] value)
	{
		try
		{
			this.iface.setKeyValueBytes(key, value);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public void flush()
	{
		try
		{
			this.iface.flush();
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public String lookupValue(String osDebug)
	{
		try
		{
			return this.iface.lookupValue(osDebug);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public void setAlias(String newName)
	{
		try
		{
			this.iface.setAlias(newName);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public void setNamedValue(String key, String value)
	{
		try
		{
			this.iface.setNamedValue(key, value);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}
	
	public boolean hasOption(String option)
	{
		try
		{
			return this.iface.hasOption(option);
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	public void close()
	{
		try
		{
			// Checks for null so close still works when construction left the parser unset.
			if (this.iface != null)
			{
				this.iface.close();
			}
		}
		catch (ParseException pe)
		{
			throw new CsvRuntimeException(pe);
		}
	}

	@Override
	public void onStatus(int type, String flags)
	{
		// A callback is dropped silently while no listener is set.
		if (this.listener != null)
		{
			this.listener.onStatus(type, flags);
		}
	}

	@Override
	public void onEntry(String token, String fileName, String part1, boolean flag, String part2, int line, String flags)
	{
		if (this.listener != null)
		{
			this.listener.onEntry(token, fileName, part1, flag, part2, line, flags);
		}
	}

	@Override
	public void onList(String token, String fileName, String part1, String[] parts)
	{
		if (this.listener != null)
		{
			this.listener.onList(token, fileName, part1, parts);
		}
	}

	@Override
	public void onRecord(String separator, String name, String fileName, String user, String host, String part1, String part2, String part3, String part4, String origName, int line, int column)
	{
		if (this.listener != null)
		{
			this.listener.onRecord(separator, name, fileName, user, host, part1, part2, part3, part4, origName, line, column);
		}
	}

	@Override
	public void onNotice(String filterType)
	{
		if (this.listener != null)
		{
			this.listener.onNotice(filterType);
		}
	}

	@Override
	public void onField(String key, String caption, String type, int field, String family, int length, String configType, String label, String flags, boolean explicit)
	{
		if (this.listener != null)
		{
			this.listener.onField(key, caption, type, field, family, length, configType, label, flags, explicit);
		}
	}
}
