package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResultFetcherTest {
	/** The known operations of the connection: "rows" gives a schema row, then two data rows. */
	static class Rows implements OperationRegistry {
		public List<Map<String, String>> call(String name, Map<String, String> input) {
			return Arrays.asList(Map.of("@isschema", "true", "name", "a"), Map.of("a", "1"), Map.of("a", "2"));
		}
	}

	private static ResultFetcher fetcher(Path dir, String script, int queries) throws Exception {
		Files.writeString(dir.resolve("rows.rsb"), "<rsb:call op='rows'><rsb:push/></rsb:call>");
		ProviderSession session = new DatabricksSession("Location=" + dir + ";Schema=Test;MaxThreads=1;Timeout=10;RSBKnownOperations="
				+ Rows.class.getName());
		QueryRequest[] tasks = new QueryRequest[queries];
		for (int i = 0; i < queries; i++)
			tasks[i] = new QueryRequest(SqlStatement.parse("SELECT a FROM t"), 1);
		return new ResultFetcher(session, session, new ArrayIterator(tasks), null, null, 0, 0, script, new Hashtable());
	}

	@Test
	void fetchesTheRowsTheScriptPushesForEachQueryAndSplitsOutTheSchemaRows(@TempDir Path dir) throws Exception {
		ResultFetcher f = fetcher(dir, "rows.rsb", 2);
		List<String> values = new ArrayList<String>();
		for (List<ConnectionConfig> rows = f.nextRows(); rows != null; rows = f.hasMoreRows() ? f.nextRows() : null)
			for (ConnectionConfig row : rows)
				values.add(row.get("a"));
		assertEquals(Arrays.asList("1", "2", "1", "2"), values);
		assertEquals(1, f.getSchemaRows().size());
		assertEquals("a", f.getSchemaRows().get(0).get("name"));
		assertNull(f.getLastError());
	}

	@Test
	void aScriptThatCannotBeFoundIsKeptAsTheLastError(@TempDir Path dir) throws Exception {
		ResultFetcher f = fetcher(dir, "missing.rsb", 1);
		assertNull(f.nextRows());
		assertInstanceOf(ConfigException.class, f.getLastError());
		assertNull(f.getSchemaRows());
	}
}
