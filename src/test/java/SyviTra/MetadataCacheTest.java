package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetadataCacheTest {

	@Test
	void registryInfersColumnTypesFromValues() {
		ColumnTypeRegistry reg = new ColumnTypeRegistry();
		for (String[] row : new String[][] { { "1", "2024-01-02", "true", "x" }, { "3000000000", "2024-01-02 10:11:12", "false", "12" } }) {
			reg.resolve("id", row[0]);
			reg.resolve("at", row[1]);
			reg.resolve("ok", row[2]);
			assertEquals(row[3], reg.resolve("name", row[3]));
		}
		assertEquals(ColumnTypeRegistry.LONG, reg.getType("id"));
		assertEquals(ColumnTypeRegistry.DATETIME, reg.getType("at"));
		assertEquals(ColumnTypeRegistry.BOOLEAN, reg.getType("ok"));
		assertEquals(ColumnTypeRegistry.STRING, reg.getType("name"));
		assertEquals(10, reg.getPrecision("id"));
		assertEquals(Arrays.asList("id", "at", "ok", "name"), reg.getNames());
	}

	@Test
	void registryRulesForWideningUnknownAndGrouping() {
		ColumnTypeRegistry reg = new ColumnTypeRegistry();
		reg.resolve("n", "");
		assertEquals(ColumnTypeRegistry.UNKNOWN, reg.getType("n"));
		reg.resolve("n", "5");
		reg.resolve("n", "1.5");
		assertEquals(ColumnTypeRegistry.DECIMAL, reg.getType("n"));
		reg.resolve("n", "1e3");
		assertEquals(ColumnTypeRegistry.DOUBLE, reg.getType("n"));
		reg.resolve("n", "abc");
		assertEquals(ColumnTypeRegistry.STRING, reg.getType("n"));
		assertEquals(ColumnTypeRegistry.UNKNOWN, reg.getType("missing"));
		assertEquals(-1, reg.getPrecision("missing"));
		reg.setValue("hidden", "1");
		assertTrue(reg.contains("hidden"));
		assertTrue(reg.getNames().contains("hidden"));

		ConfigOptions opts = new ConfigOptions();
		opts.prefixGrouping = true;
		ColumnTypeRegistry grouped = new ColumnTypeRegistry(opts);
		for (String c : new String[] { "b.z", "a.y", "b.a", "a.b" })
			grouped.resolve(c, "1");
		assertEquals(Arrays.asList("b.a", "b.z", "a.b", "a.y"), grouped.getNames());
	}

	@Test
	void wildcardPatterns() {
		assertTrue(WildcardMatcher.matchPattern("report.csv", "*.csv"));
		assertTrue(WildcardMatcher.matchPattern("a1c", "a?c"));
		assertTrue(WildcardMatcher.matchPattern("b", "<a-c>"));
		assertFalse(WildcardMatcher.matchPattern("d", "<a-c>"));
		assertFalse(WildcardMatcher.matchPattern("REPORT.CSV", "*.csv"));
		assertTrue(WildcardMatcher.matchIgnoreCase("REPORT.CSV", "*.csv"));
		assertFalse(WildcardMatcher.matchPattern("ab", "a"));
	}

	@Test
	void shortColumnMetadataHasUnknownNullability() {
		ServerDataType c = new ServerDataType("c", java.sql.Types.VARCHAR, 10, "", "", "t", 0, null, 10, null, null, null, "c", null, null, null, null);
		assertEquals(java.sql.ResultSetMetaData.columnNullableUnknown, c.nullable);
		assertNull(c.octetLength);
	}

	@Test
	void fileLockExcludesSecondWriterUntilReleased(@TempDir Path dir) throws Exception {
		String path = dir.resolve("cache.lock").toString();
		HybridLock first = new HybridLock(HybridLock.FILE_LOCK, path);
		HybridLock second = new HybridLock(HybridLock.FILE_LOCK, path);
		first.lockWrite();
		ConfigException e = assertThrows(ConfigException.class, () -> second.lockWrite(50));
		assertEquals("LockTimeout", e.getCode());
		assertSame(e, second.getError());
		first.unlockWrite();
		second.lockWrite(50);
		second.unlockWrite();
		assertNull(new HybridLock().getError());
	}

	@Test
	void backendCreation(@TempDir Path dir) throws Exception {
		File f = dir.resolve("store.db").toFile();
		Backend b = Backend.create(f.getPath(), Backend.TYPE_DEFAULT);
		b.open(1);
		b.close();
		assertTrue(f.exists());
		ConfigException e = assertThrows(ConfigException.class, () -> Backend.create(f.getPath(), Backend.TYPE_UNSUPPORTED));
		assertEquals("NotImplemented", e.getCode());
	}

	@Test
	void metadataCacheStoresAndAnswersTableColumns() throws Exception {
		int[] asked = { 0 };
		TableInfo id = new TableInfo(1, "main", "sales", "orders", "orders", "id", "id", java.sql.Types.INTEGER, 10, 10, 10, 0,
				false, false, false, false, true, false, true, "INT", null, null);
		CachingMetadataSource cache = new CachingMetadataSource(new ConnectionView() {
			public ConnectionListener getListener() {
				return null;
			}

			public String getProperty(String name) {
				return "Schema".equals(name) ? "sales" : null;
			}

			public TableInfo[] getColumns(String catalog, String schema, String table) {
				asked[0]++;
				return "orders".equals(table) ? new TableInfo[] { id } : new TableInfo[0];
			}
		});
		assertEquals("id", cache.getColumns("main", "sales", "orders")[0].getColumnName());
		assertEquals("id", cache.getColumns("main", "sales", "orders")[0].getColumnName());
		assertEquals(1, asked[0]);
		// an empty answer is not kept, so the source is asked again
		cache.getColumns("main", "sales", "none");
		cache.getColumns("main", "sales", "none");
		assertEquals(3, asked[0]);
		assertEquals("sales", cache.getSchema());
		cache.clearCache();
		cache.getColumns("main", "sales", "orders");
		assertEquals(4, asked[0]);
	}

	private static ResultCursor rows(Object[][] data) {
		return new ResultCursor() {
			int at = -1;

			public boolean next() {
				return ++at < data.length;
			}

			public boolean previous() {
				return --at >= 0;
			}

			public boolean moveTo(int row) {
				at = row;
				return row < data.length;
			}

			public boolean hasRow() {
				return at >= 0 && at < data.length;
			}

			public Object getValue(int column) {
				return data[at][column];
			}

			public TableInfo[] getColumns() {
				return null;
			}

			public int getColumnCount() {
				return data[0].length;
			}

			public int getRowCount() {
				return data.length;
			}

			public int getUpdateCount() {
				return -1;
			}

			public void close() {
			}
		};
	}

	@Test
	void upsertWritesAndReplacesCacheRowsInOneTransaction() throws Exception {
		try (java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:sqlite::memory:")) {
			db.createStatement().execute("CREATE TABLE orders (id INTEGER PRIMARY KEY, name TEXT, note TEXT)");
			TableInfo[] cols = new TableInfo[3];
			String[] names = { "id", "name", "note" };
			for (int i = 0; i < 3; i++)
				cols[i] = new TableInfo(i, null, null, "orders", "orders", names[i], names[i], i == 0 ? java.sql.Types.INTEGER : java.sql.Types.VARCHAR,
						10, 10, 0, 0, false, false, false, true, false, false, i == 0, null, null, null);
			// the source gives name first and id second; note is not filled
			Integer[] map = { 1, 0, null };
			TransferOptions options = new TransferOptions();
			options.transactional = true;
			options.timeout = -1;
			UpsertExecutor upsert = new UpsertExecutor(new CacheProvider(db), null, 0);
			TableReference table = new TableReference(null, null, "orders", null);
			assertEquals(2, upsert.execute(rows(new Object[][] { { "a", 1 }, { "b", 2 } }), table, cols, map, options).getRowsAffected());
			upsert.execute(rows(new Object[][] { { "b2", 2 } }), table, cols, map, options);
			java.sql.ResultSet rs = db.createStatement().executeQuery("SELECT id, name FROM orders ORDER BY id");
			assertTrue(rs.next());
			assertEquals("a", rs.getString(2));
			assertTrue(rs.next());
			assertEquals("b2", rs.getString(2));
			assertFalse(rs.next());
			assertTrue(db.getAutoCommit());
			assertEquals(-1, options.timeout);

			// a failing row rolls back the rows before it in the same transaction
			assertThrows(Exception.class, () -> upsert.execute(rows(new Object[][] { { "c", 3 }, { "x", "not a key" } }), table, cols, map, options));
			rs = db.createStatement().executeQuery("SELECT COUNT(*) FROM orders");
			assertEquals(2, rs.getInt(1));
			assertTrue(db.getAutoCommit());
		}
	}

	@Test
	void syncDataAccessReachesItsDriverAndDropsAnExistingTable() throws Exception {
		java.util.Hashtable<String, String> props = new java.util.Hashtable<>();
		props.put("connectionstring", "jdbc:sqlite::memory:");
		props.put("providername", "org.sqlite.JDBC");
		CouchbaseSyncDataAccess access = new CouchbaseSyncDataAccess(new ConnectionProperties(props, null));
		assertTrue(access.getCapabilities().syncMode);
		assertEquals(6, access.getTypeInfo().size());
		TableReference table = TableReference.create(null, null, "docs");
		// a missing table is left alone
		access.createIfMissing(table, true);
		access.execute(new QueryRequest(SqlStatement.parse("CREATE TABLE docs (id INTEGER, body TEXT)"), 4), null, 0);
		Parameters values = new Parameters();
		values.add(new QueryParameter("id", 1));
		values.add(new QueryParameter("body", "x"));
		assertEquals(1, access.execute(new QueryRequest(SqlStatement.parse("INSERT INTO docs VALUES (?, ?)"), 4), values, 0));
		assertEquals(2, access.getColumns(null, null, "docs", null).length);
		access.createIfMissing(table, true);
		assertEquals(0, access.getColumns(null, null, "docs", null).length);
	}
}
