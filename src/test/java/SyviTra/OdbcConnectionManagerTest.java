package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.DatabricksEndpoint;

/** The manager's connection against the stand-in endpoint: it begins behind the licence check. */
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
	void anUnlicensedConnectIsRecordedNotThrown() {
		manager.connect("server=http://127.0.0.1:" + endpoint.port() + ";httppath=/sql/1.0/warehouses/stub;token=dapi-secret");
		assertNotNull(manager.getLastError());
		assertNull(manager.getConnection());
		assertThrows(Exception.class, () -> manager.connectStrict("server=http://127.0.0.1:" + endpoint.port()
			+ ";httppath=/sql/1.0/warehouses/stub;token=dapi-secret"));
	}
}
