package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.DatabricksEndpoint;

/**
 * Procedure calls through CallableStatementBase on the connection's own commands against the
 * stand-in endpoint.
 */
public class CallableStatementTest {
	private DatabricksEndpoint endpoint;
	private JdbcStatementTest.Connection conn;

	static class Call extends CallableStatementBase {
		Call(AbstractConnection conn, String sql) throws SQLException {
			super(sql, conn, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
		}
	}

	@BeforeEach
	void connect() throws Exception {
		endpoint = DatabricksEndpoint.start(0, "/sql/1.0/warehouses/stub", "dapi-secret");
		ProviderSession session = (ProviderSession) new ConnectionFactory(null).connect("odbc",
			"server=http://127.0.0.1:" + endpoint.port() + ";httppath=/sql/1.0/warehouses/stub;token=dapi-secret;logfile=" + java.io.File.createTempFile("jdbc", ".log"), null, null);
		conn = new JdbcStatementTest.Connection(session);
	}

	@AfterEach
	void stop() throws Exception {
		conn.closeResources();
		endpoint.stop();
	}

	@Test
	void callWithInputParametersRuns() throws Exception {
		Call call = new Call(conn, "{call concat(?, ?)}");
		assertEquals(2, call.getParameterMetaData().getParameterCount());
		assertEquals(java.sql.ParameterMetaData.parameterModeIn, call.getParameterMetaData().getParameterMode(1));
		call.setString(1, "ab");
		call.setString(2, "cd");
		ResultSet rs = call.executeQuery();
		assertTrue(rs.next());
		assertEquals("abcd", rs.getString(1));
	}

	@Test
	void calendarBindingKeepsTheGivenDateAndTime() throws Exception {
		Call call = new Call(conn, "{call concat(?, ?)}");
		java.sql.Date day = java.sql.Date.valueOf("2024-03-15");
		call.setDate(1, day, java.util.Calendar.getInstance());
		call.setTime(2, java.sql.Time.valueOf("10:20:30"), java.util.Calendar.getInstance());
		ResultSet rs = call.executeQuery();
		assertTrue(rs.next());
		assertEquals("2024-03-1510:20:30", rs.getString(1));
		assertEquals(java.sql.Date.valueOf("2024-03-15"), day);
	}

	@Test
	void wrongParameterIndexesAreRejected() throws Exception {
		Call call = new Call(conn, "{call concat(?, ?)}");
		assertTrue(assertThrows(SQLException.class, () -> call.setString(0, "x")).getMessage().contains("Index [0]"));
		assertTrue(assertThrows(SQLException.class, () -> call.getString(3)).getMessage().contains("Index [3]"));
		// the connection describes no procedure, so each marker is an input and cannot be read back
		assertTrue(assertThrows(SQLException.class, () -> call.registerOutputType(1, java.sql.Types.VARCHAR)).getMessage().contains("not an output parameter"));
	}

	/** The procedure the stand-in runs for {call total(?, ?)}: its output column is named total. */
	public static ResultSet total(int a, int b) {
		org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();
		rs.addColumn("total", java.sql.Types.INTEGER, 10, 0);
		rs.addRow(a + b);
		return rs;
	}

	@Test
	void outputParameterIsReadFromTheCallsRow() throws Exception {
		ProviderSession real = conn.session;
		ColumnDesc[] declared = { new ColumnDesc(null, null, "total", "a", 1, java.sql.Types.INTEGER, "INT", 10, 4, 0, true, null, 1, null),
			new ColumnDesc(null, null, "total", "b", 1, java.sql.Types.INTEGER, "INT", 10, 4, 0, true, null, 2, null),
			new ColumnDesc(null, null, "total", "total", 4, java.sql.Types.INTEGER, "INT", 10, 4, 0, true, null, 3, null) };
		ProviderSession session = (ProviderSession) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ProviderSession.class },
			(p, m, a) -> m.getName().equals("getProcedureParameters") ? declared
				: m.getName().equals("getBoolean") && "MapResultColumnsAsOutParameters".equals(a[0]) ? Boolean.TRUE : m.invoke(real, a));
		new JdbcStatementTest.Statement(conn).executeUpdateSql("CREATE ALIAS total FOR \"SyviTra.CallableStatementTest.total\"");
		Call call = new Call(new JdbcStatementTest.Connection(session), "{call total(?, ?)}");
		assertEquals(3, call.getParameterMetaData().getParameterCount());
		call.setInt(1, 2);
		call.setInt(2, 3);
		call.registerOutputType(3, java.sql.Types.INTEGER);
		assertThrows(SQLException.class, () -> call.registerOutputType(1, java.sql.Types.INTEGER));
		assertFalse(call.execute());
		assertEquals(5, call.getInt(3));
		assertEquals("5", call.getString("total"));
		assertThrows(SQLException.class, () -> call.getInt(1));

		// with "? =" the call runs without it and caller index 1 is the return value, so the
		// parameters move up by one
		Call returning = new Call(new JdbcStatementTest.Connection(session), "{? = call total(?, ?)}");
		returning.setInt(2, 4);
		returning.setInt(3, 5);
		returning.registerOutputType(4, java.sql.Types.INTEGER);
		returning.execute();
		assertEquals(9, returning.getInt(4));
	}
}
