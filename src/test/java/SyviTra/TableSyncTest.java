package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class TableSyncTest {

	private static TableInfo column(String name, int type, String typeName, boolean key) {
		return new TableInfo(0, null, null, "src", "src", name, name, type, 20, 20, 0, 0, false, false, false, !key, false, false, key,
				typeName, null, null);
	}

	private static RowBuffer rows(TableInfo[] columns, Object[]... values) {
		RowBuffer rows = new RowBuffer(columns, new DefaultValueConverter());
		for (Object[] row : values)
			rows.addRow(row);
		return rows;
	}

	private static TransferOptions options(int allowedChanges) {
		TransferOptions options = new TransferOptions();
		options.passes = 2;
		options.actions = 2;
		options.allowedChanges = allowedChanges;
		options.transactional = true;
		return options;
	}

	private static String dump(Connection db, String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		try (ResultSet rs = db.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(i > 1 ? "," : "").append(rs.getString(i));
				sb.append(';');
			}
		}
		return sb.toString();
	}

	@Test
	void aCacheCursorKeepsADecimalsScale() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite::memory:")) {
			db.createStatement().execute("CREATE TABLE prices (p DECIMAL(6,2))");
			db.createStatement().execute("INSERT INTO prices VALUES (12.50)");
			CacheProvider provider = new CacheProvider(db);
			ResultCursor cursor = provider.openCursor(provider.openSession(new QueryRequest(SqlStatement.parse("SELECT p FROM prices"), 1)), new Parameters(), 0);
			assertTrue(cursor.next());
			assertEquals(0, new java.math.BigDecimal("12.5").compareTo((java.math.BigDecimal) cursor.getValue(0, Types.DECIMAL)));
		}
	}

	@Test
	void syncCreatesTheCacheTableThenAddsANewColumnAndMergesDuplicateKeys() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite::memory:")) {
			TableReference table = TableReference.create(null, null, "items");
			TableInfo id = column("id", Types.INTEGER, "INTEGER", true);
			TableInfo name = column("name", Types.VARCHAR, "VARCHAR", false);
			TableInfo[] first = { id, name };
			new TableSync(new CacheProvider(db), null, 0).execute(rows(first, new Object[] { 1, "a" }, new Object[] { 2, "b" }), table, options(2));
			assertEquals("1,a;2,b;", dump(db, "SELECT id, name FROM items ORDER BY id"));

			// a source with one more column: the table gains it, a new key is inserted and a known key replaces its row
			TableInfo[] second = { id, name, column("qty", Types.INTEGER, "INTEGER", false) };
			new TableSync(new CacheProvider(db), null, 0).execute(rows(second, new Object[] { 2, "b2", 5 }, new Object[] { 3, "c", 7 }), table, options(2));
			assertEquals("1,a,null;2,b2,5;3,c,7;", dump(db, "SELECT id, name, qty FROM items ORDER BY id"));
		}
	}

	@Test
	void aNewColumnIsRefusedWhenAddingIsNotAllowed() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite::memory:")) {
			db.createStatement().execute("CREATE TABLE items (id INTEGER PRIMARY KEY, name VARCHAR(20))");
			TableInfo[] source = { column("id", Types.INTEGER, "INTEGER", true), column("name", Types.VARCHAR, "VARCHAR", false),
					column("qty", Types.INTEGER, "INTEGER", false) };
			Exception e = assertThrows(Exception.class, () -> new TableSync(new CacheProvider(db), null, 0)
					.execute(rows(source, new Object[] { 1, "a", 2 }), TableReference.create(null, null, "items"), options(0)));
			assertEquals("Unable to cache data. The table schema has been modified.", e.getMessage());
			assertEquals("", dump(db, "SELECT * FROM items"));
			assertTrue(db.getAutoCommit());
		}
	}

	@Test
	void historyModeKeepsAnExistingHistoryTableWhenDroppingIsOff() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite::memory:")) {
			db.createStatement().execute("CREATE TABLE items (id INTEGER PRIMARY KEY, name VARCHAR(20), _cdatasync_active BOOLEAN)");
			db.createStatement().execute("INSERT INTO items VALUES (1, 'old', 1)");
			TableInfo[] source = { column("id", Types.INTEGER, "INTEGER", true), column("name", Types.VARCHAR, "VARCHAR", false) };
			TransferOptions options = options(0);
			options.passes = 0;
			options.historyMode = true;
			new TableSync(new CacheProvider(db), null, 0).execute(rows(source, new Object[] { 2, "new" }), TableReference.create(null, null, "items"), options);
			assertEquals("1,old,1;", dump(db, "SELECT * FROM items"));
		}
	}

	@Test
	void aFailedTransferRestoresTheRowsTruncatedBeforeIt() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:sqlite::memory:")) {
			db.createStatement().execute("CREATE TABLE items (id INTEGER PRIMARY KEY, name VARCHAR(20))");
			db.createStatement().execute("INSERT INTO items VALUES (1, 'old')");
			TableInfo[] source = { column("id", Types.INTEGER, "INTEGER", true), column("name", Types.VARCHAR, "VARCHAR", false) };
			TransferOptions options = options(0);
			options.enabled = 1;
			options.backupMode = 1;
			assertThrows(Exception.class, () -> new TableSync(new CacheProvider(db), null, 0)
					.execute(rows(source, new Object[] { 2, "new" }, new Object[] { "not a key", "x" }), TableReference.create(null, null, "items"), options));
			assertEquals("1,old;", dump(db, "SELECT * FROM items"));
		}
	}
}
