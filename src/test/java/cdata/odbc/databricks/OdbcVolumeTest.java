package cdata.odbc.databricks;

import static cdata.odbc.databricks.OdbcCoreTest.buffer;
import static cdata.odbc.databricks.OdbcCoreTest.string;
import static cdata.odbc.databricks.OdbcExecuteTest.exec;
import static cdata.odbc.databricks.OdbcExecuteTest.text;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.DatabricksEndpoint;

/**
 * PUT of a local file into a volume through the ODBC calls, on a connection to the stand-in
 * endpoint, which also serves the Files API. The volume calls go to https at the Server's host; the
 * proxy settings send them to the stand-in as plain http.
 */
class OdbcVolumeTest {
	static DatabricksEndpoint endpoint;

	@BeforeAll
	static void start() throws Exception {
		assertEquals(0, OdbcCore.initialize("driver=" + System.getProperty("stub.native") + ";lang=UTF-8;unicode=UTF-16LE;platform=unix"));
		endpoint = DatabricksEndpoint.start(0, "/sql/1.0/warehouses/stub", "dapi-secret");
	}

	@AfterAll
	static void stop() {
		endpoint.stop();
	}

	static Object statement() {
		Object dbc = OdbcCore.SQLAllocHandle((short) 2, OdbcCore.SQLAllocHandle((short) 1, null, null), null);
		int port = endpoint.port();
		String in = "Server=http://127.0.0.1:" + port + ";HTTPPath=/sql/1.0/warehouses/stub;Token=dapi-secret;ProxyServer=127.0.0.1;ProxyPort=" + port
			+ ";ProxySSLType=NEVER";
		assertEquals(0, OdbcCore.SQLDriverConnect(dbc, null, text(in), (short) -3, buffer(1024), (short) 1024, buffer(8), 0, 0));
		return OdbcCore.SQLAllocHandle((short) 3, dbc, null);
	}

	static String error(Object stmt) {
		ByteBuffer message = buffer(1024);
		assertEquals(0, OdbcCore.SQLGetDiagRec((short) 3, stmt, (short) 1, buffer(16), buffer(8), message, (short) 1024, buffer(8), 0));
		return string(message);
	}

	@Test
	void putStoresTheFileInTheVolumeAndReplacesItOnlyWithOverwrite(@TempDir Path dir) throws Exception {
		byte[] first = { 'i', 'd', '\n', 0, (byte) 0xff, (byte) 0x80, '\n' };
		Path local = Files.write(dir.resolve("data.csv"), first);
		Object stmt = statement();
		String put = "PUT '" + local + "' INTO '/Volumes/main/default/landing/in/data.csv'";
		assertEquals(0, exec(stmt, put));
		Path stored = endpoint.volumes().resolve("main/default/landing/in/data.csv");
		assertArrayEquals(first, Files.readAllBytes(stored));

		Files.writeString(local, "second");
		assertEquals(-1, exec(stmt, put));
		assertTrue(error(stmt).contains("already exists"), error(stmt));
		assertArrayEquals(first, Files.readAllBytes(stored));
		assertEquals(0, exec(stmt, put + " OVERWRITE"));
		assertEquals("second", Files.readString(stored));
	}

	@Test
	void putRefusesADirectoryAndTheHiveMetastoreCatalog(@TempDir Path dir) throws Exception {
		Object stmt = statement();
		assertEquals(-1, exec(stmt, "PUT '" + dir + "' INTO '/Volumes/main/default/landing/x.csv'"));
		assertTrue(error(stmt).contains("is not a file"), error(stmt));

		Path local = Files.writeString(dir.resolve("x.csv"), "x");
		assertEquals(-1, exec(stmt, "PUT '" + local + "' INTO '/Volumes/hive_metastore/default/landing/x.csv'"));
		assertTrue(error(stmt).contains("hive_metastore"), error(stmt));
		assertFalse(Files.exists(endpoint.volumes().resolve("hive_metastore")));
	}
}
