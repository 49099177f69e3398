package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.DatabricksEndpoint;

/**
 * Prepared statements through PreparedStatementBase on the connection's own commands against the
 * stand-in endpoint: the values bound to markers go with the request as its parameters.
 */
class PreparedStatementTest {
	private DatabricksEndpoint endpoint;
	private JdbcStatementTest.Connection conn;

	static class Prepared extends PreparedStatementBase {
		Prepared(AbstractConnection conn, String sql) throws SQLException {
			super(sql, conn, 2, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
		}
	}

	@BeforeEach
	void connect() throws Exception {
		endpoint = DatabricksEndpoint.start(0, "/sql/1.0/warehouses/stub", "dapi-secret");
		ProviderSession session = (ProviderSession) new ConnectionFactory(null).connect("odbc",
			"server=http://127.0.0.1:" + endpoint.port() + ";httppath=/sql/1.0/warehouses/stub;token=dapi-secret;logfile=" + java.io.File.createTempFile("jdbc", ".log"), null, null);
		conn = new JdbcStatementTest.Connection(session);
		new JdbcStatementTest.Statement(conn).executeUpdateSql("CREATE TABLE pets (id INT, name VARCHAR(20), born DATE)");
	}

	@AfterEach
	void stop() throws Exception {
		conn.closeResources();
		endpoint.stop();
	}

	@Test
	void boundValuesAreWrittenAndReadBack() throws Exception {
		Prepared insert = new Prepared(conn, "INSERT INTO pets (id, name, born) VALUES (?, ?, ?)");
		assertEquals(3, insert.getParameterMetaData().getParameterCount());
		insert.setInt(1, 1);
		insert.setString(2, "O'Brien");
		insert.setDate(3, java.sql.Date.valueOf("2020-05-01"));
		assertEquals(1, insert.executeUpdate());
		insert.setInt(1, 2);
		insert.setNull(2, Types.VARCHAR);
		insert.setObject(3, null);
		assertEquals(1, insert.executeUpdate());

		Prepared select = new Prepared(conn, "SELECT name, born FROM pets WHERE id = ? OR name = ?");
		assertEquals(2, select.getParameterMetaData().getParameterCount());
		// before it runs, the columns come from the query run with its condition replaced by 1 = 0
		assertEquals("born", select.getMetaData().getColumnName(2).toLowerCase());
		select.setLong(1, 2);
		select.setString(2, "O'Brien");
		ResultSet rs = select.executeQuery();
		assertTrue(rs.next());
		assertEquals("O'Brien", rs.getString(1));
		assertEquals(java.sql.Date.valueOf("2020-05-01"), rs.getDate(2));
		assertTrue(rs.next());
		assertNull(rs.getString(1));
		assertNull(rs.getDate(2));
		assertFalse(rs.next());
		assertThrows(SQLException.class, () -> select.executeUpdate());
		Prepared time = new Prepared(conn, "SELECT CONCAT('t', ?)");
		time.setTime(1, java.sql.Time.valueOf("10:20:30"), java.util.Calendar.getInstance());
		rs = time.executeQuery();
		assertTrue(rs.next());
		assertEquals("t10:20:30", rs.getString(1));
	}

	@Test
	void batchRunsEachRowOfValues() throws Exception {
		Prepared insert = new Prepared(conn, "INSERT INTO pets (id, name) VALUES (?, ?)");
		insert.setInt(1, 1);
		insert.setString(2, "a");
		insert.resetParameters();
		insert.setInt(1, 2);
		insert.setString(2, "b");
		insert.resetParameters();
		assertArrayEquals(new int[] { 1, 1 }, insert.executeBatchRows());

		Prepared count = new Prepared(conn, "SELECT COUNT(*) FROM pets WHERE name IN (?, ?)");
		count.setString(1, "a");
		count.setString(2, "b");
		ResultSet rs = count.executeQuery();
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
	}
}
