package cdata.odbc.databricks;

import static cdata.odbc.databricks.OdbcCoreTest.buffer;
import static cdata.odbc.databricks.OdbcCoreTest.string;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.DatabricksEndpoint;

/**
 * Statements through the ODBC calls as the native library makes them (stub library from
 * -Dstub.native=...), on a connection to the stand-in endpoint.
 */
class OdbcExecuteTest {
	static final NativeManager nm = new NativeManager();
	static DatabricksEndpoint endpoint;
	static String options;

	@BeforeAll
	static void start() throws Exception {
		String lib = System.getProperty("stub.native");
		assertNotNull(lib, "-Dstub.native=<path of libodbcstub.so> is not set");
		assertTrue(new File(lib).isFile(), lib);
		options = "driver=" + lib + ";lang=UTF-8;unicode=UTF-16LE;platform=unix";
		assertEquals(0, OdbcCore.initialize(options));
		endpoint = DatabricksEndpoint.start(0, "/sql/1.0/warehouses/stub", "dapi-secret");
	}

	@AfterAll
	static void stop() {
		endpoint.stop();
	}

	static ByteBuffer text(String s) {
		byte[] bytes = (s + "\0").getBytes(StandardCharsets.UTF_8);
		return buffer(bytes.length).put(bytes).clear();
	}

	static Object connect(String token) {
		Object dbc = OdbcCore.SQLAllocHandle((short) 2, OdbcCore.SQLAllocHandle((short) 1, null, null), null);
		String in = "Server=http://127.0.0.1:" + endpoint.port() + ";HTTPPath=/sql/1.0/warehouses/stub;Token=" + token;
		int rc = OdbcCore.SQLDriverConnect(dbc, null, text(in), (short) -3, buffer(1024), (short) 1024, buffer(8), 0, 0);
		return rc == 0 ? dbc : null;
	}

	static int exec(Object stmt, String sql) {
		return OdbcCore.SQLExecDirect(stmt, text(sql), -3, 0);
	}

	/** The column as text, or null when the indicator says NULL. */
	static String data(Object stmt, int column) {
		ByteBuffer out = buffer(256);
		ByteBuffer indicator = buffer(8);
		assertEquals(0, OdbcCore.SQLGetData(stmt, column, (short) 1, nm.DirectByteBufferAddress(out), 256, nm.DirectByteBufferAddress(indicator)));
		return indicator.getLong(0) == -1 ? null : string(out);
	}

	@Test
	void createInsertSelectAndFetch() {
		Object dbc = connect("dapi-secret");
		assertNotNull(dbc);
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, dbc, null);
		assertEquals(0, exec(stmt, "CREATE TABLE people (id INT, name STRING)"));
		assertEquals(0, exec(stmt, "INSERT INTO people VALUES (1, 'Ann'), (2, NULL)"));
		ByteBuffer count = buffer(8);
		assertEquals(0, OdbcCore.SQLRowCount(stmt, count));
		assertEquals(2, count.getInt(0));

		assertEquals(0, exec(stmt, "SELECT id, name FROM people ORDER BY id"));
		assertEquals(0, OdbcCore.SQLNumResultCols(stmt, count));
		assertEquals(2, count.getShort(0));
		ByteBuffer name = buffer(64);
		ByteBuffer type = buffer(8);
		assertEquals(0, OdbcCore.SQLDescribeCol(stmt, 2, name, (short) 64, buffer(8), type, buffer(8), buffer(8), buffer(8), 0));
		assertEquals("name", string(name));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("1", data(stmt, 1));
		assertEquals("Ann", data(stmt, 2));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("2", data(stmt, 1));
		assertNull(data(stmt, 2));
		assertEquals(100, OdbcCore.SQLFetch(stmt));

		assertEquals(0, OdbcCore.SQLColumns(stmt, null, (short) 0, null, (short) 0, text("people"), (short) -3, null, (short) 0, 0));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("people", data(stmt, 3));
		assertEquals("id", data(stmt, 4));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("name", data(stmt, 4));
		assertEquals(100, OdbcCore.SQLFetch(stmt));

		assertEquals(0, OdbcCore.SQLTables(stmt, null, (short) 0, null, (short) 0, text("people"), (short) -3, null, (short) 0, 0));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("people", data(stmt, 3));
		assertEquals("TABLE", data(stmt, 4));
		assertEquals(0, OdbcCore.SQLFreeHandle((short) 3, stmt));
		assertEquals(0, OdbcCore.SQLDisconnect(dbc));
	}

	@Test
	void serverErrorsReachTheDiagnostics() {
		Object dbc = OdbcCore.SQLAllocHandle((short) 2, OdbcCore.SQLAllocHandle((short) 1, null, null), null);
		String in = "Server=http://127.0.0.1:" + endpoint.port() + ";HTTPPath=/sql/1.0/warehouses/stub;Token=wrong";
		assertEquals(-1, OdbcCore.SQLDriverConnect(dbc, null, text(in), (short) -3, buffer(1024), (short) 1024, buffer(8), 0, 0));
		ByteBuffer state = buffer(16);
		ByteBuffer message = buffer(512);
		assertEquals(0, OdbcCore.SQLGetDiagRec((short) 2, dbc, (short) 1, state, buffer(8), message, (short) 512, buffer(8), 0));
		assertEquals("08001", string(state));
		assertTrue(string(message).contains("401"), string(message));

		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret"), null);
		assertEquals(-1, exec(stmt, "SELECT * FROM missing_table"));
		assertEquals(0, OdbcCore.SQLGetDiagRec((short) 3, stmt, (short) 1, state, buffer(8), message, (short) 512, buffer(8), 0));
		assertTrue(string(message).contains("missing_table"), string(message));
		assertEquals(-1, OdbcCore.SQLFetch(stmt));
	}

	@Test
	void nativeSqlGivesTheStatementInTheConnectionsDialect() {
		Object dbc = connect("dapi-secret");
		ByteBuffer out = buffer(256);
		assertEquals(0, OdbcCore.SQLNativeSql(dbc, text("SELECT {fn UCASE(name)} FROM nh"), -3, out, 256, buffer(8), 0));
		assertEquals("SELECT UCASE(name) FROM nh", string(out));
	}

	@Test
	void preparedInsertCountsDescribesAndBindsItsMarkers() {
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret"), null);
		assertEquals(0, exec(stmt, "CREATE TABLE pets (id INT, name STRING)"));
		assertEquals(0, OdbcCore.SQLPrepare(stmt, text("INSERT INTO pets (id, name) VALUES (?, ?)"), -3, 0));
		ByteBuffer count = buffer(8);
		assertEquals(0, OdbcCore.SQLNumParams(stmt, count));
		assertEquals(2, count.getShort(0));
		assertEquals(0, OdbcCore.SQLDescribeParam(stmt, 1, count, buffer(8), buffer(8), buffer(8)));
		assertEquals(4, count.getShort(0));
		assertEquals(0, OdbcCore.SQLBindParameter(stmt, 1, (short) 1, (short) 4, (short) 4, 0, (short) 0, buffer(8).putInt(0, 7), 0, buffer(8)));
		assertEquals(0, OdbcCore.SQLBindParameter(stmt, 2, (short) 1, (short) 1, (short) 12, 64, (short) 0, text("Rex"), 64, buffer(8).putLong(0, -3)));
		assertEquals(0, OdbcCore.SQLExecute(stmt));
		assertEquals(0, OdbcCore.SQLRowCount(stmt, count));
		assertEquals(1, count.getInt(0));
		assertEquals(0, exec(stmt, "SELECT id, name FROM pets"));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("7", data(stmt, 1));
		assertEquals("Rex", data(stmt, 2));
	}

	@Test
	void preparedSelectIsDescribedBeforeItsMarkerIsBound() {
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret"), null);
		assertEquals(0, exec(stmt, "CREATE TABLE ranged (id INT, name STRING)"));
		assertEquals(0, exec(stmt, "INSERT INTO ranged VALUES (1, 'a'), (2, 'bb')"));
		assertEquals(0, OdbcCore.SQLPrepare(stmt, text("SELECT id, name FROM ranged WHERE id >= ?"), -3, 0));
		ByteBuffer count = buffer(8);
		assertEquals(0, OdbcCore.SQLNumResultCols(stmt, count));
		assertEquals(2, count.getShort(0));
		assertEquals(0, OdbcCore.SQLBindParameter(stmt, 1, (short) 1, (short) 4, (short) 4, 0, (short) 0, buffer(8).putInt(0, 2), 0, buffer(8)));
		assertEquals(0, OdbcCore.SQLExecute(stmt));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("bb", data(stmt, 2));
		assertEquals(100, OdbcCore.SQLFetch(stmt));
	}

	/** A statement on a fresh connection with the rows (1, 'a') and (2, 'bb') of a new table selected. */
	static Object selected(String table) {
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret"), null);
		assertEquals(0, exec(stmt, "CREATE TABLE " + table + " (id INT, name STRING)"));
		assertEquals(0, exec(stmt, "INSERT INTO " + table + " VALUES (1, 'a'), (2, 'bb')"));
		assertEquals(0, exec(stmt, "SELECT id, name FROM " + table + " ORDER BY id"));
		return stmt;
	}

	@Test
	void boundColumnsAreFilledOnFetchAndDescribed() {
		Object stmt = selected("bound");
		ByteBuffer id = buffer(8);
		ByteBuffer name = buffer(64);
		ByteBuffer length = buffer(8);
		assertEquals(0, OdbcCore.SQLBindCol(stmt, 1, (short) 4, id, 4, buffer(8)));
		assertEquals(0, OdbcCore.SQLBindCol(stmt, 2, (short) 1, name, 64, length));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals(1, id.getInt(0));
		assertEquals("a", string(name));
		assertEquals(1, length.getLong(0));
		ByteBuffer attribute = buffer(64);
		ByteBuffer number = buffer(8);
		assertEquals(0, OdbcCore.SQLColAttribute(stmt, 2, 1011, attribute, (short) 64, buffer(8), number, 0));
		assertEquals("name", string(attribute));
		assertEquals(0, OdbcCore.SQLColAttribute(stmt, 1, 2, attribute, (short) 64, buffer(8), number, 0));
		assertEquals(4, number.getLong(0));
	}

	/** The SQLSTATE of the statement's first diagnostic record. */
	static String state(Object stmt) {
		ByteBuffer state = buffer(16);
		assertEquals(0, OdbcCore.SQLGetDiagRec((short) 3, stmt, (short) 1, state, buffer(8), buffer(512), (short) 512, buffer(8), 0));
		return string(state);
	}

	@Test
	void positionedUpdateAndBulkAddChangeTheQueriedTable() {
		Object stmt = selected("positioned");
		ByteBuffer id = buffer(8);
		ByteBuffer name = buffer(64);
		ByteBuffer length = buffer(8);
		assertEquals(0, OdbcCore.SQLBindCol(stmt, 1, (short) 4, id, 4, buffer(8)));
		assertEquals(0, OdbcCore.SQLBindCol(stmt, 2, (short) 1, name, 64, length));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		ByteBuffer attribute = buffer(64);
		for (int field : new int[] { 15, 23 }) {
			assertEquals(0, OdbcCore.SQLColAttribute(stmt, 1, field, attribute, (short) 64, buffer(8), buffer(8), 0));
			assertEquals("positioned", string(attribute));
		}
		id.putInt(0, 42);
		assertEquals(0, OdbcCore.SQLSetPos(stmt, 1, 2, 0));
		id.putInt(0, 7);
		name.put(0, (byte) 'c').put(1, (byte) 0);
		assertEquals(0, OdbcCore.SQLBulkOperations(stmt, (short) 4));
		Object check = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret"), null);
		assertEquals(0, exec(check, "SELECT id, name FROM positioned ORDER BY id"));
		StringBuilder rows = new StringBuilder();
		while (OdbcCore.SQLFetch(check) == 0) {
			rows.append(data(check, 1)).append(data(check, 2)).append(' ');
		}
		assertEquals("2bb 7c 42a ", rows.toString());
		// a join result names no table to change
		assertEquals(0, OdbcCore.SQLFreeStmt(check, (short) 0));
		assertEquals(0, exec(check, "SELECT a.id FROM positioned a JOIN positioned b ON a.id = b.id"));
		assertEquals(0, OdbcCore.SQLBindCol(check, 1, (short) 4, id, 4, buffer(8)));
		assertEquals(0, OdbcCore.SQLFetch(check));
		assertEquals(-1, OdbcCore.SQLSetPos(check, 1, 2, 0));
		assertEquals("42000", state(check));
	}

	@Test
	void schemaWrittenPlainlyNamesTheQueriedTable() {
		Object stmt = selected("plain");
		assertEquals(0, OdbcCore.SQLFreeStmt(stmt, (short) 0));
		assertEquals(0, exec(stmt, "SELECT id FROM default.plain ORDER BY id"));
		ByteBuffer id = buffer(8);
		assertEquals(0, OdbcCore.SQLBindCol(stmt, 1, (short) 4, id, 4, buffer(8)));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		id.putInt(0, 5);
		assertEquals(0, OdbcCore.SQLSetPos(stmt, 1, 2, 0));
		assertEquals(0, OdbcCore.SQLFreeStmt(stmt, (short) 0));
		assertEquals(0, exec(stmt, "SELECT id FROM main.default.plain ORDER BY id"));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("2", data(stmt, 1));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("5", data(stmt, 1));
	}

	@Test
	void cursorScrollsForwardOnlyAndCloses() {
		Object stmt = selected("scrolled");
		assertEquals(0, OdbcCore.SQLFetchScroll(stmt, (short) 1, 0));
		assertEquals("1", data(stmt, 1));
		assertEquals(-1, OdbcCore.SQLFetchScroll(stmt, (short) 2, 0));
		assertEquals(100, OdbcCore.SQLMoreResults(stmt));
		assertEquals(0, OdbcCore.SQLCloseCursor(stmt));
		assertEquals(-1, OdbcCore.SQLFetch(stmt));
	}

	@Test
	void typeInfoListsTheTypesOrOneOfThem() {
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret"), null);
		assertEquals(0, OdbcCore.SQLGetTypeInfo(stmt, (short) 12, 0));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		// the server's own type list (the stand-in's database names VARCHAR so), reported wide as
		// MapToWVarchar asks by default
		assertEquals("CHARACTER VARYING", data(stmt, 1));
		assertEquals("-9", data(stmt, 2));
		assertEquals(0, OdbcCore.SQLGetTypeInfo(stmt, (short) 0, 0));
		java.util.Map<String, String> types = new java.util.HashMap<>();
		while (OdbcCore.SQLFetch(stmt) == 0) {
			types.put(data(stmt, 1), data(stmt, 2));
		}
		assertTrue(types.size() > 10, "" + types);
		assertEquals("7", types.get("REAL"));
		assertEquals("-9", types.get("CHARACTER LARGE OBJECT"));
	}

	@Test
	void dataAtExecutionIsAskedForAndSuppliedInPieces() {
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret"), null);
		assertEquals(0, exec(stmt, "CREATE TABLE notes (id INT, body STRING)"));
		assertEquals(0, OdbcCore.SQLPrepare(stmt, text("INSERT INTO notes (id, body) VALUES (?, ?)"), -3, 0));
		assertEquals(0, OdbcCore.SQLBindParameter(stmt, 1, (short) 1, (short) 4, (short) 4, 0, (short) 0, buffer(8).putInt(0, 9), 0, buffer(8)));
		ByteBuffer value = buffer(8);
		assertEquals(0, OdbcCore.SQLBindParameter(stmt, 2, (short) 1, (short) 1, (short) 12, 64, (short) 0, value, 64, buffer(8).putLong(0, -2)));
		assertEquals(99, OdbcCore.SQLExecute(stmt));
		ByteBuffer token = buffer(8);
		assertEquals(99, OdbcCore.SQLParamData(stmt, token));
		assertEquals(nm.DirectByteBufferAddress(value), token.getLong(0));
		assertEquals(0, OdbcCore.SQLPutData(stmt, text("late"), 4));
		assertEquals(0, OdbcCore.SQLParamData(stmt, token));
		assertEquals(0, exec(stmt, "SELECT body FROM notes WHERE id = 9"));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("late", data(stmt, 1));
		assertEquals(-1, OdbcCore.SQLPutData(stmt, text("more"), 4));
	}

	@Test
	void extendedFetchPositionsAndTruncatesLongText() {
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret"), null);
		assertEquals(0, exec(stmt, "CREATE TABLE words (id INT, word STRING)"));
		assertEquals(0, exec(stmt, "INSERT INTO words VALUES (1, 'abcdefghij')"));
		assertEquals(0, exec(stmt, "SELECT word FROM words"));
		assertEquals(0, OdbcCore.SQLExtendedFetch(stmt, 1, 0, buffer(8), buffer(16)));
		assertEquals(0, OdbcCore.SQLSetPos(stmt, 1, 0, 0));
		ByteBuffer out = buffer(8);
		ByteBuffer indicator = buffer(8);
		assertEquals(1, OdbcCore.SQLGetData(stmt, 1, (short) 1, nm.DirectByteBufferAddress(out), 4, nm.DirectByteBufferAddress(indicator)));
		assertEquals("abc", string(out));
		assertEquals(10, indicator.getLong(0));
		ByteBuffer state = buffer(16);
		assertEquals(0, OdbcCore.SQLGetDiagRec((short) 3, stmt, (short) 1, state, buffer(8), buffer(256), (short) 256, buffer(8), 0));
		assertEquals("01004", string(state));
		assertEquals(100, OdbcCore.SQLExtendedFetch(stmt, 1, 0, buffer(8), buffer(16)));
		assertEquals(0, OdbcCore.SQLCancel(stmt));
		assertEquals(0, OdbcCore.SQLFreeStmt(stmt, 0));
		assertEquals(-1, OdbcCore.SQLFetch(stmt));
	}

	/** The result columns of the last catalog call, or -1 when it failed. */
	static int columns(Object stmt, int rc) {
		ByteBuffer count = buffer(8);
		return rc == 0 && OdbcCore.SQLNumResultCols(stmt, count) == 0 ? count.getShort(0) : -1;
	}

	@Test
	void catalogCallsAnswerWithTheirOdbcColumns() {
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret"), null);
		assertEquals(0, exec(stmt, "CREATE TABLE keyed (id INT PRIMARY KEY, name STRING)"));
		assertEquals(6, columns(stmt, OdbcCore.SQLPrimaryKeys(stmt, null, (short) 0, null, (short) 0, text("keyed"), (short) -3, 0)));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("id", data(stmt, 4));
		assertEquals(0, OdbcCore.SQLCloseCursor(stmt));
		assertEquals(13, columns(stmt, OdbcCore.SQLStatistics(stmt, null, (short) 0, null, (short) 0, text("keyed"), (short) -3, 1, 0, 0)));
		assertEquals(0, OdbcCore.SQLCloseCursor(stmt));
		assertEquals(8, columns(stmt, OdbcCore.SQLSpecialColumns(stmt, 1, null, (short) 0, null, (short) 0, text("keyed"), (short) -3, 0, 1, 0)));
		assertEquals(0, OdbcCore.SQLCloseCursor(stmt));
		assertEquals(8, columns(stmt, OdbcCore.SQLProcedures(stmt, null, (short) 0, null, (short) 0, null, (short) 0, 0)));
		assertEquals(0, OdbcCore.SQLCloseCursor(stmt));
		assertEquals(19, columns(stmt, OdbcCore.SQLProcedureColumns(stmt, null, (short) 0, null, (short) 0, null, (short) 0, null, (short) 0, 0)));
		assertEquals(0, OdbcCore.SQLCloseCursor(stmt));
		assertEquals(14, columns(stmt, OdbcCore.SQLForeignKeys(stmt, null, (short) 0, null, (short) 0, text("keyed"), (short) -3, null, (short) 0, null, (short) 0, null, (short) 0, 0)));
		assertEquals(100, OdbcCore.SQLFetch(stmt));
	}

	@Test
	void columnsOfATablePatternListOnlyTheTablesItMatches() {
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret"), null);
		assertEquals(0, exec(stmt, "CREATE TABLE zoned (ts TIMESTAMP WITH TIME ZONE)"));
		assertEquals(0, OdbcCore.SQLColumns(stmt, null, (short) 0, null, (short) 0, text("zone%"), (short) -3, null, (short) 0, 0));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("ts", data(stmt, 4));
		assertEquals(100, OdbcCore.SQLFetch(stmt));
		assertEquals(18, columns(stmt, OdbcCore.SQLColumns(stmt, null, (short) 0, null, (short) 0, text("nosuch%"), (short) -3, null, (short) 0, 0)));
		assertEquals(100, OdbcCore.SQLFetch(stmt));
	}

	@Test
	void transactionsEndAndDescriptorsAreSetReadAndCopied() {
		Object dbc = connect("dapi-secret");
		assertEquals(0, OdbcCore.SQLEndTran((short) 2, dbc, (short) 0));
		assertEquals(0, OdbcCore.SQLTransact(null, dbc, 1));
		Object desc = OdbcCore.SQLAllocHandle((short) 4, dbc, null);
		assertEquals(0, OdbcCore.SQLSetDescField(desc, (short) 1, (short) 1002, nm.NewDirectByteBuffer(4), -6, 0));
		assertEquals(0, OdbcCore.SQLSetDescRec(desc, (short) 2, (short) 1, (short) 0, 10, (short) 0, (short) 0, buffer(16), buffer(8), buffer(8)));
		Object copy = OdbcCore.SQLAllocHandle((short) 4, dbc, null);
		assertEquals(0, OdbcCore.SQLCopyDesc(desc, copy));
		ByteBuffer type = buffer(8);
		assertEquals(0, OdbcCore.SQLGetDescField(copy, (short) 1, (short) 1002, type, 8, buffer(8), 0));
		assertEquals(4, type.getShort(0));
		assertEquals(0, OdbcCore.SQLGetDescField(copy, (short) 0, (short) 1001, type, 8, buffer(8), 0));
		assertEquals(2, type.getShort(0));
		assertEquals(0, OdbcCore.SQLGetDescRec(copy, (short) 2, buffer(64), (short) 64, buffer(8), type, buffer(8), buffer(8), buffer(8), buffer(8), buffer(8), 0));
		assertEquals(1, type.getShort(0));
	}

	@Test
	void browseConnectAsksForEmptyAttributesThenConnects() {
		Object dbc = OdbcCore.SQLAllocHandle((short) 2, OdbcCore.SQLAllocHandle((short) 1, null, null), null);
		ByteBuffer out = buffer(1024);
		String server = "Server=http://127.0.0.1:" + endpoint.port();
		assertEquals(99, OdbcCore.SQLBrowseConnect(dbc, text(server + ";HTTPPath=;Token=dapi-secret"), (short) -3, out, (short) 1024, buffer(8), 0));
		assertTrue(string(out).contains("HTTPPath"), string(out));
		assertEquals(0, OdbcCore.SQLBrowseConnect(dbc, text("HTTPPath=/sql/1.0/warehouses/stub"), (short) -3, out, (short) 1024, buffer(8), 0));
		assertEquals(0, OdbcCore.SQLDisconnect(dbc));
	}

	/** The column read as the C type into a fresh buffer. */
	static ByteBuffer get(Object stmt, int column, int cType) {
		ByteBuffer out = buffer(32);
		assertEquals(0, OdbcCore.SQLGetData(stmt, column, (short) cType, nm.DirectByteBufferAddress(out), 32, nm.DirectByteBufferAddress(buffer(8))));
		return out;
	}

	@Test
	void getDataConvertsEachTypeToTheAskedCType() {
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret"), null);
		assertEquals(0, exec(stmt, "CREATE TABLE typed (d DECIMAL(10,2), f DOUBLE, b BOOLEAN, dt DATE, ts TIMESTAMP, big BIGINT, r REAL)"));
		assertEquals(0, exec(stmt, "INSERT INTO typed VALUES (12.34, 2.5, TRUE, {d '2024-02-29'}, {ts '2024-02-29 13:14:15.5'}, 9000000000, 0.5)"));
		assertEquals(0, exec(stmt, "SELECT d, f, b, dt, ts, big, r FROM typed"));
		ByteBuffer size = buffer(8);
		ByteBuffer digits = buffer(8);
		assertEquals(0, OdbcCore.SQLDescribeCol(stmt, 1, buffer(64), (short) 64, buffer(8), buffer(8), size, digits, buffer(8), 0));
		assertEquals("10,2", size.getLong(0) + "," + digits.getShort(0));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals(12.34, get(stmt, 1, 8).getDouble(0));
		assertEquals("2.5", data(stmt, 2));
		assertEquals(1, get(stmt, 3, -7).get(0));
		ByteBuffer date = get(stmt, 4, 91);
		assertEquals("2024-2-29", date.getShort(0) + "-" + date.getShort(2) + "-" + date.getShort(4));
		ByteBuffer ts = get(stmt, 5, 93);
		assertEquals("13:14:15 500000000", ts.getShort(6) + ":" + ts.getShort(8) + ":" + ts.getShort(10) + " " + ts.getInt(12));
		assertEquals(9000000000L, get(stmt, 6, -25).getLong(0));
		assertEquals("0.5", data(stmt, 7));
	}

	@Test
	void connectsByDsnAndDisconnects() throws Exception {
		String ini = System.getenv("ODBCINI");
		assertNotNull(ini, "ODBCINI must name a writable odbc.ini for this test");
		java.nio.file.Files.writeString(java.nio.file.Path.of(ini), "[StubDsn]\nServer=http://127.0.0.1:" + endpoint.port()
			+ "\nHTTPPath=/sql/1.0/warehouses/stub\nToken=dapi-secret\n");
		Object dbc = OdbcCore.SQLAllocHandle((short) 2, OdbcCore.SQLAllocHandle((short) 1, null, null), null);
		ByteBuffer empty = buffer(1);
		assertEquals(0, OdbcCore.SQLConnect(dbc, text("StubDsn"), (short) -3, empty, (short) -3, empty, (short) -3, 0));
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, dbc, null);
		assertEquals(0, exec(stmt, "SELECT 1"));
		assertEquals(0, OdbcCore.SQLFreeHandle((short) 3, stmt));
		assertEquals(0, OdbcCore.SQLDisconnect(dbc));
	}

	@Test
	void customLoggerGetsTheConnectionsMessages(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("custom.log");
		assertEquals(0, OdbcCore.initialize(options + ";UseCustomLogger=true"));
		try {
			Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret;Logfile=CUSTOM://" + log + ";Verbosity=5"), null);
			assertEquals(0, exec(stmt, "SELECT 1"));
			assertEquals(-1, exec(stmt, "SELECT * FROM no_such_table"));
		} finally {
			assertEquals(0, OdbcCore.initialize(options));
		}
		String text = Files.readString(log);
		assertTrue(text.contains("SELECT 1") && text.contains("no_such_table"), text);
	}

	@Test
	void traceLogHasTheSessionsThriftCalls(@TempDir Path dir) throws Exception {
		Path log = dir.resolve("trace.log");
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret;LogFile=" + log + ";Verbosity=5"), null);
		assertEquals(0, exec(stmt, "SELECT 42"));
		String text = Files.readString(log);
		assertTrue(text.contains("OpenSessionReq") && text.contains("statement:SELECT 42"), text);
	}

	@Test
	void currentCatalogIsTheSessionsWithoutTheSetting() {
		Object dbc = connect("dapi-secret");
		ByteBuffer out = buffer(256);
		assertEquals(0, OdbcCore.SQLGetInfo(dbc, 16, out, (short) 256, buffer(8), 0));
		assertEquals("main", string(out));
		assertEquals(0, OdbcCore.SQLGetConnectAttr(dbc, 109, out, 256, buffer(8), 0));
		assertEquals("main", string(out));
	}

	@Test
	void catalogSettingOpensTheSessionInThatCatalog() {
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret;Catalog=other"), null);
		assertEquals(0, exec(stmt, "CREATE TABLE elsewhere (id INT)"));
		assertEquals(0, OdbcCore.SQLTables(stmt, null, (short) 0, null, (short) 0, text("elsewhere"), (short) -3, null, (short) 0, 0));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("other", data(stmt, 1));
		Object dbc = connect("dapi-secret");
		stmt = OdbcCore.SQLAllocHandle((short) 3, dbc, null);
		assertEquals(-1, exec(stmt, "SELECT id FROM elsewhere"));
		assertEquals(0, OdbcCore.SQLSetConnectAttr(dbc, 109, text("other"), -3, 0));
		assertEquals(0, exec(stmt, "SELECT id FROM elsewhere"));
	}

	@Test
	void currentCatalogAttributeNamesTheSessionsCatalog() {
		Object dbc = dbc();
		assertEquals(0, OdbcCore.SQLSetConnectAttr(dbc, 109, text("third"), -3, 0));
		assertEquals(0, driverConnect(dbc, "Server=http://127.0.0.1:" + endpoint.port() + ";HTTPPath=/sql/1.0/warehouses/stub;Token=dapi-secret"));
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, dbc, null);
		assertEquals(0, exec(stmt, "SELECT current_catalog()"));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("third", data(stmt, 1));
		// a catalog the service refuses leaves the session and the attribute where they were
		assertEquals(-1, OdbcCore.SQLSetConnectAttr(dbc, 109, text("no-such"), -3, 0));
		ByteBuffer out = buffer(256);
		assertEquals(0, OdbcCore.SQLGetConnectAttr(dbc, 109, out, 256, buffer(8), 0));
		assertEquals("third", string(out));
		assertEquals(0, OdbcCore.SQLGetInfo(dbc, 16, out, (short) 256, buffer(8), 0));
		assertEquals("third", string(out));
	}

	static Object dbc() {
		return OdbcCore.SQLAllocHandle((short) 2, OdbcCore.SQLAllocHandle((short) 1, null, null), null);
	}

	static int driverConnect(Object dbc, String in) {
		return OdbcCore.SQLDriverConnect(dbc, null, text(in), (short) -3, buffer(1024), (short) 1024, buffer(8), 0, 0);
	}

	@Test
	void timeoutEndsAConnectThatIsNeverAnswered() throws Exception {
		try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
			Object dbc = dbc();
			long start = System.nanoTime();
			assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> assertEquals(-1,
				driverConnect(dbc, "Server=http://127.0.0.1:" + silent.getLocalPort() + ";HTTPPath=/sql/1.0/warehouses/stub;Token=dapi-secret;Timeout=2")));
			assertTrue(System.nanoTime() - start < 10_000_000_000L);
			ByteBuffer state = buffer(16);
			assertEquals(0, OdbcCore.SQLGetDiagRec((short) 2, dbc, (short) 1, state, buffer(8), buffer(512), (short) 512, buffer(8), 0));
			assertEquals("08001", string(state));
		}
	}

	/** Copies what comes from one socket to the other on a thread of its own, closing the other at the end. */
	static void pipe(java.net.Socket from, java.net.Socket to) {
		Thread t = new Thread(() -> {
			try (to) {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (java.io.IOException e) {
				// one side closed
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Test
	void sslServerCertIsTrustedByTheHttpChannel(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception {
		String keytool = System.getProperty("java.home") + "/bin/keytool";
		String store = dir.resolve("front.p12").toString(), pem = dir.resolve("front.pem").toString();
		assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "front", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2",
			"-storetype", "PKCS12", "-keystore", store, "-storepass", "secret").inheritIO().start().waitFor());
		assertEquals(0, new ProcessBuilder(keytool, "-exportcert", "-rfc", "-alias", "front", "-keystore", store, "-storepass", "secret", "-file", pem)
			.inheritIO().start().waitFor());
		java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
		keys.load(new java.io.FileInputStream(store), "secret".toCharArray());
		javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "secret".toCharArray());
		javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		// a TLS front on loopback with the self-signed certificate, in front of the endpoint
		try (java.net.ServerSocket front = tls.getServerSocketFactory().createServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"))) {
			Thread accept = new Thread(() -> {
				try {
					while (true) {
						java.net.Socket in = front.accept(), out = new java.net.Socket("127.0.0.1", endpoint.port());
						pipe(in, out);
						pipe(out, in);
					}
				} catch (java.io.IOException e) {
					// closed
				}
			});
			accept.setDaemon(true);
			accept.start();
			String in = "Server=https://127.0.0.1:" + front.getLocalPort() + ";HTTPPath=/sql/1.0/warehouses/stub;Token=dapi-secret";
			assertEquals(-1, driverConnect(dbc(), in));
			assertEquals(0, driverConnect(dbc(), in + ";SSLServerCert=" + pem));
			assertEquals(0, driverConnect(dbc(), in + ";SSLServerCert=*"));
		}
	}

	@Test
	void theSqlChannelGoesThroughTheProxy() {
		// nothing listens on port 1; the endpoint answers as the proxy, as for the volume uploads
		Object dbc = dbc();
		assertEquals(0, driverConnect(dbc, "Server=https://127.0.0.1:1;HTTPPath=/sql/1.0/warehouses/stub;Token=dapi-secret;ProxyServer=127.0.0.1;ProxyPort="
			+ endpoint.port() + ";ProxySSLType=NEVER"));
		assertEquals(0, exec(OdbcCore.SQLAllocHandle((short) 3, dbc, null), "SELECT 1"));
	}

	@Test
	void oauthSchemeSendsTheAccessTokenAsBearer() {
		assertEquals(0, driverConnect(dbc(), "Server=http://127.0.0.1:" + endpoint.port() + ";HTTPPath=/sql/1.0/warehouses/stub;AuthScheme=OAuth;OAuthAccessToken=dapi-secret"));
	}

	@Test
	void arraysOfParameterRowsRunRowByRow() {
		Object stmt = OdbcCore.SQLAllocHandle((short) 3, connect("dapi-secret"), null);
		assertEquals(0, exec(stmt, "CREATE TABLE rowsets (id INT, name STRING)"));
		assertEquals(0, OdbcCore.SQLSetStmtAttr(stmt, 22, nm.NewDirectByteBuffer(3), 0, 0));
		ByteBuffer processed = buffer(8);
		assertEquals(0, OdbcCore.SQLSetStmtAttr(stmt, 21, processed, 0, 0));
		assertEquals(0, OdbcCore.SQLPrepare(stmt, text("INSERT INTO rowsets (id, name) VALUES (?, ?)"), -3, 0));
		ByteBuffer ids = buffer(12).putInt(0, 1).putInt(4, 2).putInt(8, 3);
		ByteBuffer names = buffer(48).put(0, "a\0".getBytes()).put(16, "bb\0".getBytes()).put(32, "ccc\0".getBytes());
		assertEquals(0, OdbcCore.SQLBindParameter(stmt, 1, (short) 1, (short) 4, (short) 4, 0, (short) 0, ids, 0, buffer(24)));
		assertEquals(0, OdbcCore.SQLBindParameter(stmt, 2, (short) 1, (short) 1, (short) 12, 16, (short) 0, names, 16, buffer(24).putLong(0, -3).putLong(8, -3).putLong(16, -3)));
		assertEquals(0, OdbcCore.SQLExecute(stmt));
		ByteBuffer count = buffer(8);
		assertEquals(0, OdbcCore.SQLRowCount(stmt, count));
		assertEquals(3, count.getInt(0));
		assertEquals(3, processed.getInt(0));
		assertEquals(0, OdbcCore.SQLSetStmtAttr(stmt, 22, nm.NewDirectByteBuffer(1), 0, 0));
		assertEquals(0, exec(stmt, "SELECT name FROM rowsets WHERE id = 3"));
		assertEquals(0, OdbcCore.SQLFetch(stmt));
		assertEquals("ccc", data(stmt, 1));
	}
}
