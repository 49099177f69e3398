package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;

import org.apache.hive.service.rpc.thrift.TCLIService;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TSimpleServer;
import org.apache.thrift.transport.TServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.DatabricksEndpoint;

/** The Thrift client against the stand-in endpoint: a session, statements, rows and the server's errors. */
class ThriftOperationsTest {
	private DatabricksEndpoint endpoint;

	@BeforeEach
	void start() throws Exception {
		endpoint = DatabricksEndpoint.start(0, "/sql/1.0/warehouses/stub", "dapi-secret");
	}

	@AfterEach
	void stop() {
		endpoint.stop();
	}

	private ThriftOperations.ThriftSession session(String token) throws Exception {
		return session(token, new ConnectionParams());
	}

	private ThriftOperations.ThriftSession session(String token, ConnectionParams params) throws Exception {
		params.host = "127.0.0.1";
		params.port = endpoint.port();
		params.httpPath = "/sql/1.0/warehouses/stub";
		params.user = "token";
		params.password = token;
		return new ThriftOperations.ThriftSession(new ConnectionView() {
			public ConnectionListener getListener() {
				return null;
			}

			public String getProperty(String name) {
				return null;
			}
		}, params);
	}

	@SuppressWarnings("unchecked")
	private static List<Object> values(ColumnDescriptor2 column, int kind) {
		ColumnDescriptor2.Values values = (ColumnDescriptor2.Values) column.getFieldValue(column.fieldForId(kind));
		return (List<Object>) values.getFieldValue(values.fieldForId(1));
	}

	@Test
	void createInsertSelectAndFetch() throws Exception {
		ThriftOperations.ThriftSession ops = session("dapi-secret");
		ops.open();
		assertTrue(ops.isSessionOpen());
		ops.executeStatement("CREATE TABLE people (id INT, name STRING)", false);
		ops.executeStatement("INSERT INTO people VALUES (1, 'Ann'), (2, 'Bob')", false);
		OperationHandle select = ops.executeStatement("SELECT id, name FROM people ORDER BY id", false);
		assertTrue(select.isHasResultSet());

		List<ResultMetadata.Column> columns = ops.getResultMetadata(select).getColumns();
		assertEquals("id", columns.get(0).getName());
		assertEquals("name", columns.get(1).getName());

		FetchedRows rows = ops.fetchRows(select);
		assertEquals(List.of(1, 2), values(rows.rows.getColumns().get(0), 4));
		assertEquals(List.of("Ann", "Bob"), values(rows.rows.getColumns().get(1), 7));
		ops.closeOperation(select, true, null);
		ops.close();
		assertFalse(ops.isSessionOpen());
	}

	@Test
	void catalogCallsAnswerFromTheSession() throws Exception {
		ThriftOperations.ThriftSession ops = session("dapi-secret");
		ops.open();
		ops.executeStatement("CREATE TABLE items (sku INT PRIMARY KEY, label STRING)", false);
		OperationHandle tables = ops.getTables(null, "default", "items", null);
		assertEquals(List.of("items"), values(ops.fetchRows(tables).rows.getColumns().get(2), 7));
		GetColumnsResponse columns = ops.getColumns(new GetColumnsReq(null, null, "default", "items", null));
		assertEquals(List.of("sku", "label"), values(ops.fetchRows(columns.getOperationHandle()).rows.getColumns().get(3), 7));
		OperationHandle keys = ops.getPrimaryKeys(null, "default", "items");
		assertEquals(List.of("sku"), values(ops.fetchRows(keys).rows.getColumns().get(3), 7));
		ops.close();
	}

	@Test
	void wrongTokenIsRefused() throws Exception {
		ThriftOperations.ThriftSession ops = session("wrong");
		ConfigException err = assertThrows(ConfigException.class, ops::open);
		assertTrue(err.getMessage().contains("401"), err.getMessage());
		assertFalse(ops.isSessionOpen());
	}

	@Test
	void failedStatementGivesTheServersError() throws Exception {
		ThriftOperations.ThriftSession ops = session("dapi-secret");
		ops.open();
		ConfigException err = assertThrows(ConfigException.class, () -> ops.executeStatement("SELECT * FROM missing_table", false));
		assertTrue(err.getMessage().toLowerCase().contains("missing_table"), err.getMessage());
		assertNotNull(err.getCode(), "the server's SQL state");
		ops.close();
	}

	@Test
	void sessionOverAPlainSocket() throws Exception {
		ServerSocket socket = new ServerSocket();
		socket.bind(new InetSocketAddress("127.0.0.1", 0));
		TServer server = new TSimpleServer(new TServer.Args(new TServerSocket(socket)).processor(new TCLIService.Processor<>(endpoint)));
		Thread serving = new Thread(server::serve);
		serving.setDaemon(true);
		serving.start();
		try {
			ConnectionParams params = new ConnectionParams();
			params.transportMode = "binary";
			params.authScheme = "NOSASL";
			ThriftOperations.ThriftSession ops = session(null, params);
			params.port = socket.getLocalPort();
			ops.open();
			assertTrue(ops.getTransport() instanceof ProxyTransport);
			OperationHandle select = ops.executeStatement("SELECT 7", false);
			assertEquals(List.of(7), values(ops.fetchRows(select).rows.getColumns().get(0), 4));
			ops.close();
		} finally {
			server.stop();
		}
	}

	@Test
	void kerberosWithoutAPrincipalFailsAtTheFirstToken() throws Exception {
		ConnectionParams params = new ConnectionParams();
		params.transportMode = "binary";
		params.authScheme = "Kerberos";
		Exception err = assertThrows(Exception.class, session(null, params)::open);
		StringBuilder messages = new StringBuilder();
		for (Throwable t = err; t != null; t = t.getCause())
			messages.append(t.getMessage()).append('\n');
		assertTrue(messages.toString().contains("KerberosSPN"), messages.toString());
	}
}
