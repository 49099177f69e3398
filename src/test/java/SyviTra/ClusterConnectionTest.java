package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClusterConnectionTest {
	/** Settings whose cluster has two channels. */
	private static ConnectionView settings() {
		return (ConnectionView) Proxy.newProxyInstance(ClusterConnectionTest.class.getClassLoader(),
			new Class<?>[] { ConnectionView.class, ProviderSession.class },
			(p, m, a) -> m.getName().equals("createClusterManager")
				? new ClusterManager(new RetryScheduler(null), new RetryScheduler(null)) : null);
	}

	static class Statement implements SessionContext {
		final SqlStatement sql;
		boolean closed;

		Statement(SqlStatement sql) {
			this.sql = sql;
		}

		public void close() {
			closed = true;
		}

		public Parameters getParameters() {
			return null;
		}

		public QueryRequest getSchema() {
			return new QueryRequest(sql, 1);
		}
	}

	/** A connection whose queries lose the connection as often as `failures` says. */
	static class Source implements DataConnection {
		final List<String> calls = new ArrayList<>();
		final List<Statement> ran = new ArrayList<>();
		int failures;

		public void testConnection() {}
		public void connect() { calls.add("connect"); }
		public void disconnect() { calls.add("disconnect"); }
		public void cancel() {}
		public boolean getAutoCommit() { return true; }
		public int getIsolationLevel() { return 2; }
		public void setAutoCommit(boolean on) { calls.add("autoCommit " + on); }
		public void setIsolationLevel(int level) { calls.add("isolation " + level); }
		public void beginTransaction() {}
		public void commit() {}
		public void rollback() {}

		public SessionContext createStatement(SqlStatement sql) {
			return new Statement(sql);
		}

		public ResultCursor executeQuery(SessionContext statement) throws Exception {
			if (failures-- > 0)
				throw new ConnectionLostException("connection reset");
			ran.add((Statement) statement);
			return null;
		}
	}

	@Test
	void failsOverToTheNextChannelWithTheSessionSettingsAndRerunsTheQueryOnANewStatement() throws Exception {
		Source source = new Source();
		ClusterConnection cluster = new ClusterConnection(settings(), source);
		cluster.connect();
		cluster.setIsolationLevel(8);
		SqlStatement sql = SqlStatement.parse("SELECT 1");
		Statement first = (Statement) cluster.createStatement(sql);
		source.failures = 1;

		cluster.executeQuery(first);

		assertTrue(first.closed);
		assertEquals(1, source.ran.size());
		assertNotSame(first, source.ran.get(0));
		assertSame(sql, source.ran.get(0).sql);
		// the second channel gets the cached settings before the query runs again on it
		assertEquals(List.of("connect", "isolation 8", "autoCommit true", "isolation 8"), source.calls);

		// with both channels failed the error ends the retries
		source.failures = 1;
		Exception e = assertThrows(ChainedException.class, () -> cluster.executeQuery(source.ran.get(0)));
		assertEquals("No channel is left to run executeQuery on.", e.getMessage());
	}

	/** The proxy of the connection has the interfaces its class names itself. */
	static class NoTransactions extends Source implements DataConnection {
		@Override
		public void beginTransaction() {
			throw new IllegalStateException("no transactions");
		}
	}

	@Test
	void errorsThatAreNotLostConnectionsPassThroughWithoutFailover() throws Exception {
		Source source = new NoTransactions();
		ClusterConnection cluster = new ClusterConnection(settings(), source);
		cluster.connect();
		assertThrows(IllegalStateException.class, cluster::beginTransaction);
		assertEquals(List.of("connect"), source.calls);
	}

	@Test
	void wrapsAConnectionWhoseInterfaceComesFromItsSuperclass() throws Exception {
		Source source = new Source() {};
		ClusterConnection cluster = new ClusterConnection(settings(), source);
		cluster.connect();
		assertEquals(List.of("connect"), source.calls);
	}
}
