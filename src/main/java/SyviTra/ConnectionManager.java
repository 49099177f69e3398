/*
 * Hands out data-access providers (CacheProvider) chosen by provider name and connection
 * properties, and keeps each initialized one in a pool for reuse. getConnection builds a sorted,
 * normalized key from the name and every property, returns the pooled provider on a hit, and on a
 * miss calls createConnection, initializes the result and stores it. createConnection picks the
 * concrete class by trying a fixed chain of supports checks in order. createFromConnection derives
 * a provider name and URL from an existing JDBC Connection and goes through createConnection
 * without pooling. closeAll closes and drops every pooled provider; it and getConnection both
 * synchronize on the pool.
 */
package SyviTra;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ConnectionManager {

  /**
   * Flat array of pairs: each even index holds a JDBC connection implementation class name, and
   * the next odd index holds the driver class used as the provider name for it.
   * createFromConnection steps by two and stops at the first match, so the earliest pair wins when
   * a connection class repeats; the length must stay even or the i + 1 read runs past the end.
   */
  private static final String[] DRIVER_CLASS_PAIRS = {
      "com.microsoft.sqlserver.jdbc.SQLServerConnection", "com.microsoft.sqlserver.jdbc.SQLServerDriver",
      "oracle.jdbc.OracleConnection", "oracle.jdbc.OracleDriver",
      "oracle.jdbc.OracleConnection", "oracle.jdbc.OracleDriver",
      "oracle.jdbc.driver.OracleConnection", "oracle.jdbc.driver.OracleDriver",
      "oracle.jdbc.OracleConnection", "oracle.jdbc.OracleDriver",
      "org.sqlite.Conn", "org.sqlite.JDBC",
      "org.sqlite.jdbc4.JDBC4Connection", "org.sqlite.JDBC",
      "cdata.jdbc.mysql.MySQLConnection", "cdata.jdbc.mysql.MySQLDriver",
      "cdata.jdbc.mariadb.MariaDBConnection", "cdata.jdbc.mariadb.MariaDBDriver",
      "cdata.jdbc.azuresynapse.AzureSynapseConnection", "cdata.jdbc.azuresynapse.AzureSynapseDriver",
      "cdata.jdbc.alloydb.AlloyDBConnection", "cdata.jdbc.alloydb.AlloyDBDriver",
      "cdata.jdbc.singlestore.SingleStoreConnection", "cdata.jdbc.singlestore.SingleStoreDriver",
      "cdata.jdbc.postgresql.PostgreSQLConnection", "cdata.jdbc.postgresql.PostgreSQLDriver",
      "cdata.jdbc.redshift.RedshiftConnection", "cdata.jdbc.redshift.RedshiftDriver",

      "com.ibm.db2.jcc.DB2Connection", "com.ibm.db2.jcc.DB2Driver",
      "cdata.jdbc.db2.DB2Connection", "cdata.jdbc.db2.DB2Driver",
      "com.vertica.jdbc.Driver.VerticaConnection", "com.vertica.jdbc.Driver",
      "sap.jdbc4.sqlanywhere.IConnection", "sap.jdbc4.sqlanywhere.IDriver",
      "cdata.jdbc.apachekafka.ApacheKafkaConnection", "cdata.jdbc.apachekafka.ApacheKafkaDriver",
      "cdata.jdbc.dynamics365.Dynamics365Connection", "cdata.jdbc.dynamics365.Dynamics365Driver",
      "cdata.jdbc.cds.CDSConnection", "cdata.jdbc.cds.CDSDriver",
      "cdata.jdbc.googlebigquery.GoogleBigQueryConnection", "cdata.jdbc.googlebigquery.GoogleBigQueryDriver",
      "cdata.jdbc.dynamicscrm.DynamicsCRMConnection", "cdata.jdbc.dynamicscrm.DynamicsCRMDriver",
      "cdata.jdbc.couchbasesync.CouchbaseSyncConnection", "cdata.jdbc.couchbasesync.CouchbaseSyncDriver",
      "cdata.jdbc.saphana.SAPHANAConnection", "cdata.jdbc.saphana.SAPHANADriver",
      "org.apache.derby.jdbc.EmbeddedConnection", "org.apache.derby.jdbc.EmbeddedDriver",
      "org.apache.derby.impl.jdbc.EmbedConnection", "org.apache.derby.jdbc.EmbeddedDriver",
      "org.mariadb.jdbc.MariaDbConnection", "org.mariadb.jdbc.Driver",
      "com.ibm.as400.access.AS400JDBCConnection", "com.ibm.as400.access.AS400JDBCDriver",

  };

  /**
   * Maps buildPoolKey strings to initialized providers. Every access in this class happens inside
   * synchronized (pool), so a miss check and its put cannot interleave with another caller's.
   */
  private Hashtable<String, CacheProvider> pool = new Hashtable<>();

  /** Settings passed to the created connections */
  protected ConnectionView context;

  /**
   * The context is handed to every ConnectionProperties built here and supplies the user
   * connection id and logger in createFromConnection.
   */
  public ConnectionManager(ConnectionView context){
    this.context = context;
  }

  /**
   * Two calls with the same name and the same properties in any insertion order share one
   * instance, because the key sorts property names. The whole check, create, initialize and put
   * runs under the pool lock, so one key never yields two providers, but a slow initialize also
   * blocks callers asking for other keys. If creation or initialize throws, nothing is stored and
   * the next call tries again.
   */
  public CacheProvider getConnection(final String providerName, final Hashtable hashtable) throws Exception {
    CacheProvider ds = null;
    // The key is built before createConnection runs, because that method may rewrite the
    // connectionstring entry of this same table; the pooled entry is therefore found again under
    // the caller's original settings.
    final String poolKey = buildPoolKey(providerName, hashtable);

    synchronized (pool) {
      if(pool.containsKey(poolKey) ){
        ds = pool.get(poolKey);
      }
      else{
        try {
          ds = createConnection(providerName, hashtable);
          // Initialize before put, so only an initialized provider ever enters the pool.
          ds.initialize();
          pool.put(poolKey, ds);
        } catch (final Exception ex) {
          throw ex;
        }
      }
    }
    return ds;
  }

  /**
   * Creates, but neither initializes nor pools, the provider for a name; the first check in the
   * chain that accepts the name wins, and any name no check claims ends up as JdbcDataAccess. The
   * caller's table can be changed: the connectionstring entry may be rewritten and, for CSV,
   * storesuppercaseidentifiers may be added.
   */
  public CacheProvider createConnection(String providerName, Hashtable hashtable) {
    CacheProvider ds = null;
    String poolKey = null;

    // The cast means a non-String value under this key throws ClassCastException.
    String connectionString = (String) hashtable.get("connectionstring");

    // "pooling://<provider>/<connection string>" overrides the provider name
    if (StringUtils.startsWith(connectionString, "pooling://", true)) {
      poolKey = providerName;
      // The search starts just after the ten-character prefix, so slashes in the prefix itself are
      // not found.
      final int idxSlash = connectionString.indexOf("/", "pooling://".length());
      if (idxSlash > -1) {
        providerName = connectionString.substring("pooling://".length(), idxSlash);
        connectionString = connectionString.substring(idxSlash + 1);
      }
      else {
        providerName = connectionString.substring("pooling://".length());
      }
      // Written back so the ConnectionProperties built next sees the stripped string.
      hashtable.put("connectionstring", connectionString);
    }
    ConnectionProperties cp = new ConnectionProperties(hashtable, context);
    if (FileDataAccess.supports(providerName)) {
      ds = new FileDataAccess(cp);
    }
    else if (CsvDataAccess.supports(providerName)) {
      // The default of "true" applies only when the caller set no value; the properties object is
      // rebuilt because the earlier one was made before the entry existed, and the added entry
      // stays in the caller's table.
      if (!hashtable.containsKey("storesuppercaseidentifiers"))
      {
        hashtable.put("storesuppercaseidentifiers", "true");
        cp = new ConnectionProperties(hashtable, context);
      }
      ds = new CsvDataAccess(cp, providerName);
    }
    else if (ExcelDataAccess.supports(providerName)) {
      ds = new ExcelDataAccess(cp);
    }
    else if (JsonDataAccess.supports(providerName)) {
      ds = new JsonDataAccess(cp);
    }
    else if (XmlDataAccess.supports(providerName)) {
      ds = new XmlDataAccess(cp);
    }
    else if (YamlDataAccess.supports(providerName)) {
      ds = new YamlDataAccess(cp);
    }
    else if (OdbcDataAccess.supports(providerName)) {
      ds = new OdbcDataAccess(cp);
    }
    else if (LegacyDataAccess.supports(providerName)) {
      ds = new LegacyDataAccess(cp);
    }
    else if (SqliteDataAccess.supports(providerName)) {
      ds = new SqliteDataAccess(cp);
    }
    else if (LegacyDataAccess.supportsAlternate(providerName)) {
      // The second argument selects the alternate mode, reached only for names
      // LegacyDataAccess.supports and the checks between rejected.
      ds = new LegacyDataAccess(cp, true);
    }
    else if (AccessDialect.isAccessDriver(providerName)) {
      ds = new AccessDialect(cp);
    }
    else if (MySqlDataAccess.supports(providerName)) {
      ds = new MySqlDataAccess(cp);
    }
    else if (MariaDbDataAccess.supports(providerName)) {
      ds = new MariaDbDataAccess(cp);
    }
    else if (PostgresDataAccess.supports(providerName)) {
      ds = new PostgresDataAccess(cp);
    }
    else if (StringUtils.equalsIgnoreCase(providerName, "cdata.jdbc.snowflake.SnowflakeDriver")) {
      ds = new SnowflakeDataAccess(cp);
    }
    else if (DerbyDataAccess.supports(providerName)) {
      ds = new DerbyDataAccess(cp);
    }
    else if (AzureSynapseDataAccess.supports(providerName)) {
      ds = new AzureSynapseDataAccess(cp);
    }
    else if (AlloyDbDataAccess.supports(providerName)) {
      ds = new AlloyDbDataAccess(cp);
    }
    else if (SingleStoreDataAccess.supports(providerName)) {
      ds = new SingleStoreDataAccess(cp);
    }
      else if (RedshiftDataAccess.supports(providerName)) {
          ds = new RedshiftDataAccess(cp);
      }
    else if (Db2DataAccess.supports(providerName)) {
      ds = new Db2DataAccess(cp);
    }
    else if (VerticaDataAccess.supports(providerName)) {
      ds = new VerticaDataAccess(cp);
    }
    else if (SapHanaDataAccess.supports(providerName)) {
      ds = new SapHanaDataAccess(cp);
    }
    else if (AS400DataAccess.supports(providerName)) {
      ds = new AS400DataAccess(cp);
    }
    else if (SqlAnywhereDataAccess.supports(providerName)) {
      ds = new SqlAnywhereDataAccess(cp);
    }
    else if (KafkaDataAccess.supports(providerName)) {
      ds = new KafkaDataAccess(cp);
    }
    else if (Dynamics365DataAccess.supports(providerName)) {
      ds = new Dynamics365DataAccess(cp);
    }
    else if (CdsDataAccess.supports(providerName)) {
      ds = new CdsDataAccess(cp);
    }
    else if (BigQueryDataAccess.supports(providerName)) {
      ds = new BigQueryDataAccess(cp);
    }
    else if (DynamicsCrmDataAccess.supports(providerName)) {
      ds = new DynamicsCrmDataAccess(cp);
    }
    else if (AzureDataAccess.supports(providerName)) {
      ds = new AzureDataAccess(cp);
    }
    else if (ExcelOnlineDataAccess.supports(providerName)) {
      ds = new ExcelOnlineDataAccess(cp);
    }
    else if (CouchbaseSyncDataAccess.isCouchbaseSyncName(providerName)) {
      ds = new CouchbaseSyncDataAccess(cp);
    }
    else if (SalesforceDataAccess.supports(providerName)) {
      ds = new SalesforceDataAccess(cp);
    }
    else if (SharePointDataAccess.supports(providerName)) {
      ds = new SharePointDataAccess(cp);
    }
    else if (HubSpotDataAccess.supports(providerName)) {
      ds = new HubSpotDataAccess(cp);
    }
    else if (ZohoDataAccess.supports(providerName)) {
      ds = new ZohoDataAccess(cp);
    }
    else if (OneDriveDataAccess.supports(providerName)) {
      ds = new OneDriveDataAccess(cp);
    }
    else if (providerName.startsWith("cdata.jdbc.")) {
      ds = new JdbcDataAccess(cp);
    }
    else if (GenericDataAccess.supports(providerName)) {
      // Unlike the other providers, this one also receives the raw property table.
      ds = new GenericDataAccess(cp, hashtable);
    }
    else if (ProviderFactory.supports(providerName)) {
      ds = ProviderFactory.create(cp);
    }
    else {
      // Fallback for every name no earlier branch accepted.
      ds = new JdbcDataAccess(cp);
    }

    if (poolKey != null) {
      ds.setPoolKey(poolKey);
    }

    return ds;
  }

  /**
   * Reads the URL from the connection's metadata as the connection string and the runtime class
   * name as the connection type, maps that type to a provider name, writes connectionstring,
   * userconnectionid and providername into props, and returns createConnection's result. Only the
   * URL reaches the new provider, not the Connection object. Returns null, after logging at level
   * 2 when a logger exists, if the URL cannot be read or is empty, or no provider name can be
   * derived.
   */
  public CacheProvider createFromConnection(Connection conn, Hashtable props) {
    String connectionString = null;
    String connectionType = null;
    String userConnectionId = this.context.getProperty("_userconnection");
    // A missing user connection id is logged but does not stop the method; it continues with an
    // empty id.
    if(StringUtils.isNullOrEmpty(userConnectionId)) {
      userConnectionId = "";
      connectionType = "";
      if(this.context != null && this.context.getLogger() != null) {
        this.context.getLogger().log(2, LogCategory.CORE.forSource("RealDbDataContextFactory"), "Retrieving the userConnectionId is failed. ConnectionType:" + connectionType);
      }
    }
    try
    {
      // If getMetaData or getURL throws, connectionString stays null and the method returns null
      // below.
      connectionString = conn.getMetaData().getURL();
      connectionType = conn.getClass().getName();
    } catch (Exception e) {
      if(this.context != null && this.context.getLogger() != null) {
        this.context.getLogger().log(2, LogCategory.CORE.forSource("RealDbDataContextFactory"), "Creating the RealDb data context is failed.");
      }
    }
    if(StringUtils.isNullOrEmpty(connectionString)) {
      if(this.context != null && this.context.getLogger() != null) {
        this.context.getLogger().log(2, LogCategory.CORE.forSource("RealDbDataContextFactory"), "The connection string is null or empty.");
      }
      return null;
    }
    if(StringUtils.isNullOrEmpty(connectionType))    {
      if(this.context != null && this.context.getLogger() != null) {
        this.context.getLogger().log(2, LogCategory.CORE.forSource("RealDbDataContextFactory"), "The providerName is not found. Connection Type: " + connectionType);
      }
      return null;
    }
    // Written before the provider name is resolved, so a null return further down still leaves
    // this entry in the caller's table.
    props.put("connectionstring", connectionString);

    String providerName = null;
    // The table is searched first; for example a connection class listed in an even slot yields
    // the driver class in the slot after it.
    for (int i = 0; i < DRIVER_CLASS_PAIRS.length; i += 2) {
      if(StringUtils.isEqual(connectionType, DRIVER_CLASS_PAIRS[i])){
        providerName = DRIVER_CLASS_PAIRS[i + 1];
        break;
      }
    }
    if(StringUtils.isNullOrEmpty(providerName)) {
      // Fallback: everything from the last "Connection" on is replaced with "Driver", e.g.
      // "a.b.FooConnection" becomes "a.b.FooDriver" and "a.b.FooConnectionImpl" also becomes
      // "a.b.FooDriver". A position of 0 or -1 leaves the name empty.
      int classNamePos = connectionType.lastIndexOf("Connection");
      if(classNamePos > 0) {
        providerName = connectionType.substring(0, classNamePos)  + "Driver";
      }
    }

    if(StringUtils.isNullOrEmpty(providerName)) {
      if(this.context != null && this.context.getLogger() != null) {
        this.context.getLogger().log(2, LogCategory.CORE.forSource("RealDbDataContextFactory"), "Retrieving the ProviderName is failed. ConnectionType:" + connectionType);
      }
      return null;
    }

    props.put("userconnectionid", userConnectionId);
    props.put("providername", providerName);

    return createConnection(providerName, props);
  }

  /**
   * An exception from one close is discarded so the remaining providers still get closed; the pool
   * is then emptied, and the next getConnection builds fresh providers. Holding the lock makes
   * concurrent getConnection calls wait until clearing is done.
   */
  public void closeAll()throws Exception{
    synchronized (pool) {
      Enumeration keys = pool.keys();

      while (keys.hasMoreElements()) {
        String key = (String) keys.nextElement();
        CacheProvider poolDs = pool.get(key);
        try {
          poolDs.close();
        } catch (Exception ex) {

        }
      }

      pool.clear();
    }
  }

  /**
   * Example: name "P" and properties {user=a, host=h} give "P;host='h';user='a';" before
   * normalization. An empty name yields only the properties part, and a null or empty table yields
   * only the name.
   */
  private static String buildPoolKey(final String providerName, final Hashtable hashtable) {
    final StringBuilder sbKey = new StringBuilder();
    if (!StringUtils.isNullOrEmpty(providerName)) {
      sbKey.append(providerName);
    }

    final StringBuilder sbProps = new StringBuilder();
    if (hashtable != null) {
      List<String> keys = new ArrayList<>();
      final Enumeration<String> enumKeys = hashtable.keys();
      while (enumKeys.hasMoreElements()) {
        keys.add(enumKeys.nextElement());
      }
      // Sorting makes the key independent of the table's iteration order.
      final String[] sortedKeys = StringUtils.sort(keys.toArray(new String[keys.size()]));
      for (final String key : sortedKeys) {
        // The cast means a non-String value throws ClassCastException.
        sbProps.append(key).append("=").append("'").append((String) hashtable.get(key)).append("';");
      }
    }

    if (sbProps.length() > 0) {
      if (sbKey.length() > 0) {
        sbKey.append(";");
      }
      sbKey.append(sbProps.toString());
    }
    return StringUtils.normalize(sbKey.toString());
  }

}
