package SyviTra;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The data access of a legacy source, over its JDBC driver. It is picked by a driver class of its
 * package or, as the alternate, by its short name "Legacy"; a short name is no class to load, so
 * the alternate opens the connection string's URL through whichever driver takes it.
 */
public class LegacyDataAccess extends JdbcDataAccess {
	private final boolean alternate;

	public LegacyDataAccess(ConnectionView settings) {
		this(settings, false);
	}

	public LegacyDataAccess(ConnectionView settings, boolean alternate) {
		super(settings);
		this.alternate = alternate;
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "legacy");
	}

	public static boolean supportsAlternate(String providerName) {
		return StringUtils.equalsIgnoreCase(providerName, "Legacy");
	}

	@Override
	protected Connection open() throws SQLException {
		if (alternate && connection == null) {
			connection = DriverManager.getConnection(settings.getProperty("connectionstring"));
		}
		return super.open();
	}
}
