package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.Map;
import org.junit.jupiter.api.Test;

class ResultStreamerTest {
	/** Settings that answer getProperty and getInt from the map. */
	private static ProviderSession settings(Map<String, String> props) {
		return (ProviderSession) Proxy.newProxyInstance(ProviderSession.class.getClassLoader(), new Class<?>[] { ProviderSession.class },
				(p, m, a) -> m.getName().equals("getProperty") ? props.get(a[0])
						: m.getName().equals("getInt") ? (props.containsKey(a[0]) ? Integer.valueOf(props.get(a[0])) : a[1]) : null);
	}

	/** An engine whose statement reads the given cursor, or fails with the given error. */
	private static EngineConnection engine(ResultCursor rows, Exception error) {
		return new EngineConnection() {
			public SessionContext prepare(QueryRequest request) {
				return null;
			}

			public ResultCursor execute(SessionContext statement, Parameters parameters, int options) throws Exception {
				if (error != null)
					throw error;
				return rows;
			}
		};
	}

	private static ResultStreamer streamer(EngineConnection engine, QueryRequest query) throws Exception {
		SessionContext statement = new SessionContext() {
			public void close() {
			}

			public Parameters getParameters() {
				return new Parameters();
			}

			public QueryRequest getSchema() {
				return query;
			}
		};
		return new ResultStreamer(engine, settings(Map.of("BatchSize", "2", "Timeout", "5")), null, null, statement, query, null, 0);
	}

	@Test
	void theQueryRowsArriveInBatchesOfBatchSize() throws Exception {
		RowBuffer rows = new RowBuffer(new TableInfo[] { new TableInfo(null, null, null, "id", "id", 4, 10) }, null);
		for (int i = 1; i <= 5; i++)
			rows.addRow(new Object[] { i });
		QueryRequest query = new QueryRequest(null, 1);
		ResultStreamer s = streamer(engine(rows, null), query);
		assertTrue(s.next());
		assertEquals(2, s.getCurrentRow().getRowCount());
		assertTrue(s.next());
		assertTrue(s.next());
		assertEquals(1, s.getCurrentRow().getRowCount());
		assertEquals(5, s.getCurrentRow().get(0)[0]);
		assertFalse(s.next());
		assertEquals(query.getQueryId(), s.getQueryId());
		assertEquals("id", s.getTables().getName(0));
		assertEquals(1, s.getEntries().size());
		s.close();
	}

	@Test
	void aFailedQueryIsThrownByNext() throws Exception {
		Exception failure = new ConfigException("engine", "no such table");
		ResultStreamer s = streamer(engine(null, failure), new QueryRequest(null, 1));
		assertSame(failure, assertThrows(Exception.class, s::next));
		assertSame(failure, s.getError());
	}
}
