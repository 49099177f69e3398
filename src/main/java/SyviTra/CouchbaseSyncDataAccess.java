/*
 * Adapts the generic JDBC data access to a sync-mode provider. The provider is recognised by its
 * short name or its driver class name, and the inherited capabilities are reported with syncMode
 * switched on. It returns an empty default schema and a fixed list of six column types.
 * createIfMissing issues a create-database command when a table's column lookup returns columns.
 */
package SyviTra;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

public class CouchbaseSyncDataAccess extends JdbcDataAccess {
	public static final String CONNECTION_CLASS = "cdata.jdbc.couchbasesync.CouchbaseSyncConnection";
	public static final String DRIVER_CLASS = "cdata.jdbc.couchbasesync.CouchbaseSyncDriver";

	public CouchbaseSyncDataAccess(ConnectionView connSettings) {
		super(connSettings);
	}

	@Override
	public String getProviderName() {
		return "SyncCouchbase";
	}
	
	public static boolean isCouchbaseSyncName(String name) {
		// Matching is case-insensitive against either the provider name or DRIVER_CLASS; null or
		// empty input returns false.
		return (!StringUtils.isNullOrEmpty(name) && (StringUtils.equalsIgnoreCase(name, "SyncCouchbase") || StringUtils.equalsIgnoreCase(name, DRIVER_CLASS)));
	}

	@Override
	public DriverCapabilities getCapabilities() {
		DriverCapabilities capabilities = super.getCapabilities();
		// The inherited capability object is changed and returned, so every other capability stays
		// as the superclass reports it.
		capabilities.syncMode = true;
		return capabilities;
	}

	@Override
	public String getDataAccessClassName() {
		return "CDATASyncCouchbaseDataAccess";
	}


    @Override
    public String getDefaultSchema(boolean addQuotes) throws Exception {
        // Returns an empty string whatever addQuotes is, so callers get no schema prefix.
        return "";
    }



	@Override
	protected Vector getTypeInfo() throws SQLException {
		// Each entry fills the same fields: a type name, a code, precision, a create template and
		// native name. VARCHAR uses 12, INTEGER 4, DATE 91 and TIME 92, the java.sql.Types values,
		// while BIT uses Types.BOOLEAN.
		Vector vector = new Vector();

        TypeInfo typeInfo = new TypeInfo();
        typeInfo.typeName = "VARCHAR";
        typeInfo.dataType = 12;
        typeInfo.precision = 2147483647;
        // The {0} placeholder in the create template is filled with the "length" parameter named
        // in createParams.
        typeInfo.createFormat = "VARCHAR({0})";
        typeInfo.createParams = "length";
        typeInfo.nativeName = "VARCHAR";
        typeInfo.fixedLength = false;
        typeInfo.searchable = true;
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        vector.add(typeInfo);

        typeInfo = new TypeInfo();
        typeInfo.typeName = "BIT";
        typeInfo.dataType = Types.BOOLEAN;
        typeInfo.precision = 1;
        typeInfo.createFormat = "BIT";
        typeInfo.createParams = null;
        typeInfo.nativeName = "BIT";
        typeInfo.fixedLength = true;
        typeInfo.searchable = true;
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        vector.add(typeInfo);

        typeInfo = new TypeInfo();
        typeInfo.typeName = "INTEGER";
        typeInfo.dataType = 4;
        typeInfo.precision = 10;
        typeInfo.createFormat = "INTEGER";
        typeInfo.createParams = null;
        typeInfo.nativeName = "INTEGER";
        typeInfo.fixedLength = true;
        typeInfo.searchable = true;
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        vector.add(typeInfo);
         
        typeInfo = new TypeInfo();
        typeInfo.typeName = "DATE";
        typeInfo.dataType = 91;
        typeInfo.precision = 3;
        typeInfo.createFormat = "DATE";
        typeInfo.createParams = null;
        typeInfo.nativeName = "DATE";
        typeInfo.fixedLength = true;
        typeInfo.searchable = true;
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        vector.add(typeInfo);
         
        typeInfo = new TypeInfo();
        typeInfo.typeName = "TIME";
        typeInfo.dataType = 92;
        typeInfo.precision = 5;
        typeInfo.createFormat = "TIME";
        typeInfo.createParams = null;
        typeInfo.nativeName = "TIME";
        typeInfo.fixedLength = true;
        typeInfo.searchable = true;
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        vector.add(typeInfo);
         
        typeInfo = new TypeInfo();
        typeInfo.typeName = "TIMESTAMP";
        // This entry keeps its own dataType code and carries the JDBC timestamp code 93 separately
        // in jdbcType; its native name is TIMESTAMP_TZ.
        typeInfo.dataType = 132184;
        typeInfo.jdbcType = 93;
        typeInfo.precision = 8;
        typeInfo.createFormat = "TIMESTAMP";
        typeInfo.createParams = null;
        typeInfo.nativeName = "TIMESTAMP_TZ";
        typeInfo.fixedLength = true;
        typeInfo.searchable = true;
        typeInfo.literalPrefix = null;
        typeInfo.literalSuffix = null;
        vector.add(typeInfo);
		
		return vector;
	}

    @Override
    public void createIfMissing(final TableReference resource, final boolean createWorkspace) throws Exception {

        boolean isNewWorkspace = false;

        // Any failure in the column lookup is swallowed and leaves the flag false, so no command
        // is run.
        try {
            final ColumnDef[] columns = this.getColumns(resource.getCatalog(), resource.getSchema(), resource.getName(), (String) null);
            // The flag turns true only when the lookup returns at least one column; a null or
            // empty result leaves it false. createWorkspace is not consulted.
            if (columns != null && columns.length > 0) isNewWorkspace = true;
        }
        catch (Exception ex) {
        }

        if (isNewWorkspace) {
        	CreateDatabaseRequest action = new CreateDatabaseRequest(null);
            action.setTable(resource);

            // The command is turned into SQL through the default dialect, parsed into a statement,
            // and executed once with no parameters.
            SqlDialect qb = SqlDialect.createDefault();
            qb.addCommand(action);

            QueryRequest cmd = new QueryRequest(SqlStatement.parse(qb.getRunner()), 1);
            this.execute(cmd, null, 0);
        }
    }

}
