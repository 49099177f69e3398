package SyviTra;

/**
 * A plugin that is handed the config an authenticator filled with new tokens, to store them.
 */
public interface TokenRefresher extends AuthPlugin {
	void refresh(ConnectionConfig config) throws ConfigException;

	default void configure(ConnectionConfig config) throws ConfigException {
		refresh(config);
	}
}
