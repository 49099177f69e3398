package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConnectionManagerTest {
	@TempDir
	Path dir;

	private static ConnectionManager manager() {
		return new ConnectionManager(new ConnectionProperties(new Hashtable(), null));
	}

	private static Hashtable<String, String> props(String connectionString) {
		Hashtable<String, String> props = new Hashtable<>();
		props.put("connectionstring", connectionString);
		return props;
	}

	private String url() {
		return "jdbc:sqlite:" + dir.resolve("cache.db");
	}

	@Test
	void getConnectionPoolsAnOpenSqliteProviderUnderItsKeyUntilCloseAll() throws Exception {
		try (Connection db = DriverManager.getConnection(url())) {
			db.createStatement().execute("CREATE TABLE items (id INTEGER PRIMARY KEY, name TEXT)");
		}
		ConnectionManager manager = manager();
		CacheProvider provider = manager.getConnection("org.sqlite.JDBC", props(url()));
		assertInstanceOf(SqliteDataAccess.class, provider);
		TableInfo[] columns = provider.getColumns2(null, null, "items", null);
		assertEquals("id", columns[0].getColumnName());
		assertEquals(2, columns.length);
		assertSame(provider, manager.getConnection("org.sqlite.JDBC", props(url())));

		manager.closeAll();
		assertThrows(SQLException.class, () -> provider.getColumns2(null, null, "items", null));
		assertNotSame(provider, manager.getConnection("org.sqlite.JDBC", props(url())));
	}

	@Test
	void createFromConnectionNamesTheDriverOfTheConnectionsClass() throws Exception {
		Hashtable props = new Hashtable();
		try (Connection db = DriverManager.getConnection(url())) {
			assertInstanceOf(SqliteDataAccess.class, manager().createFromConnection(db, props));
		}
		assertEquals("org.sqlite.JDBC", props.get("providername"));
		assertEquals(url(), props.get("connectionstring"));

		// a closed connection has no URL to read
		Connection closed = DriverManager.getConnection(url());
		closed.close();
		assertNull(manager().createFromConnection(closed, new Hashtable()));
	}

	@Test
	void poolingPrefixNamesTheProviderAndStripsTheConnectionString() throws Exception {
		Hashtable<String, String> props = props("pooling://org.sqlite.JDBC/" + url());
		assertInstanceOf(SqliteDataAccess.class, manager().getConnection("shared", props));
		assertEquals(url(), props.get("connectionstring"));
	}

	@Test
	void providersArePickedByDriverPackageWithTheSpecificFirst() {
		ConnectionManager manager = manager();
		Hashtable<String, String> csv = props("jdbc:csv:x");
		assertInstanceOf(CsvDataAccess.class, manager.createConnection("cdata.jdbc.csv.CSVDriver", csv));
		assertEquals("true", csv.get("storesuppercaseidentifiers"));
		assertInstanceOf(ExcelOnlineDataAccess.class, manager.createConnection("cdata.jdbc.excelonline.ExcelOnlineDriver", props("x")));
		assertInstanceOf(MariaDbDataAccess.class, manager.createConnection("org.mariadb.jdbc.Driver", props("x")));
		assertEquals(JdbcDataAccess.class, manager.createConnection("cdata.jdbc.other.OtherDriver", props("x")).getClass());
	}

	@Test
	void anUnavailableDriverFailsEveryTimeAndIsNotPooled() {
		ConnectionManager manager = manager();
		Hashtable<String, String> props = props("jdbc:nosuch:x");
		props.put("providername", "com.example.NoSuchDriver");
		for (int i = 0; i < 2; i++) {
			SQLException e = assertThrows(SQLException.class, () -> manager.getConnection("com.example.NoSuchDriver", props));
			assertTrue(e.getMessage().contains("com.example.NoSuchDriver"), e.getMessage());
		}
	}
}
