/*
 * Does the part of the native ODBC driver library that hosts the Java side, and no more: it
 * initializes cdata.odbc.databricks.OdbcCore with driver=<the stub library> and the options given,
 * then makes the ODBC calls named on the command line with buffers in native (direct) memory, and
 * prints each return code and what comes back.
 *
 *   java -cp <classes> stubs.NativeHost <libodbcstub.so> "<options>" call...
 *
 * Calls: env, dbc, stmt, desc, free:<1-4>, setenvattr:<attr>=<n>, getenvattr:<attr>,
 * setconnectattr:<attr>=<n>, getconnectattr:<attr>, setconnectoption:<opt>=<n>,
 * getconnectoption:<opt>, getinfo:<type>, connect:<dsn>, driverconnect:<string>,
 * setstmtattr:<attr>=<n>, getstmtattr:<attr>, setcursorname:<name>, getcursorname,
 * execdirect:<sql>, fetch, getdata:<col>, tables, diagrec:<1-4>, diagfield:<1-4>:<field>, error,
 * configdsn, helper:<driver location>:<class path>, token:<type>:<passphrase>:<token>.
 * Handle type numbers are the ODBC ones: 1 environment, 2 connection, 3 statement, 4 descriptor.
 */
package stubs;

import cdata.odbc.databricks.OdbcCore;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class NativeHost {
	private static final cdata.odbc.databricks.NativeManager NATIVE = new cdata.odbc.databricks.NativeManager();
	private static final Object[] handles = new Object[5];

	public static void main(String[] args) throws Exception {
		String options = "driver=" + args[0] + (args.length > 1 && !args[1].isEmpty() ? ";" + args[1] : "");
		System.out.println("initialize " + OdbcCore.initialize(options));
		for (int i = 2; i < args.length; i++) {
			System.out.println(args[i] + " -> " + call(args[i]));
		}
	}

	static String call(String command) throws Exception {
		String[] part = command.split(":", 2);
		String arg = part.length > 1 ? part[1] : "";
		ByteBuffer out = buffer(1024);
		ByteBuffer length = buffer(8);
		switch (part[0]) {
		case "env":
			return alloc(1, null);
		case "dbc":
			return alloc(2, handles[1]);
		case "stmt":
			return alloc(3, handles[2]);
		case "desc":
			return alloc(4, handles[2]);
		case "free": {
			int type = Integer.parseInt(arg);
			return "rc=" + OdbcCore.SQLFreeHandle((short) type, handles[type]);
		}
		case "setenvattr": {
			String[] kv = arg.split("=");
			return "rc=" + OdbcCore.SQLSetEnvAttr(handles[1], Integer.parseInt(kv[0]), NATIVE.NewDirectByteBuffer(Long.parseLong(kv[1])), 0);
		}
		case "getenvattr":
			return "rc=" + OdbcCore.SQLGetEnvAttr(handles[1], Integer.parseInt(arg), out, 8, length) + " value=" + out.getInt(0);
		case "setconnectattr": {
			String[] kv = arg.split("=");
			return "rc=" + OdbcCore.SQLSetConnectAttr(handles[2], Integer.parseInt(kv[0]), NATIVE.NewDirectByteBuffer(Long.parseLong(kv[1])), 0, 0);
		}
		case "getconnectattr":
			return "rc=" + OdbcCore.SQLGetConnectAttr(handles[2], Integer.parseInt(arg), out, 1024, length, 0) + " value=" + value(out, length);
		case "setconnectoption": {
			String[] kv = arg.split("=");
			return "rc=" + OdbcCore.SQLSetConnectOption(handles[2], Integer.parseInt(kv[0]), Long.parseLong(kv[1]), 0);
		}
		case "getconnectoption":
			return "rc=" + OdbcCore.SQLGetConnectOption(handles[2], Integer.parseInt(arg), out, 0) + " value=" + out.getInt(0);
		case "getinfo":
			return "rc=" + OdbcCore.SQLGetInfo(handles[2], Integer.parseInt(arg), out, (short) 1024, length, 0) + " value=" + value(out, length);
		case "connect": {
			ByteBuffer dsn = text(arg);
			ByteBuffer none = text("");
			return "rc=" + OdbcCore.SQLConnect(handles[2], dsn, (short) -3, none, (short) -3, none, (short) -3, 0);
		}
		case "driverconnect":
			return "rc=" + OdbcCore.SQLDriverConnect(handles[2], null, text(arg), (short) -3, out, (short) 1024, length, 0, 0) + " out=" + string(out);
		case "setstmtattr": {
			String[] kv = arg.split("=");
			return "rc=" + OdbcCore.SQLSetStmtAttr(handles[3], Integer.parseInt(kv[0]), NATIVE.NewDirectByteBuffer(Long.parseLong(kv[1])), 0, 0);
		}
		case "getstmtattr":
			return "rc=" + OdbcCore.SQLGetStmtAttr(handles[3], Integer.parseInt(arg), out, 8, length, 0) + " value=" + out.getInt(0);
		case "setcursorname":
			return "rc=" + OdbcCore.SQLSetCursorName(handles[3], text(arg), (short) -3, 0);
		case "getcursorname":
			return "rc=" + OdbcCore.SQLGetCursorName(handles[3], out, (short) 1024, length, 0) + " value=" + string(out);
		case "execdirect":
			return "rc=" + OdbcCore.SQLExecDirect(handles[3], text(arg), -3, 0);
		case "fetch":
			return "rc=" + OdbcCore.SQLFetch(handles[3]);
		case "getdata":
			return "rc=" + OdbcCore.SQLGetData(handles[3], Integer.parseInt(arg), (short) 1, NATIVE.DirectByteBufferAddress(out), 1024, NATIVE.DirectByteBufferAddress(length)) + " value=" + string(out);
		case "tables":
			return "rc=" + OdbcCore.SQLTables(handles[3], null, (short) 0, null, (short) 0, null, (short) 0, null, (short) 0, 0);
		case "diagrec": {
			int type = Integer.parseInt(arg);
			ByteBuffer state = buffer(16);
			ByteBuffer nativeError = buffer(8);
			int rc = OdbcCore.SQLGetDiagRec((short) type, handles[type], (short) 1, state, nativeError, out, (short) 1024, length, 0);
			return "rc=" + rc + " state=" + string(state) + " message=" + string(out);
		}
		case "diagfield": {
			String[] tf = arg.split(":");
			int type = Integer.parseInt(tf[0]);
			int rc = OdbcCore.SQLGetDiagField((short) type, handles[type], (short) 1, Short.parseShort(tf[1]), out, (short) 1024, length, 0);
			return "rc=" + rc + " value=" + value(out, length);
		}
		case "error": {
			ByteBuffer state = buffer(16);
			int rc = OdbcCore.SQLError(handles[1], handles[2], handles[3], state, buffer(8), out, (short) 1024, length, 0);
			return "rc=" + rc + " state=" + string(state) + " message=" + string(out);
		}
		case "configdsn":
			return "rc=" + OdbcCore.ConfigDSN(null, 1, text("Databricks"), text(arg), -3);
		case "helper": {
			String[] dc = arg.split(":", 2);
			return String.valueOf(OdbcCore.invokeHelper("createClassLoader", dc[0], dc[1]));
		}
		case "token": {
			String[] tp = arg.split(":", 3);
			SyviTra.TokenStore store = SyviTra.ConnectionSettings.getTokenStoreProvider().getStore(tp[0]);
			store.acquireLock(tp[1], 1000);
			store.writeToken(tp[1], tp[2]);
			String read = store.readToken(tp[1]);
			store.releaseLock(tp[1]);
			return "read=" + read;
		}
		default:
			throw new IllegalArgumentException("unknown call " + command);
		}
	}

	private static String alloc(int type, Object parent) {
		Object handle = OdbcCore.SQLAllocHandle((short) type, parent, null);
		handles[type] = handle;
		return handle == null ? "null" : handle.getClass().getSimpleName();
	}

	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
	}

	/** The text in UTF-8 with a terminating zero, as the native library hands it on (SQL_NTS). */
	private static ByteBuffer text(String s) {
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		ByteBuffer b = buffer(bytes.length + 1);
		b.put(bytes).put((byte) 0).clear();
		return b;
	}

	private static String string(ByteBuffer b) {
		int n = 0;
		while (n < b.capacity() && b.get(n) != 0) {
			n++;
		}
		byte[] bytes = new byte[n];
		b.get(0, bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** A string when a text length came back, else the integer at the start of the buffer. */
	private static String value(ByteBuffer out, ByteBuffer length) {
		int n = length.getShort(0);
		return n > 0 && n < 1024 && out.get(n) == 0 && out.get(0) != 0 ? string(out) : String.valueOf(out.getInt(0));
	}
}
