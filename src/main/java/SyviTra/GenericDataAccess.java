package SyviTra;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The data access of any JDBC driver on the class path that no other data access names. The
 * connection properties other than those the connection manager itself reads are handed to the
 * driver as its connection properties (such as user and password).
 */
public class GenericDataAccess extends JdbcDataAccess {
	private final Hashtable properties;

	public GenericDataAccess(ConnectionView settings, Hashtable properties) {
		super(settings);
		this.properties = properties;
	}

	/** Whether the provider name is a JDBC driver class that loads; loading it registers it. */
	public static boolean supports(String providerName) {
		try {
			return !StringUtils.isNullOrEmpty(providerName) && Driver.class.isAssignableFrom(Class.forName(providerName));
		} catch (ClassNotFoundException | LinkageError e) {
			return false;
		}
	}

	@Override
	protected Connection open() throws SQLException {
		if (connection == null) {
			Properties info = new Properties();
			for (Object key : properties.keySet()) {
				if (!"connectionstring".equals(key) && !"providername".equals(key) && !"userconnectionid".equals(key)) {
					info.put(key, String.valueOf(properties.get(key)));
				}
			}
			connection = DriverManager.getConnection(settings.getProperty("connectionstring"), info);
		}
		return connection;
	}
}
