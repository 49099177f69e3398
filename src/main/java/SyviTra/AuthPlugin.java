package SyviTra;

/**
 * Receives the connection config an authenticator filled in, such as the sign-in url.
 */
public interface AuthPlugin {
	void configure(ConnectionConfig manager) throws ConfigException;
}
