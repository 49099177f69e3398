package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.DatabricksEndpoint;

/** The manager's connection and its table listings and previews, against the stand-in endpoint. */
class OdbcConnectionManagerTest {
	private DatabricksEndpoint endpoint;
	private final OdbcConnectionManager manager = new OdbcConnectionManager();

	@BeforeEach
	void start() throws Exception {
		endpoint = DatabricksEndpoint.start(0, "/sql/1.0/warehouses/stub", "dapi-secret");
	}

	@AfterEach
	void stop() {
		manager.closeConnection();
		endpoint.stop();
	}

	@Test
	void listsAndPreviewsTables() throws Exception {
		manager.setChecked(true);
		manager.connectStrict("server=http://127.0.0.1:" + endpoint.port() + ";httppath=/sql/1.0/warehouses/stub;token=dapi-secret");
		Parameters values = new Parameters();
		values.add(new QueryParameter("1", "ann"));
		assertTrue(manager.executeUpdate("CREATE TABLE orders (id INT PRIMARY KEY, name VARCHAR(20))", new Parameters()));
		assertTrue(manager.executeUpdate("INSERT INTO orders VALUES (1, ?)", values));

		assertTrue(manager.listTables().stream().anyMatch(t -> t[2].equals("orders") && t[1].equalsIgnoreCase("default")));
		List<Object[]> rows = manager.queryPreview("", "", "orders");
		assertEquals(1, rows.size());
		assertArrayEquals(new Object[] { "1", "ann" }, rows.get(0));
	}

	@Test
	void anUnlicensedConnectIsRecordedNotThrown() {
		manager.connect("server=http://127.0.0.1:" + endpoint.port() + ";httppath=/sql/1.0/warehouses/stub;token=dapi-secret");
		assertNotNull(manager.getLastError());
		assertNull(manager.getConnection());
	}
}
