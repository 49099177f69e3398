package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.DatabricksEndpoint;

/** The provider connection the ODBC connection opens through its factory, against the stand-in endpoint. */
class DatabricksSessionTest {
	private DatabricksEndpoint endpoint;

	@BeforeEach
	void start() throws Exception {
		endpoint = DatabricksEndpoint.start(0, "/sql/1.0/warehouses/stub", "dapi-secret");
	}

	@AfterEach
	void stop() {
		endpoint.stop();
	}

	private String connStr(String token) {
		return "server=http://127.0.0.1:" + endpoint.port() + ";httppath=/sql/1.0/warehouses/stub;token=" + token;
	}

	@Test
	void connectListSchemasAndRelease() throws Exception {
		ConnectionFactory factory = new ConnectionFactory(null);
		ProviderSession conn = (ProviderSession) factory.connect("odbc", connStr("dapi-secret"), null, null);
		assertTrue(conn.isOpen());
		assertTrue(Arrays.stream(conn.getCatalogs()).anyMatch(c -> c.getName().equals("main")));
		assertTrue(Arrays.stream(conn.getSchemas("main")).anyMatch(c -> c.getName().equalsIgnoreCase("default")));
		factory.release(conn);
		assertFalse(conn.isOpen());
		assertTrue(conn.getDriverOptions().closed);
	}

	@Test
	void wrongTokenIsRefused() {
		assertThrows(Exception.class, () -> new ConnectionFactory(null).connect("odbc", connStr("wrong"), null, null));
	}
}
