package cdata.odbc.databricks;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ODBC call surface as the native driver library calls it, with the stub library of
 * stubs/native loaded (its path comes from -Dstub.native=...).
 */
class OdbcCoreTest {
	@TempDir
	static Path dir;
	static String options;
	static NativeManager nm = new NativeManager();

	@BeforeAll
	static void initialize() {
		String lib = System.getProperty("stub.native");
		assertNotNull(lib, "-Dstub.native=<path of libodbcstub.so> is not set");
		assertTrue(new File(lib).isFile(), lib);
		options = "driver=" + lib + ";lang=UTF-8;unicode=UTF-16LE;platform=unix;UseExternalTokenStore=true;UseCustomLogger=true;logfile="
				+ dir.resolve("core.log") + ";verbosity=5";
		assertEquals(0, OdbcCore.initialize(options));
	}

	static ByteBuffer buffer(int size) {
		return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
	}

	static String string(ByteBuffer b) {
		int n = 0;
		while (b.get(n) != 0) {
			n++;
		}
		byte[] bytes = new byte[n];
		b.get(0, bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	@Test
	void initializeParsesOptionsOnceAndLogs() throws Exception {
		assertEquals(0, OdbcCore.initialize(options));
		assertEquals(-1, OdbcCore.initialize(options + ";platform=amiga"));
		assertEquals(-1, OdbcCore.initialize(Integer.valueOf(1)));
		assertNotNull(OdbcCore.SQLAllocHandle((short) 1, null, null));
		assertTrue(Files.readString(dir.resolve("core.log")).contains("SQLAllocHandle(handleType: SQL_HANDLE_ENV)"));
	}

	@Test
	void customLoggerWritesThroughTheNativeLibrary() throws Exception {
		Path log = dir.resolve("custom.log");
		SyviTra.OdbcCore.CustomLogWriter writer = new SyviTra.LoggerFactory(nm).createLogger(log.toString());
		writer.writeLog(3, "first line");
		((AutoCloseable) writer).close();
		writer.writeLog(3, "after close");
		assertEquals("3 first line\n", Files.readString(log));
		assertNull(new SyviTra.LoggerFactory(nm).createLogger(""));
	}

	@Test
	void allocatesAndFreesHandlesByType() {
		Object env = OdbcCore.SQLAllocHandle((short) 1, null, null);
		Object dbc = OdbcCore.SQLAllocHandle((short) 2, env, null);
		assertNull(OdbcCore.SQLAllocHandle((short) 2, dbc, null));
		assertNull(OdbcCore.SQLAllocHandle((short) 3, env, null));
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, dbc, null);
		Object desc = OdbcCore.SQLAllocHandle((short) 4, dbc, null);
		assertNotNull(stmt);
		assertNotNull(desc);
		assertEquals(-2, OdbcCore.SQLFreeHandle((short) 3, desc));
		assertEquals(-2, OdbcCore.SQLFreeHandle((short) 1, dbc));
		assertEquals(0, OdbcCore.SQLFreeHandle((short) 4, desc));
		assertEquals(0, OdbcCore.SQLFreeHandle((short) 3, stmt));
		assertEquals(0, OdbcCore.SQLFreeHandle((short) 2, dbc));
		assertEquals(0, OdbcCore.SQLFreeHandle((short) 1, env));
	}

	@Test
	void setsAndGetsEnvironmentAndConnectionAttributes() {
		Object env = OdbcCore.SQLAllocHandle((short) 1, null, null);
		ByteBuffer out = buffer(8);
		assertEquals(0, OdbcCore.SQLSetEnvAttr(env, 200, nm.NewDirectByteBuffer(2), 0));
		assertEquals(0, OdbcCore.SQLGetEnvAttr(env, 200, out, 8, buffer(8)));
		assertEquals(2, out.getInt(0));
		Object dbc = OdbcCore.SQLAllocHandle((short) 2, env, null);
		assertEquals(0, OdbcCore.SQLSetConnectAttr(dbc, 101, nm.NewDirectByteBuffer(1), 0, 0));
		assertEquals(0, OdbcCore.SQLGetConnectAttr(dbc, 101, out, 8, buffer(8), 0));
		assertEquals(1, out.getInt(0));
		assertEquals(0, OdbcCore.SQLSetConnectOption(dbc, 101, 0L, 0));
		assertEquals(0, OdbcCore.SQLGetConnectOption(dbc, 101, out, 0));
		assertEquals(0, out.getInt(0));
	}

	@Test
	void getInfoAnswersOnAConnection() {
		Object dbc = OdbcCore.SQLAllocHandle((short) 2, OdbcCore.SQLAllocHandle((short) 1, null, null), null);
		ByteBuffer out = buffer(256);
		assertEquals(0, OdbcCore.SQLGetInfo(dbc, 2, out, (short) 256, buffer(8), 0));
		assertEquals("", string(out));
		assertEquals(-2, OdbcCore.SQLGetInfo(null, 2, out, (short) 256, buffer(8), 0));
	}

	@Test
	void diagnosticsReportTheFailingCall() {
		Object env = OdbcCore.SQLAllocHandle((short) 1, null, null);
		assertEquals(-1, OdbcCore.SQLGetEnvAttr(env, 4711, buffer(8), 8, buffer(8)));
		ByteBuffer state = buffer(16);
		ByteBuffer message = buffer(512);
		assertEquals(0, OdbcCore.SQLGetDiagRec((short) 1, env, (short) 1, state, buffer(8), message, (short) 512, buffer(8), 0));
		assertEquals("HY092", string(state));
		assertEquals("Invalid attribute/option identifier", string(message));
		ByteBuffer field = buffer(16);
		assertEquals(1, OdbcCore.SQLGetDiagField((short) 1, env, (short) 1, (short) 4, field, (short) 16, buffer(8), 0));
		assertEquals("HY092", string(field));
		assertEquals(100, OdbcCore.SQLGetDiagRec((short) 1, env, (short) 2, state, buffer(8), message, (short) 512, buffer(8), 0));
		assertEquals(0, OdbcCore.SQLError(env, null, null, state, buffer(8), message, (short) 512, buffer(8), 0));
		assertEquals("HY092", string(state));
		assertEquals(100, OdbcCore.SQLError(env, null, null, state, buffer(8), message, (short) 512, buffer(8), 0));
		assertEquals(-2, OdbcCore.SQLGetDiagRec((short) 2, env, (short) 1, state, buffer(8), message, (short) 512, buffer(8), 0));
	}

	@Test
	void connectReadsTheDsnFromOdbcIni() throws Exception {
		String ini = System.getenv("ODBCINI");
		assertNotNull(ini, "ODBCINI must name a writable odbc.ini for this test");
		Files.writeString(Path.of(ini), "[TestDsn]\nDriver=Databricks\nServer=127.0.0.1\nPort=1\n");
		Object dbc = OdbcCore.SQLAllocHandle((short) 2, OdbcCore.SQLAllocHandle((short) 1, null, null), null);
		byte[] dsn = "TestDsn\0".getBytes(StandardCharsets.UTF_8);
		ByteBuffer server = buffer(dsn.length).put(dsn).clear();
		ByteBuffer empty = buffer(1);
		OdbcCore.SQLConnect(dbc, server, (short) -3, empty, (short) -3, empty, (short) -3, 0);
		String log = Files.readString(dir.resolve("core.log"));
		assertTrue(log.contains("\"Server\" = \"127.0.0.1\""), log);
	}

	@Test
	void configDsnAndHelpers() throws Exception {
		assertEquals(0, OdbcCore.ConfigDSN(null, 1, null, null, 0));
		URLClassLoader loader = (URLClassLoader) OdbcCore.invokeHelper("createClassLoader", dir.toString(), "a.jar:/b.jar");
		assertEquals(dir.resolve("a.jar").toUri().getPath(), loader.getURLs()[0].getPath());
		assertEquals("/b.jar", loader.getURLs()[1].getPath());
		assertThrows(Exception.class, () -> OdbcCore.invokeHelper("createClassLoader", null, "a.jar"));
		assertThrows(Exception.class, () -> OdbcCore.invokeHelper("other"));
	}

	@Test
	void externalTokenStoreKeepsTokensAndLocks() throws Exception {
		SyviTra.TokenStore store = SyviTra.ConnectionSettings.getTokenStoreProvider().getStore("oauth");
		assertNull(store.readToken("pass"));
		store.writeToken("pass", "token-1");
		assertEquals("token-1", SyviTra.ConnectionSettings.getTokenStoreProvider().getStore("oauth").readToken("pass"));
		store.acquireLock("pass", 100);
		assertThrows(Exception.class, () -> store.acquireLock("pass", 50));
		store.acquireLock("other", 50);
		store.releaseLock("pass");
		assertThrows(Exception.class, () -> store.releaseLock("pass"));
	}
}
