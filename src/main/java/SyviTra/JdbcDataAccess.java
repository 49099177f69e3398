package SyviTra;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A data access over a JDBC driver: the "providername" property names the driver class and the
 * "connectionstring" property is its URL. The connection opens on first use; type lists, columns
 * and statements hand on to it.
 */
public class JdbcDataAccess extends CacheProvider {
	protected final ConnectionView settings;

	public JdbcDataAccess(ConnectionView settings) {
		super(null);
		this.settings = settings;
	}

	protected Connection open() throws SQLException {
		if (connection == null) {
			String driver = settings.getProperty("providername");
			try {
				if (driver != null) {
					Class.forName(driver);
				}
			} catch (ClassNotFoundException e) {
				throw new SQLException("The driver class " + driver + " is not on the class path.", e);
			}
			connection = DriverManager.getConnection(settings.getProperty("connectionstring"));
		}
		return connection;
	}

	public String getProviderName() {
		return settings.getProperty("providername");
	}

	/** Whether the provider name is one of the driver class names, in any case. */
	static boolean isDriver(String providerName, String... driverClasses) {
		for (String driverClass : driverClasses) {
			if (StringUtils.equalsIgnoreCase(providerName, driverClass)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the provider name is a driver class in the package of the named source, which is
	 * its name in lower case under "cdata.jdbc.", as in "cdata.jdbc.csv.CSVDriver" for "csv".
	 */
	static boolean inPackage(String providerName, String source) {
		return StringUtils.startsWith(providerName, "cdata.jdbc." + source + ".", true);
	}

	public DriverCapabilities getCapabilities() {
		return new DriverCapabilities();
	}

	public String getDataAccessClassName() {
		return getClass().getSimpleName();
	}

	public String getDefaultSchema(boolean addQuotes) throws Exception {
		String schema = open().getSchema();
		return schema == null || !addQuotes ? schema : '"' + schema.replace("\"", "\"\"") + '"';
	}

	/**
	 * The types the driver lists, one TypeInfo each; a type with create parameters is declared
	 * with them in parentheses.
	 */
	protected Vector getTypeInfo() throws SQLException {
		Vector<TypeInfo> types = new Vector<>();
		try (ResultSet rs = open().getMetaData().getTypeInfo()) {
			while (rs.next()) {
				TypeInfo type = new TypeInfo();
				type.typeName = rs.getString("TYPE_NAME");
				type.nativeName = type.typeName;
				type.dataType = rs.getInt("DATA_TYPE");
				type.jdbcType = type.dataType;
				type.precision = rs.getInt("PRECISION");
				type.literalPrefix = rs.getString("LITERAL_PREFIX");
				type.literalSuffix = rs.getString("LITERAL_SUFFIX");
				type.createParams = rs.getString("CREATE_PARAMS");
				type.createFormat = type.createParams == null || type.createParams.isEmpty() ? type.typeName : type.typeName + "({0})";
				type.fixedLength = rs.getBoolean("FIXED_PREC_SCALE");
				type.searchable = rs.getInt("SEARCHABLE") != DatabaseMetaData.typePredNone;
				types.add(type);
			}
		}
		return types;
	}

	/**
	 * The columns of a table, each with its name and the source's type name.
	 */
	public ColumnDef[] getColumns(String catalog, String schema, String table, String column) throws Exception {
		List<ColumnDef> columns = new ArrayList<>();
		try (ResultSet rs = open().getMetaData().getColumns(catalog, schema, table, column)) {
			while (rs.next()) {
				columns.add(new ColumnDef(rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME")));
			}
		}
		return columns.toArray(new ColumnDef[0]);
	}

	/**
	 * Makes sure the resource's schema is there when a workspace is to be created.
	 */
	public void createIfMissing(TableReference resource, boolean createWorkspace) throws Exception {
		if (createWorkspace && resource.getSchema() != null) {
			try (ResultSet rs = open().getMetaData().getSchemas(resource.getCatalog(), resource.getSchema())) {
				if (rs.next()) {
					return;
				}
			}
			open().createStatement().execute("CREATE SCHEMA \"" + resource.getSchema().replace("\"", "\"\"") + "\"");
		}
	}

	/**
	 * Runs a statement with its parameter values (null for none) and the timeout in seconds
	 * (0 for none); returns the rows it changed, or -1 for a query.
	 */
	public int execute(QueryRequest request, Parameters parameters, int timeout) throws Exception {
		try (PreparedStatement statement = open().prepareStatement(((Sql) request.getSql()).getQueryText())) {
			statement.setQueryTimeout(timeout);
			for (int i = 0; parameters != null && i < parameters.size(); i++) {
				statement.setObject(i + 1, parameters.get(i).getValue());
			}
			return statement.execute() ? -1 : statement.getUpdateCount();
		}
	}
}
