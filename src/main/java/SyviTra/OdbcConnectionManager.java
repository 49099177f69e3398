/*
 * Keeps one driver connection opened from a connection string and runs metadata queries (tables,
 * columns, views, procedures), row previews, updates and schema statements over it. connect
 * validates the license once, creates the DriverManagerFacade on first use from a context built
 * around propertiesStore, then stores and opens the connection. connect records any failure in
 * lastError instead of throwing it, while connectStrict rethrows it. Most query helpers get their
 * cursor from buildFilteredQuery, read it, and in finally close the reader and then the cursor,
 * ignoring close failures. Most methods return an empty result or do nothing while no connection
 * is set.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class OdbcConnectionManager {

	private FactoryBase driverManager;
	/**
	 * Null until a connect call succeeds; most methods check it and treat null as "nothing to do".
	 */
	private ProviderSession connection = null;
	/**
	 * Holds only the failure from the latest connect call, because connect clears it before it
	 * tries anything.
	 */
	private Exception lastError = null;
	/**
	 * Set by checkLicense once validation returns normally, or forced by setChecked; while true,
	 * connect skips the license check.
	 */
	private boolean checked = false;
	private boolean initialized = false;

	private HttpEndpoint propertiesStore = new HttpEndpoint();
	/**
	 * The context wraps propertiesStore and is handed to the ConnectionFactory made the first
	 * time connect runs.
	 */
	private BindingFactory context = new BindingFactory(this.propertiesStore);

	public ProviderSession getConnection() {
		return this.connection;
	}

	public void connect(String connString) {
		this.lastError = null;
		try {
			if (!this.checked) {
				// If this throws, the catch below stores the exception and no connect is
				// attempted; checked stays false, so the next call validates again.
				checkLicense(connString);
			}
			if (this.driverManager == null) {
				// Created lazily once and reused by every later connect call.
				this.driverManager = new ConnectionFactory(this.context);
			}
			this.connection = (ProviderSession) this.driverManager.connect("ODBC Driver", connString, null, null);
			// The driver may hand back an already open connection, so open is called only when
			// isOpen reports false.
			if (this.connection != null && !this.connection.isOpen()) {
				this.connection.open();
			}
		} catch (Exception ex) {
			// Every failure, the license check included, lands here rather than reaching the
			// caller, who must inspect getLastError or use connectStrict.
			this.lastError = ex;
		}
	}

	public void connectStrict(String connString) throws Exception {
		// Reuses connect and then turns the stored failure into a thrown one; checkConnected runs
		// only when connect recorded no error.
		connect(connString);
		if (lastError != null) {
			throw lastError;
		}
		connection.ping();
	}

	public void closeConnection() {
		if (this.connection != null) {
			try {
				// Close failures are ignored and the field is not cleared, so getConnection still
				// returns the closed object afterwards.
				this.connection.close();
			} catch (Exception ex) {
			}
		}
	}

	public void shutdown() {
		HttpEndpoint store = this.propertiesStore;
		if (store != null) {
			try {
				store.openConnection();
			} catch (Exception ex) {
			}
		}
	}

	public void setChecked(boolean value) {
		this.checked = value;
	}

	public Exception getLastError() {
		return this.lastError;
	}

	public List<String[]> listTables() throws Exception {
		List<String[]> list = new ArrayList<>();
		Cursor cursor = null;
		ResultCursor reader = null;
		try {
			if (this.connection != null) {
				cursor = queryDefault(connection,
						"select CatalogName, SchemaName, TableName, TableType, Description from sys_tables");
				reader = cursor.execute(cursor.getParameters());
				while (reader.next()) {
					// Rows whose SchemaName (index 1) equals "UserViews", ignoring case, are
					// skipped here; listViews queries that schema separately, and the null check
					// guards the comparison.
					if (reader.getValue(1) != null && StringUtils.equalsIgnoreCase((String) reader.getValue(1), "UserViews"))
						continue;
					// The five strings keep the order of the select list: catalog, schema, table,
					// type, description.
					list.add(new String[] { (String) reader.getValue(0), (String) reader.getValue(1), (String) reader.getValue(2),
							(String) reader.getValue(3), (String) reader.getValue(4) });
				}
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ex) {
				}
			}
		}
		return list;
	}

	public List<String[]> listColumns(String strCatelog, String strSchema, String strTableName) throws Exception {
		List<String[]> list = new ArrayList<>();
		Cursor cursor = null;
		ResultCursor reader = null;
		try {
			// Empty filter values are left out by buildFilteredQuery, so passing all three empty
			// lists every column; non-empty values go to LIKE, so wildcards in them match
			// patterns.
			String query = "SELECT ColumnName, DataTypeName, Length, IsKey, IsReadOnly, Description FROM sys_tablecolumns";
			String[] columns = { "CatalogName", "SchemaName", "TableName" };
			String[] values = { strCatelog, strSchema, strTableName };
			cursor = buildFilteredQuery(connection, query, columns, values);
			reader = cursor.execute(cursor.getParameters());
			// The counter advances only when a name is missing, so unnamed columns become
			// UnknowColumn_0, UnknowColumn_1 and so on in the order they appear.
			for (int unknowColIndex = 0; reader.next(); ) {
				String name = (String) reader.getValue(0);
				if (StringUtils.isEmpty(name))
					name = "UnknowColumn_" + unknowColIndex++;
				String type = (String) reader.getValue(1);
				if (StringUtils.isEmpty(type))
					type = "string";
				// The numeric length is turned into its decimal text, for example 255 becomes
				// "255".
				String length = (reader.getValue(2) == null) ? "" : ((Integer) reader.getValue(2)).intValue() + "";
				if (StringUtils.isEmpty(length))
					length = "";
				boolean isPrimaryKey = ((Boolean) reader.getValue(3)).booleanValue();
				boolean isReadOnly = ((Boolean) reader.getValue(4)).booleanValue();
				String dscp = (String) reader.getValue(5);
				if (StringUtils.isEmpty(dscp)) {
					dscp = "";
				}
				// Key and read-only flags are stored as the text "true" or "false" so the row
				// stays a String array.
				list.add(new String[] { name, type, length, isPrimaryKey + "", isReadOnly + "", dscp });
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ex) {
				}
			}
		}
		return list;
	}

	public List<Object[]> queryPreview(String catalogName, String schemaName, String tableName) throws Exception {
		List<Object[]> list = new ArrayList<>();
		Cursor cursor = null;
		ResultCursor reader = null;
		try {
			if (this.connection != null) {
				// The statement is built as a tree rather than as text: a wildcard column list,
				// the catalog, schema and table as the source, and a constant limit of 100 rows.
				SqlDialect qb = SqlDialect.create(connection.getDialect());
				QueryNode select = new QueryNode(null);
				select.columns.add(new Expression(new WildcardNode(), null));
				select.setTable(TableReference.create(catalogName, schemaName, tableName).resolve());
				select.limit = new LimitClause(new ConstantNode(ValueType.NUMBER, "100"), null);
				cursor = queryDefault(connection, qb.buildSelect(select));
				reader = cursor.execute(new Parameters());
				// The column count is taken once from the result header, so every row array has
				// that size; null values become "" and others use toString.
				int colCount = reader.getColumnCount();
				while (reader.next()) {
					String[] rec = new String[colCount];
					for (int i = 0; i < colCount; i++) {
						if (reader.getValue(i) == null) {
							rec[i] = "";
						} else {
							rec[i] = reader.getValue(i).toString();
						}
					}
					list.add(rec);
				}
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception ex) {
				}
			}
		}
		return list;
	}

	/**
	 * Runs a query on this manager's connection, or on the given one when none is set.
	 * If the statement needs an open connection and it is closed, reconnects with the
	 * given connection's connection string first. The caller closes the returned cursor.
	 */
	public ResultCursor executeQuery(ProviderSession conn, String query) throws Exception {
		ProviderSession usingConn = (this.connection != null) ? this.connection : conn;
		// When no manager connection is set, conn must be non-null, because it is dereferenced
		// here.
		Cursor cursor = usingConn.getFetcherFactory().createCursor(usingConn, 1, query);
		if ((cursor.getFlags() & 2) > 0 && !usingConn.isOpen()) {
			connect(conn.getConnectionString());
			if (getLastError() != null) {
				throw getLastError();
			}
			// The cursor was created against usingConn, so it is rebound to the connection that
			// connect just stored before it executes.
			try {
				cursor.close();
			} catch (Exception ex) {
			}
			cursor = this.connection.getFetcherFactory().createCursor(this.connection, 1, query);
		}
		return cursor.execute(new Parameters());
	}

	public List<String[]> listViews() throws Exception {
		List<String[]> list = new ArrayList<>();
		Cursor cursor = null;
		ResultCursor reader = null;
		try {
			if (this.connection != null) {
				// The schema name is formatted into the SQL text as a literal; although five
				// columns are selected, only catalog, schema and table go into each row.
				String query = String.format(
						"SELECT CatalogName ,SchemaName ,TableName ,TableType, Description FROM sys_tables WHERE TableType = 'VIEW' AND SchemaName = '%s'",
						"UserViews");
				cursor = queryDefault(connection, query);
				reader = cursor.execute(cursor.getParameters());
				while (reader.next()) {
					list.add(new String[] { (String) reader.getValue(0), (String) reader.getValue(1), (String) reader.getValue(2) });
				}
			}
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}

	public void runSchemaStatement(String viewName, String viewQuery) throws Exception {
		Cursor cursor = null;
		ResultCursor reader = null;
		try {
			// With no connection this returns at once; the finally block still runs but has
			// nothing to close.
			if (this.connection == null)
				return;
			SqlParseContext connSetting = this.connection.getDialect();
			CreateViewStatement sqlHandler = new CreateViewStatement(connSetting);
			// The view name goes in as the statement's column list, and the parsed viewQuery
			// supplies the select; a parse error from Sql.parse propagates to the caller.
			sqlHandler.setReplace(true);
			sqlHandler.setTarget(TableReference.create(null, null, viewName));
			String sql = viewQuery;
			Sql parsed = Sql.parse(sql);
			sqlHandler.setQuery(parsed.asSelect());
			SqlDialect qb = SqlDialect.create(connSetting);
			qb.addCommand(sqlHandler);
			cursor = queryDefault(connection, qb.getRunner());
			// Executes with null parameters, because the statement tree carries no bound values.
			reader = cursor.execute((Parameters) null);
			return;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}

	}

	public List<HashMap<String, Object>[]> listProcedures() {
		List<HashMap<String, Object>[]> procedures = new ArrayList<>();
		try {
			if (this.connection == null) {
				return procedures;
			}
			// Each name in the CreateSchemaProcedures option list is normalised and looked up in
			// the connection's current catalog and schema.
			for (String item : this.connection.getOptionList(ConnectionOption.CreateSchemaProcedures)) {
				CatalogInfo[] procInfo = getProcedures(this.connection.getCatalog(), this.connection.getDefaultSchema(),
						StringUtils.normalize(item));
				// A name is used only when it matches exactly one procedure and that procedure has
				// at least one parameter; otherwise it is skipped silently.
				if (procInfo == null || procInfo.length != 1) {
					continue;
				}
				ColumnDesc[] procParams = this.connection.getProcedureParameters(this.connection.getCatalog(), this.connection.getDefaultSchema(),
						StringUtils.normalize(item));
				if (procParams == null || procParams.length <= 0) {
					continue;
				}
				List<HashMap<String, Object>> procInputs = new ArrayList<>();
				for (ColumnDesc param : procParams) {
					HashMap<String, Object> procInput = new HashMap<>();
					procInput.put("CatalogName", param.getCatalog());
					procInput.put("SchemaName", param.getSchema());
					procInput.put("ProcedureName", param.getProcedureName());
					procInput.put("ColumnName", param.getName());
					procInput.put("Default", param.getAttribute("default"));
					procInput.put("Values", param.getAttribute("values"));
					procInput.put("IsRequired", Boolean.valueOf(!param.isNullable()));
					procInput.put("Description", param.getDescription());
					procInput.put("DataTypeName", param.getTypeName());
					procInput.put("SupportsStreams",
							Boolean.valueOf(StringUtils.toBoolean(param.getAttribute("StreamOutput"), false)));
					procInput.put("Direction", param.getColumnType());
					// The procedure's own description is copied into every parameter map, so each
					// map stands alone.
					procInput.put("ProcedureDescription", procInfo[0].getDescription());
					procInputs.add(procInput);
				}
				// Passing a zero-length array lets toArray allocate one of the right size, giving
				// one array of parameter maps per procedure.
				procedures.add(procInputs.toArray((HashMap<String, Object>[]) new HashMap[0]));
			}
		} catch (Exception ex) {
			// A failure is logged at WARNING and the procedures gathered so far are still
			// returned.
			if (this.connection.getLogger() != null) {
				this.connection.getLogger().log(3, LogCategory.WARNING, StringHelper.getStackTrace(ex));
			}
		}
		return procedures;
	}

	public boolean hasProcedures() {
		try {
			if (this.connection != null) {
				for (String item : this.connection.getOptionList(ConnectionOption.CreateSchemaProcedures)) {
					CatalogInfo[] procInfo = getProcedures(this.connection.getCatalog(), this.connection.getDefaultSchema(),
							StringUtils.normalize(item));
					// Unlike listProcedures, any positive match count is enough here, so a name
					// matching several procedures still yields true.
					if (procInfo != null && procInfo.length > 0)
						return true;
				}
			}
		} catch (Exception ex) {
			if (this.connection.getLogger() != null) {
				this.connection.getLogger().log(3, LogCategory.WARNING, StringHelper.getStackTrace(ex));
			}
			return false;
		}
		return false;
	}

	public boolean hasLocation() {
		try {
			// When the product info marks a real database, no location is reported at all.
			if (StringUtils.toBoolean(DriverConfig.getProductInfo("RealDB"), false)) {
				return false;
			}
			String location;
			if (this.connection != null) {
				// With no connection, the product's DefaultLocation stands in; either way only a
				// non-empty value gives true.
				location = this.connection.getLocation();
			} else {
				location = DriverConfig.getProductInfo("DefaultLocation");
			}
			return !StringUtils.isEmpty(location);
		} catch (Exception ex) {
			if (this.connection.getLogger() != null) {
				this.connection.getLogger().log(3, LogCategory.WARNING, StringHelper.getStackTrace(ex));
			}
			return false;
		}
	}

	public boolean executeUpdate(String sql, Parameters params) throws Exception {
		Cursor cursor = null;
		ResultCursor reader = null;
		try {
			if (this.connection != null) {
				// Cursor kind 4 is passed to the factory, and params are bound before execute so
				// the statement runs with them.
				cursor = this.connection.getFetcherFactory().createCursor(connection, 4, sql);
				cursor.setTransaction(params);
				reader = cursor.execute(cursor.getParameters());
			}
			// Returns true whenever nothing was thrown, including when no connection is set and
			// nothing ran.
			return true;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public boolean resetSchemaCache() {
		ResultCursor reader = null;
		Cursor sqlExec = null;
		try {
			Sql parsed = Sql.parse("RESET SCHEMA CACHE");
			sqlExec = connection.getFetcherFactory().createCursor(connection, 1, parsed.getQueryText());
			// A timeout of 1 is applied; any failure, a timeout included, makes the method return
			// false rather than throw.
			sqlExec.setTimeout(1);
			reader = sqlExec.execute(new Parameters());
			return true;
		} catch (Exception ex) {
			return false;
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
			}
			try {
				if (sqlExec != null)
					sqlExec.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The procedures matching the name in the catalog and schema, each by its name and
	 * description, as sys_procedures lists them.
	 */
	private CatalogInfo[] getProcedures(String catalog, String schema, String name) throws Exception {
		List<CatalogInfo> list = new ArrayList<>();
		Cursor cursor = buildFilteredQuery(connection, "SELECT ProcedureName, Description FROM sys_procedures",
				new String[] { "CatalogName", "SchemaName", "ProcedureName" }, new String[] { catalog, schema, name });
		try (Closeable c = cursor) {
			ResultCursor reader = cursor.execute(cursor.getParameters());
			try {
				while (reader.next()) {
					list.add(new CatalogInfo((String) reader.getValue(0), (String) reader.getValue(1)));
				}
			} finally {
				try {
					reader.close();
				} catch (Exception ex) {
				}
			}
		}
		return list.toArray(new CatalogInfo[0]);
	}

	private static Cursor queryDefault(ProviderSession connection, String query) throws Exception {
		// With no filters, the query text is unchanged and the parameter set is empty.
		return buildFilteredQuery(connection, query, new String[0], new String[0]);
	}

	private static Cursor buildFilteredQuery(ProviderSession connection, String query, String[] columns, String[] values)
			throws Exception {
		StringBuilder sb = new StringBuilder();
		Parameters params = new Parameters();
		// columns and values are parallel arrays, so columns must be at least as long as values.
		// For ("", "dbo", "Orders") the clause becomes " WHERE  SchemaName like @1 AND  TableName
		// like @2", with parameters "1" and "2".
		for (int i = 0; i < values.length; i++) {
			if (!StringUtils.isEmpty(values[i])) {
				if (sb.length() > 0) {
					sb.append(" AND ");
				} else {
					sb.append(" WHERE ");
				}
				sb.append(" " + columns[i] + " like @" + i);
				// Each parameter is named after its array index, not a running count, so the names
				// stay aligned with their @ placeholders even when earlier values are skipped.
				params.add(new QueryParameter("" + i, values[i]));
			}
		}
		query = query + sb.toString();
		Cursor cursor = connection.getFetcherFactory().createCursor(connection, 1, query);
		cursor.setTransaction(params);
		return cursor;
	}

	private void checkLicense(String connString) throws Exception {
		Hashtable<String, Object> props = readProperties(connString);
		// The key is read from OEMKey, falling back to PLI; any non-empty key marks the connection
		// as OEM.
		String licenseKey = (String) props.get("OEMKey");
		if (StringUtils.isEmpty(licenseKey))
			licenseKey = (String) props.get("PLI");
		boolean isOem = !StringUtils.isEmpty(licenseKey);
		// Validation is skipped only for an OEM trial key; otherwise validateKeyChecked runs with
		// the rtk property and throws to reject the key.
		if (!isOem || !LicenseManager.isTrialKey(licenseKey)) {
			int[] supported = new int[1];
			String rtk = (String) props.get("rtk");
			LicenseManager.validateKeyChecked(15, getClass(), rtk, isOem, supported);
		}
		this.checked = true;
	}

	private static Hashtable<String, Object> readProperties(String connString) throws Exception {
		Hashtable<String, Object> result = new Hashtable<>();
		ConnectionStringParser parser = new ConnectionStringParser(connString);
		while (true) {
			ConnectionStringPair pair = parser.nextPair();
			if (pair == null)
				break;
			// A non-empty "other" entry, matched ignoring case, is expanded into its own option
			// pairs, which are merged as if given directly.
			if (StringUtils.equalsIgnoreCase("other", pair.key) && !StringUtils.isEmpty(pair.value)) {
				Hashtable<?, ?> options = ConnectionStringParser.parseProperties(pair.value);
				Enumeration<?> keys = options.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					// For every key the first occurrence wins, whether it came directly or from
					// "other"; key lookup here is case-sensitive.
					if (!result.containsKey(key)) {
						result.put(key, options.get(key));
					}
				}
			} else if (pair.key != null && !result.containsKey(pair.key)) {
				// A null value is stored as "" because Hashtable rejects null values.
				result.put(pair.key, (pair.value != null) ? pair.value : "");
			}
		}
		return result;
	}
}
