package cdata.odbc.databricks;

import static cdata.odbc.databricks.OdbcCoreTest.buffer;
import static cdata.odbc.databricks.OdbcCoreTest.string;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The statement calls that need no server, made as the native driver library makes them, with the
 * stub library of stubs/native loaded (its path comes from -Dstub.native=...).
 */
class OdbcStatementTest {
	static NativeManager nm = new NativeManager();

	@BeforeAll
	static void initialize() {
		assertEquals(0, OdbcCore.initialize("driver=" + System.getProperty("stub.native") + ";lang=UTF-8;unicode=UTF-16LE"));
	}

	static Object statement() {
		Object env = OdbcCore.SQLAllocHandle((short) 1, null, null);
		return OdbcCore.SQLAllocHandle((short) 3, OdbcCore.SQLAllocHandle((short) 2, env, null), null);
	}

	@Test
	void statementAttributeKeepsItsValue() {
		Object stmt = statement();
		assertEquals(0, OdbcCore.SQLSetStmtAttr(stmt, 1, nm.NewDirectByteBuffer(50), 0, 0));
		ByteBuffer value = buffer(8);
		assertEquals(0, OdbcCore.SQLGetStmtAttr(stmt, 1, value, 8, buffer(8), 0));
		assertEquals(50, value.getInt(0));
	}

	@Test
	void cursorNameIsGeneratedOnceOrSet() {
		Object stmt = statement();
		ByteBuffer name = buffer(64);
		assertEquals(0, OdbcCore.SQLGetCursorName(stmt, name, (short) 64, buffer(8), 0));
		String generated = string(name);
		assertTrue(generated.startsWith("SQL_CUR"), generated);
		assertEquals(0, OdbcCore.SQLGetCursorName(stmt, name, (short) 64, buffer(8), 0));
		assertEquals(generated, string(name));
		ByteBuffer text = buffer(8).put("orders".getBytes(StandardCharsets.UTF_8)).put((byte) 0).clear();
		assertEquals(0, OdbcCore.SQLSetCursorName(stmt, text, (short) -3, 0));
		assertEquals(0, OdbcCore.SQLGetCursorName(stmt, name, (short) 64, buffer(8), 0));
		assertEquals("orders", string(name));
	}

	@Test
	void fetchWithoutResultIsASequenceErrorAndAWrongHandleIsRefused() {
		Object stmt = statement();
		assertEquals(-1, OdbcCore.SQLFetch(stmt));
		ByteBuffer state = buffer(16);
		assertEquals(0, OdbcCore.SQLGetDiagRec((short) 3, stmt, (short) 1, state, buffer(8), buffer(256), (short) 256, buffer(8), 0));
		assertEquals("HY010", string(state));
		assertEquals(-2, OdbcCore.SQLFetch(OdbcCore.SQLAllocHandle((short) 1, null, null)));
	}
}
