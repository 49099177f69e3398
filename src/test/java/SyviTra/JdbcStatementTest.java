package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.BatchUpdateException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.DatabricksEndpoint;

/**
 * Statements run and results read through the JDBC-style classes, on the connection's own
 * commands against the stand-in endpoint.
 */
class JdbcStatementTest {
	private DatabricksEndpoint endpoint;
	private ProviderSession session;
	private Connection conn;

	/** The connection, with a factory that hands the rows to an AbstractResultSet. */
	static class Connection extends AbstractConnection {
		Connection(ProviderSession session) {
			super(session);
		}

		@Override
		public ResultFactory getFactory() {
			return (ResultFactory) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ResultFactory.class }, (p, m, a) -> {
				if (m.getName().equals("create")) {
					return resultSet(new Rows((ResultCursor) a[0], this));
				}
				if (m.isDefault()) {
					return java.lang.reflect.InvocationHandler.invokeDefault(p, m, a);
				}
				if (m.getName().equals("createMetaData") && a.length == 3) {
					return new ResultSetMetaDataImpl((TableInfo[]) a[1]);
				}
				throw new UnsupportedOperationException(m.getName());
			});
		}
	}

	static class Statement extends BaseStatement {
		Statement(AbstractConnection conn) throws SQLException {
			super(conn, 2, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
		}
	}

	static class Rows extends AbstractResultSet {
		Rows(ResultCursor rows, AbstractConnection conn) throws SQLException {
			super(rows, conn);
		}
	}

	/** The result set as java.sql.ResultSet: each call goes to the method of the same name. */
	static ResultSet resultSet(Rows rows) {
		return (ResultSet) Proxy.newProxyInstance(Rows.class.getClassLoader(), new Class<?>[] { ResultSet.class },
			(p, m, a) -> {
				try {
					return AbstractResultSet.class.getMethod(m.getName(), m.getParameterTypes()).invoke(rows, a);
				} catch (java.lang.reflect.InvocationTargetException e) {
					throw e.getCause();
				}
			});
	}

	@BeforeEach
	void connect() throws Exception {
		endpoint = DatabricksEndpoint.start(0, "/sql/1.0/warehouses/stub", "dapi-secret");
		session = (ProviderSession) new ConnectionFactory(null).connect("odbc",
			"server=http://127.0.0.1:" + endpoint.port() + ";httppath=/sql/1.0/warehouses/stub;token=dapi-secret;logfile=" + java.io.File.createTempFile("jdbc", ".log"), null, null);
		conn = new Connection(session);
		new Statement(conn).executeUpdateSql("CREATE TABLE pets (id INT, name VARCHAR(20), born DATE)");
	}

	@AfterEach
	void stop() throws Exception {
		conn.closeResources();
		endpoint.stop();
	}

	@Test
	void updateThenQueryReadsTheRows() throws Exception {
		Statement stmt = new Statement(conn);
		assertEquals(2, stmt.executeUpdateSql("INSERT INTO pets VALUES (1, 'Rex', DATE '2020-05-01'), (2, NULL, NULL)"));
		assertEquals(2, stmt.getUpdateCount());

		ResultSet rs = stmt.executeQuerySql("SELECT id, name, born FROM pets ORDER BY id");
		assertEquals(-1, stmt.getUpdateCount());
		ResultSetMetaData meta = rs.getMetaData();
		assertEquals(3, meta.getColumnCount());
		assertEquals("name", meta.getColumnName(2).toLowerCase());
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals("Rex", rs.getString("NAME"));
		assertEquals(java.sql.Date.valueOf("2020-05-01"), rs.getDate(3));
		assertFalse(rs.wasNull());
		assertTrue(rs.next());
		assertNull(rs.getString(2));
		assertTrue(rs.wasNull());
		assertEquals(2, rs.getInt("id"));
		assertFalse(rs.next());
		assertEquals("Invalid column name 'nope'.", assertThrows(SQLException.class, () -> rs.findColumn("nope")).getMessage());
		assertThrows(SQLException.class, () -> rs.getString(4));
	}

	@Test
	void getBigDecimalKeepsTheValuesScale() throws Exception {
		Statement stmt = new Statement(conn);
		ResultSet rs = stmt.executeQuerySql("SELECT CAST(12.50 AS DECIMAL(10,2)) AS price");
		assertTrue(rs.next());
		assertEquals(new java.math.BigDecimal("12.50"), rs.getBigDecimal(1));
	}

	@Test
	void maxRowsAndCancelLimitTheRowsRead() throws Exception {
		Statement stmt = new Statement(conn);
		stmt.executeUpdateSql("INSERT INTO pets VALUES (1, 'a', NULL), (2, 'b', NULL), (3, 'c', NULL)");
		stmt.setMaxRows(2);
		Rows rows = new Rows(runQuery(stmt, "SELECT name FROM pets"), conn);
		rows.setStatement(stmt);
		assertTrue(rows.next());
		assertTrue(rows.next());
		assertFalse(rows.next());
		assertThrows(SQLException.class, () -> stmt.setMaxRows(-1));

		Rows cancelled = new Rows(runQuery(stmt, "SELECT name FROM pets"), conn);
		cancelled.setCancelState(1);
		assertEquals("The operation is cancelled!", assertThrows(SQLException.class, cancelled::next).getMessage());
		assertTrue(cancelled.isClosed());
	}

	private static ResultCursor runQuery(Statement stmt, String sql) throws Exception {
		assertTrue(stmt.executeSql(sql));
		return stmt.getCurrentResult();
	}

	@Test
	void statementKindsAreChecked() throws Exception {
		Statement stmt = new Statement(conn);
		assertEquals("executeQuery only accepts the SELECT statement. Use executeUpdate instead.",
			assertThrows(SQLException.class, () -> stmt.executeQuerySql("DELETE FROM pets")).getMessage());
		assertEquals("The executeUpdate operation does not support SELECT statements. Use executeQuery instead.",
			assertThrows(SQLException.class, () -> stmt.executeUpdateSql("SELECT * FROM pets")).getMessage());
		assertFalse(stmt.executeSql("DELETE FROM pets"));
		assertEquals(0, stmt.getUpdateCount());
	}

	@Test
	void batchRunsEveryRowAndReportsTheFailedOne() throws Exception {
		Statement stmt = new Statement(conn);
		stmt.queueBatchSql("INSERT INTO pets VALUES (1, 'a', NULL)");
		stmt.queueBatchSql("INSERT INTO missing VALUES (1)");
		stmt.queueBatchSql("INSERT INTO pets VALUES (2, 'b', NULL)");
		BatchUpdateException e = assertThrows(BatchUpdateException.class, stmt::executeBatchRows);
		assertArrayEquals(new int[] { 1, -3, 1 }, e.getUpdateCounts());

		stmt.queueBatchSql("DELETE FROM pets WHERE id = 1");
		assertArrayEquals(new int[] { 1 }, stmt.executeBatchRows());
		Rows rows = new Rows(runQuery(stmt, "SELECT id FROM pets"), conn);
		assertTrue(rows.next());
		assertEquals(2, rows.getInt(1));
		assertFalse(rows.next());
	}

	/** The query's rows as a table's: writable, the first column its key. */
	static ResultCursor keyed(ResultCursor rows) {
		return (ResultCursor) Proxy.newProxyInstance(ResultCursor.class.getClassLoader(), new Class<?>[] { ResultCursor.class }, (p, m, a) -> {
			if (m.getName().equals("getColumns")) {
				TableInfo[] columns = rows.getColumns();
				for (int i = 0; i < columns.length; i++) {
					TableInfo c = columns[i];
					columns[i] = TableInfo.copy(c, null, null, null, null, null, c.getColumnName(), c.getColumnLabel(), c.getDataType(), c.getTypeName(),
						c.getColumnSize(), 0, 0, true, false, i == 0, false, false, i == 0, false, false, true);
				}
				return columns;
			}
			return m.invoke(rows, a);
		});
	}

	@Test
	void updateRowAndDeleteRowWriteByTheKey() throws Exception {
		Statement stmt = new Statement(conn);
		stmt.executeUpdateSql("INSERT INTO pets VALUES (1, 'a', NULL), (2, 'b', NULL)");
		Rows rows = new Rows(keyed(runQuery(stmt, "SELECT id, name FROM pets ORDER BY id")), conn);
		rows.setStatement(stmt);
		assertThrows(SQLException.class, rows::updateRow);
		assertTrue(rows.next());
		rows.updateString("name", "Max");
		assertEquals("Max", rows.getString(2));
		rows.updateRow();
		// a value set on the row keeps its scale
		rows.updateBigDecimal(1, new java.math.BigDecimal("1.00"));
		assertEquals(new java.math.BigDecimal("1.00"), rows.getBigDecimal(1));
		assertTrue(rows.next());
		rows.deleteRow();

		Rows after = new Rows(runQuery(new Statement(conn), "SELECT id, name FROM pets"), conn);
		assertTrue(after.next());
		assertEquals("Max", after.getString(2));
		assertFalse(after.next());

		Rows join = new Rows(runQuery(stmt, "SELECT p.id FROM pets p JOIN pets q ON p.id = q.id"), conn);
		join.setStatement(stmt);
		assertTrue(join.next());
		assertTrue(assertThrows(SQLException.class, join::deleteRow).getMessage().startsWith("The Result Set is not updatable."));
	}

	@Test
	void generatedKeysAreEmptyWhenTheSourceRecordsNone() throws Exception {
		Statement stmt = new Statement(conn);
		stmt.executeUpdateSql("INSERT INTO pets VALUES (1, 'a', NULL)");
		ResultSet keys = stmt.getGeneratedKeysResult();
		assertEquals(0, keys.getMetaData().getColumnCount());
		assertFalse(keys.next());
	}

	@Test
	void resultSetBaseReadsColumnsByName() throws Exception {
		TableInfo[] columns = { new TableInfo(null, null, null, "Born", null, Types.DATE, 10), new TableInfo(null, null, null, "Name", null, Types.VARCHAR, 5) };
		Object[][] values = { { "2021-02-03", 7 } };
		RowAccessor row = new RowAccessor() {
			int current = -1;
			public boolean next() { return ++current < values.length; }
			public boolean previous() { return false; }
			public boolean moveTo(int r) { return false; }
			public boolean hasRow() { return current < values.length; }
			public Object getValue(int column) { return values[current][column]; }
			public TableInfo[] getColumns() { return columns; }
			public int getColumnCount() { return columns.length; }
			public int getRowCount() { return current + 1; }
			public int getUpdateCount() { return -1; }
			public void close() { }
		};
		row.next();
		ResultSetBase rs = new ResultSetBase(row, conn);
		assertEquals(java.sql.Date.valueOf("2021-02-03"), rs.getObject("born"));
		assertEquals("7", rs.getString("NAME"));
		assertThrows(SQLException.class, () -> rs.getString(1));
		assertThrows(SQLException.class, () -> rs.getString("other"));
	}

	@Test
	void columnAfterADuplicatedNameIsFound() throws Exception {
		TableInfo[] columns = { new TableInfo(null, null, null, "id", null, Types.INTEGER, 10), new TableInfo(null, null, null, "ID", null, Types.INTEGER, 10),
			new TableInfo(null, null, null, "name", null, Types.VARCHAR, 5) };
		assertEquals(3, new ResultSetBase(new RowBuffer(columns, null), conn).findColumn("name"));
	}

	@Test
	void openWritableConnectionIsValid() throws Exception {
		assertTrue(conn.isValid(0));
	}
}
