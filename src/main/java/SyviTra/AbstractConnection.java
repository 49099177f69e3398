/*
 * Provides a JDBC-style connection on top of a ProviderSession. Statement and call creation first
 * checks the cursor options and then hands off to the subclass's ResultFactory. Transaction calls
 * reach the session only when its SupportTransaction setting is on. With the TransactionAsBatch
 * property, turning auto-commit off opens a statement that collects rows. That statement is
 * executed on commit or when auto-commit is turned back on, and it is discarded on rollback or
 * close. Closing ends any open batch and then releases the session through ConnectionFactory.
 */
package SyviTra;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public abstract class AbstractConnection {

	/**
	 * Several methods check this for null, but commit, rollback, setAutoCommit, setCatalog and
	 * setTransactionIsolation need a non-null session.
	 */
	protected ProviderSession session;
	private Properties clientInfo = new Properties();
	/**
	 * Holds the last level stored by setTransactionIsolation. It stays TRANSACTION_NONE whenever
	 * SupportTransaction is off, because the setter then stores nothing.
	 */
	private int isolationLevel = Connection.TRANSACTION_NONE;
	private String cursorName;

	/**
	 * Statement that collects rows while auto-commit is off under TransactionAsBatch, and null
	 * when no batch is open. commitTransaction executes its rows, while endTransaction only closes
	 * it.
	 */
	private BaseStatement transaction;
	/**
	 * Guards the close-and-clear of the batch statement in endTransaction and closeInternal.
	 */
	private final Object transactionLock = new Object();
	protected RuntimeException pendingError;
	private CachingMetadataSource cache;

	protected AbstractConnection(ProviderSession session) {
		this.session = session;
	}
	public void doClose() throws SQLException{

	}
	public void closeResources() throws SQLException {
		closeInternal();
	}

	public void commit() throws SQLException {
		// The batched rows are executed and their statement closed before the session commit is
		// requested.
		if (transaction != null) {
			commitTransaction();
		}

		// With SupportTransaction off, commit only flushes the batch and never contacts the
		// session.
		if (session.getBoolean(QuoteKey.SupportTransaction, false)) {
			try {
				session.commit();
			} catch (Exception offlineMode) {
				throw SqlExceptions.wrap(offlineMode);
			}
		}
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw SqlExceptions.create(Messages.format("Feature is not supported."));
	}

	public Blob createBlob() throws SQLException {
		throw SqlExceptions.create(Messages.format("Feature is not supported."));
	}


	public abstract ResultFactory getFactory();

	public Clob createClob() throws SQLException {
		throw SqlExceptions.create(Messages.format("Feature is not supported."));
	}

	public NClob createNClob() throws SQLException {
		throw SqlExceptions.create(Messages.format("Feature is not supported."));
	}

	public SQLXML createSQLXML() throws SQLException {
		throw SqlExceptions.create(Messages.format("Feature is not supported."));
	}

	public Statement createStatement() throws SQLException {
		// 1003, 1007 and 2 are the values of ResultSet.TYPE_FORWARD_ONLY, CONCUR_READ_ONLY and
		// CLOSE_CURSORS_AT_COMMIT, the defaults every shorter overload here passes on.
		return createStatement(1003, 1007, 2);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		// The options are validated before the factory is called, so a rejected combination never
		// creates a statement.
		checkCursorArgs(resultSetType, resultSetConcurrency, resultSetHoldability);
		return getFactory().createStatement(this, resultSetType, resultSetConcurrency,
				resultSetHoldability);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return createStatement(resultSetType, resultSetConcurrency, 2);
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw SqlExceptions.create(Messages.format("Feature is not supported."));
	}

	public boolean getAutoCommit() throws SQLException {
		// With SupportTransaction off, this reports true without asking the session.
		if (session.getBoolean(QuoteKey.SupportTransaction, false)) {
			try {
				return session.getAutoCommit();
			} catch (Exception offlineMode) {
				throw SqlExceptions.wrap(offlineMode);
			}
		}
		return true;
	}

	public String getUrl() throws SQLException {
		return session.getServerName();
	}

	public int getHoldability() throws SQLException {
		// Fixed at 2, the only holdability that checkCursorArgs accepts.
		return 2;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return getFactory().createMetaData(this);
	}

	public int getTransactionIsolation() throws SQLException {
		return isolationLevel;
	}

	public Map<String, Class<?>> getTypeMap2() throws SQLException {
		throw SqlExceptions.create("getTypeMap() is not supported.");
	}

	public String getCursorName() {
		return cursorName;
	}

	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public boolean isWritable() throws SQLException {
		boolean readOnly = false;
		if (session != null) {

		// When a Tag property exists, the connection is read-only only if AccessMode is 1 and the
		// session is also read-only. Otherwise the session alone decides. A null session counts as
		// writable.
		if (session.getProperty("Tag") != null)
			readOnly = (session.getInt("AccessMode", 0) == 1) &&
					(session.isReadOnly());
			else
				readOnly = session.isReadOnly();
		}
		return !readOnly;
	}

	public boolean isClosed() throws SQLException {
		return true;
	}

	public boolean isValid(int timeout) throws SQLException {
		// An offline session reports valid without contacting the server.
		if ((this.session != null) && (this.session.getBooleanProperty("Offline", false))){
			return true;
		}

		// Pinging is attempted whenever there is a session; ping itself fails on a closed one.
		if (session != null) {
			try {
				session.ping();
				return true;
			} catch (Exception e) {
			}
		}
		// Both a failed ping and a null session end here with false.
		return false;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface.isInstance(this);
	}

	public String nativeSQL(String sql) throws SQLException {
		return sql;
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		checkCursorArgs(resultSetType, resultSetConcurrency, resultSetHoldability);
		return getFactory().createCall(sql, this, resultSetType, resultSetConcurrency,
				resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return prepareCall(sql, 1003, 1007, 2);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return prepareCall(sql, resultSetType, resultSetConcurrency, 2);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		// The generated-keys flag is passed to the factory unchanged, with the default cursor
		// options.
		return prepareStatement(sql, autoGeneratedKeys, 1003,
				1007, 2);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		// The column indexes and the column names in the next overload are not passed on, so both
		// behave like prepareStatement(sql).
		return prepareStatement(sql, 1003, 1007, 2);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return prepareStatement(sql, 1003, 1007, 2);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return prepareStatement(sql, resultSetType, resultSetConcurrency, 2);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		checkCursorArgs(resultSetType, resultSetConcurrency, resultSetHoldability);
		// 2 is passed as the generated-keys flag, which is the value of
		// Statement.NO_GENERATED_KEYS.
		return getFactory().createPrepared(sql, this, 2, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		checkCursorArgs(resultSetType, resultSetConcurrency, resultSetHoldability);
		return getFactory().createPrepared(sql, this, autoGeneratedKeys, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return prepareStatement(sql, 1003, 1007, 2);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
	}

	public void rollback() throws SQLException {
		// Batched rows are dropped without being executed, because endTransaction only closes the
		// statement.
		if (transaction != null) {
			endTransaction();
		}
		if (session.getBoolean(QuoteKey.SupportTransaction, false)) {
			try {
				session.rollback();
			} catch (Exception offlineMode) {
				throw SqlExceptions.wrap(offlineMode);
			}
		}
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		// The savepoint is ignored, and the whole transaction is rolled back.
		rollback();
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		// Example: setAutoCommit(false) opens the batch statement, and a second false keeps the
		// same one. setAutoCommit(true) then executes its rows and clears it.
		if (session.getBooleanProperty("TransactionAsBatch", false)) {
			if (autoCommit) {
				if (transaction != null) {
					commitTransaction();
				}
			} else if (transaction == null) {
				// The factory's statement must be a BaseStatement, or this cast throws
				// ClassCastException.
				transaction = ((BaseStatement)SqlExceptions.cast(createStatement()));
			}
		}
		// The batch is flushed first, so its rows are executed before the session's auto-commit
		// mode changes.
		if (session.getBoolean(QuoteKey.SupportTransaction, false)) {
			try {
				session.setAutoCommit(autoCommit);
			} catch (Exception offlineMode) {
				throw SqlExceptions.wrap(offlineMode);
			}
		}
	}

	public void setCatalog(String catalog) throws SQLException {
		try {
			session.setValue("Catalog", catalog);
		} catch (Exception offlineMode) {
			throw SqlExceptions.wrap(offlineMode);
		}
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		clientInfo = properties;
	}

	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		// The normalized name is the one stored, but getClientInfo(name) looks the name up exactly
		// as given.
		name = StringUtils.normalize(name);
		// An OEMKey value is also copied into slot 1 of the driver's license info, when that info
		// exists.
		if (StringUtils.equalsIgnoreCase(name, "OEMKey")) {
			LicenseInfo licenseInfo = DriverConfig.getLicenseInfo();
			if (licenseInfo != null) {
				licenseInfo.setValue(1, value);
			}
		}

		// Properties is a Hashtable, so a null name or value throws NullPointerException.
		clientInfo.put(name, value);
	}

	public Properties getClientInfo() throws SQLException {
		return clientInfo;
	}

	public String getClientInfo(String name) throws SQLException {
		return clientInfo.getProperty(name);
	}

	public void setHoldability(int holdability) throws SQLException {
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
	}

	public Savepoint setSavepoint() throws SQLException {
		throw SqlExceptions.create("This operation is not supported.");
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		throw SqlExceptions.create("This operation is not supported.");
	}

	public void setTransactionIsolation(int level) throws SQLException {
		// The level is recorded and sent only when SupportTransaction is on; otherwise the call
		// does nothing.
		if (session.getBoolean(QuoteKey.SupportTransaction, false)) {
			isolationLevel = level;
			try {
				// Maps the JDBC level to the session's code. For example,
				// TRANSACTION_READ_COMMITTED becomes 4096, and any unlisted level, such as
				// TRANSACTION_NONE, is sent as -1.
				int isolation = -1;
				switch (isolationLevel) {
				case Connection.TRANSACTION_READ_UNCOMMITTED:
					isolation = 256;
					break;
				case Connection.TRANSACTION_READ_COMMITTED:
					isolation = 4096;
					break;
				case Connection.TRANSACTION_REPEATABLE_READ:
					isolation = 65536;
					break;
				case Connection.TRANSACTION_SERIALIZABLE:
					isolation = 1048576;
					break;
				default:
					break;
				}
				session.setTransactionIsolation(isolation);
			} catch (Exception offlineMode) {
				throw SqlExceptions.wrap(offlineMode);
			}
		}
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Succeeds for any class or interface that the runtime class extends or implements.
		if (iface.isAssignableFrom(getClass())) {
			return (T)iface.cast(this);
		}
		throw new SQLException("Cannot unwrap to " + iface.getName());
	}

	public void setSchema(String schema) throws SQLException {
	}

	public String getCatalog() throws SQLException {
		if (session != null) {
			return session.getCatalog();
		}
		return null;
	}

	public void abort(Executor executor) throws SQLException {
		// A null executor is rejected before any close work is scheduled.
		if (null == executor) {
			throw SqlExceptions.create(Messages.format("Invalid '{0}' parameter value: {1}.", new Object[] { "executor", "null" }));
		}

		// The close runs on the executor, so abort returns before it finishes. Any failure during
		// that close is discarded.
		executor.execute(() -> {
			try {
				closeInternal();
			} catch (Exception e) {}
		});
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
	}

	public int getNetworkTimeout() throws SQLException {
		if (session != null) {
			// The Timeout setting is scaled by 1000 to milliseconds, so 30 gives 30000.
			return session.getInt("Timeout", 0) * 1000;
		}
		return 0;
	}

	public ProviderSession getSession() {
		return session;
	}

	public void setPendingError(RuntimeException error) {
		pendingError = error;
	}

	public void initialize(ProviderSession otm,Properties properties) {

	}

	public void setCursorName(String name) {
		cursorName = name;
	}

	/**
	 * Accepts type 1003 or 1004 (TYPE_SCROLL_INSENSITIVE) and holdability 2. Concurrency is not
	 * checked here.
	 */
	private void checkCursorArgs(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		if ((resultSetType != 1003) && (resultSetType != 1004)) {
			throw SqlExceptions.create("This driver only supports TYPE_FORWARD_ONLY cursors.");
		}


		if (resultSetHoldability != 2) {
			throw SqlExceptions.create("This driver only supports closing cursors at commit.");
		}
	}

	/**
	 * The metadata of the connection's tables, cached until a statement clears it.
	 */
	protected CachingMetadataSource getCache() {
		// Built on first use, and the session must also be a ConnectionView or the cast throws.
		if (cache == null) {
			cache = new CachingMetadataSource((ConnectionView) session);
		}
		return cache;
	}

	protected BaseStatement getTransaction() {
		return transaction;
	}

	protected void commitTransaction() throws SQLException {
		if (transaction != null) {
			try {
				// If executing the rows throws, the finally block still closes and clears the
				// statement, and the error then propagates.
				transaction.executeBatchRows();
			}
			finally {
				endTransaction();
			}
		}
	}

	protected void endTransaction() throws SQLException {
		synchronized (transactionLock) {
			if (transaction != null) {
				try {
					// The nested finally blocks ensure closeStatement runs even if closeExecutor
					// throws, and that the field is cleared even if closeStatement throws.
					transaction.closeExecutor();
				} finally {
					try {
						transaction.closeStatement();
					} finally {
						transaction = null;
					}
				}
			}
		}
	}

	private void closeInternal() throws SQLException {
		// Does nothing when both the batch and the session are null. endTransaction takes the same
		// lock again, which Java monitors allow.
		if ((transaction != null) || (session != null)) {
			synchronized (transactionLock) {
				endTransaction();
				try {
					// A release failure is rethrown carrying only its message, not the original
					// exception.
					new ConnectionFactory(null).release(session);
				} catch (Exception offlineMode) {
					throw SqlExceptions.create(offlineMode.getMessage());
				}
			}
		}
	}
}
