package SyviTra;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One OAuth call in progress: its attributes (such as the "connection" settings), its named
 * parameters, the config that the authenticator reads and fills in, and its outputs.
 * authenticate runs an authenticator on a child request over the given config; the child's
 * proceed hands that config on to the plugin.
 */
public class OAuthRequest {
	private final Map<String, Object> attributes;
	private final Map<String, String> parameters;
	private final Map<String, String> outputs = new LinkedHashMap<>();
	private ConnectionConfig config = new ConnectionConfig();
	private AuthPlugin plugin;

	public OAuthRequest() {
		this(new HashMap<>(), new LinkedHashMap<>());
	}

	private OAuthRequest(Map<String, Object> attributes, Map<String, String> parameters) {
		this.attributes = attributes;
		this.parameters = parameters;
	}

	@SuppressWarnings("unchecked")
	public <T> T getAttribute(String name) {
		return (T) attributes.get(name);
	}

	/** The attributes themselves; a record reader puts each record's values here. */
	public Map<String, Object> getAttributes() {
		return attributes;
	}

	/** The config that a record handler reads the record from. */
	public ConnectionConfig getFormatContext() {
		return config;
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public String getParam(String name) {
		return parameters.get(name);
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}

	/** Sets a parameter to a value of any kind, kept as its text; a script engine's request also hands its scripts the value itself. */
	public void setParameter(String name, Object value) throws ConfigException {
		setParameter(name, value == null ? null : value.toString());
	}

	/**
	 * The names of the parameters that match the pattern, in the order they were set; a pattern
	 * ending in '*' matches every name that starts with the part before it.
	 */
	public String[] findParameterNames(String pattern) {
		boolean prefix = pattern.endsWith("*");
		String start = prefix ? pattern.substring(0, pattern.length() - 1) : pattern;
		return parameters.keySet().stream().filter(n -> prefix ? n.startsWith(start) : n.equals(start)).toArray(String[]::new);
	}

	/** The request's parameters, which buildConnection applies to a new config. */
	public Map<String, String> getProperties() {
		return parameters;
	}

	public String getProperty(String name) {
		return config.getProperty(name);
	}

	public void setProperty(String name, String value) {
		config.setProperty(name, value);
	}

	public ConnectionConfig getConfiguration() {
		return config;
	}

	public ConnectionConfig createConfig() {
		return new ConnectionConfig();
	}

	public String getOutput(String name) {
		return outputs.get(name);
	}

	public void setOutput(String name, String value) {
		outputs.put(name, value);
	}

	public void authenticate(RequestAction authenticator, ConnectionConfig manager, AuthPlugin plugin) throws ConfigException {
		OAuthRequest child = new OAuthRequest(attributes, parameters);
		child.config = manager;
		child.plugin = plugin;
		authenticator.execute(child);
	}

	/** Applies the request's parameters, such as a url set by a plugin, to its config. */
	public void refresh() {
		StringUtils.applyProperties(parameters, config, true);
	}

	/**
	 * Writes the config's oauthaccesstoken, oauthrefreshtoken and expiresin to the
	 * OAuthSettingsLocation file, when one is set.
	 */
	public void saveProperties() throws ConfigException {
		String location = config.getProperty("OAuthSettingsLocation");
		if (StringUtils.isEmpty(location)) {
			return;
		}
		java.util.Properties saved = new java.util.Properties();
		for (String name : new String[] { "oauthaccesstoken", "oauthrefreshtoken", "expiresin" }) {
			if (config.getProperty(name) != null) {
				saved.setProperty(name, config.getProperty(name));
			}
		}
		try (java.io.OutputStream out = new java.io.FileOutputStream(location)) {
			saved.store(out, null);
		} catch (java.io.IOException e) {
			throw ErrorFactory.wrap(e, LogCategory.RSB);
		}
	}

	/** Runs the action on this request. */
	public void run(RequestAction action) throws ConfigException {
		action.execute(this);
	}

	/** Runs a script file; only a script engine's request (EngineRequest) has a context to run one in. */
	public void runFile(String path) throws ConfigException {
		throw new ConfigException("script", "This request cannot run the script " + path + ".");
	}

	public void proceed() throws ConfigException {
		if (plugin != null) {
			plugin.configure(config);
		}
	}
}
