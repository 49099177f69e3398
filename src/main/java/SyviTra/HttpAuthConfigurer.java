package SyviTra;

/**
 * Applies the connection's proxy and firewall settings to an HTTP call's config.
 */
public final class HttpAuthConfigurer {
	private HttpAuthConfigurer() {
	}

	/** The keyed hash (JCA name such as "HMACSHA256", any case) of data under key. */
	public static byte[] hmac(String algorithm, byte[] key, byte[] data) throws java.security.GeneralSecurityException {
		javax.crypto.Mac mac = javax.crypto.Mac.getInstance(algorithm);
		mac.init(new javax.crypto.spec.SecretKeySpec(key, algorithm));
		return mac.doFinal(data);
	}

	/** The hash (JCA name such as "SHA256") of data. */
	public static byte[] digest(String algorithm, byte[] data) throws java.security.GeneralSecurityException {
		return java.security.MessageDigest.getInstance(algorithm).digest(data);
	}

	/** Connection property, then the config name that the HTTP call reads. */
	private static final String[][] SETTINGS = {
			{ "ProxyAutoDetect", "proxy_auto" }, { "ProxyServer", "proxy_server" }, { "ProxyPort", "proxy_port" },
			{ "ProxyUser", "proxy_user" }, { "ProxyPassword", "proxy_password" }, { "ProxyAuthScheme", "proxy_authscheme" },
			{ "ProxySSLType", "proxy_ssltype" }, { "FirewallType", "firewall_type" }, { "FirewallServer", "firewall_server" },
			{ "FirewallPort", "firewall_port" }, { "FirewallUser", "firewall_user" }, { "FirewallPassword", "firewall_password" } };

	public static void configure(ConnectionConfig config, ProviderSession connection) {
		if (connection != null)
			configure(config, connection::getProperty);
	}

	public static void configure(ConnectionConfig config, ConnectionView connection) {
		if (connection != null)
			configure(config, connection::getProperty);
	}

	private static void configure(ConnectionConfig config, java.util.function.UnaryOperator<String> connection) {
		for (String[] setting : SETTINGS) {
			String value = connection.apply(setting[0]);
			if (!StringUtils.isEmpty(value)) {
				config.setProperty(setting[1], value);
			}
		}
	}
}
