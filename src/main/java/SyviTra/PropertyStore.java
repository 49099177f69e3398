package SyviTra;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings behind SettingsWrapper: whether it is enabled, the catalog, the timeout, the
 * schema, the host, the user, the port, the password and the read-only flag. flush writes them as
 * "Name=value" lines, which getData gives; refresh reads the last written lines back, dropping the
 * changes made since, and finish writes them and disables the store. clearState empties every
 * setting and release also drops the written lines. formatValue gives a setting's value as text by
 * its name. Each change is logged through the owner, except while initializing (the wrapper
 * applying its defaults).
 */
class PropertyStore {
	private static final String[] NAMES = { "Enabled", "Catalog", "Timeout", "Schema", "Host", "User", "Port", "Password", "ReadOnly" };

	/** True while SettingsWrapper applies its defaults. */
	boolean initializing;
	private final Loggable owner;
	private final Map<String, String> values = new LinkedHashMap<>();
	private byte[] data = new byte[0];

	PropertyStore(Loggable owner, Object outer) {
		this.owner = owner;
	}

	private String get(String name) {
		return values.getOrDefault(name, "");
	}

	private int getInt(String name) {
		String value = get(name);
		return value.isEmpty() ? 0 : Integer.parseInt(value);
	}

	private void set(String name, String value) {
		values.put(name, value == null ? "" : value);
		if (!initializing)
			owner.forwardLog(2, name + " set to " + (name.equals("Password") ? "****" : get(name)));
	}

	public void setEnabled(boolean value) { set("Enabled", String.valueOf(value)); }
	public String getCatalog() { return get("Catalog"); }
	public void setCatalog(String value) { set("Catalog", value); }
	public int getTimeout() { return getInt("Timeout"); }
	public String getSchema() { return get("Schema"); }
	public void setSchema(String value) { set("Schema", value); }
	public String getHost() { return get("Host"); }
	public void setHost(String value) { set("Host", value); }
	public String getUser() { return get("User"); }
	public void setUser(String value) { set("User", value); }
	public int getPort() { return getInt("Port"); }
	public String getPassword() { return get("Password"); }
	public void setPassword(String value) { set("Password", value); }
	public boolean isReadOnly() { return Boolean.parseBoolean(get("ReadOnly")); }
	public void setReadOnly(boolean value) { set("ReadOnly", String.valueOf(value)); }

	public void setTimeout(int value) throws ParseException {
		if (value < 0)
			throw new ParseException(1, "The timeout cannot be negative: " + value);
		set("Timeout", String.valueOf(value));
	}

	public void setPort(int value) throws ParseException {
		if (value < 0 || value > 65535)
			throw new ParseException(1, "The port must be between 0 and 65535: " + value);
		set("Port", String.valueOf(value));
	}

	/** The lines written by the last flush. */
	public byte[] getData() {
		return data.clone();
	}

	public void clearState() throws ParseException {
		values.clear();
	}

	/** The value of the named setting (any case) as text. */
	public String formatValue(String name) throws ParseException {
		for (String known : NAMES)
			if (known.equalsIgnoreCase(name))
				return get(known);
		throw new ParseException(1, "Unknown setting: " + name);
	}

	public void flush() throws ParseException {
		StringBuilder text = new StringBuilder();
		for (String name : NAMES)
			text.append(name).append('=').append(get(name)).append('\n');
		data = text.toString().getBytes(StandardCharsets.UTF_8);
	}

	public void finish() throws ParseException {
		setEnabled(false);
		flush();
	}

	public void refresh() throws ParseException {
		values.clear();
		for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0)
				values.put(line.substring(0, eq), line.substring(eq + 1));
		}
	}

	public void release() throws ParseException {
		values.clear();
		data = new byte[0];
	}
}
