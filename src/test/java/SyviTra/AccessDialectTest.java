package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class AccessDialectTest {
	private static AccessDialect dialect(String driver, String url) {
		Hashtable<String, String> props = new Hashtable<>();
		props.put("providername", driver);
		props.put("connectionstring", url);
		return new AccessDialect(new ConnectionProperties(props, null));
	}

	@Test
	void readsTablesAndColumnsUnderTheFixedCatalogAndMapsTypesToAccessTypes() throws Exception {
		String url = "jdbc:h2:mem:orders;DB_CLOSE_DELAY=-1";
		try (Connection db = DriverManager.getConnection(url)) {
			db.createStatement().execute("CREATE TABLE ORDERS (ID INTEGER NOT NULL, NAME VARCHAR(40), PRICE NUMERIC(10,2), RATE REAL, PAID BIT)");
			db.createStatement().execute("CREATE UNIQUE INDEX ORDERS_ID ON ORDERS (ID)");
		}
		AccessDialect access = dialect("org.h2.Driver", url);

		ColumnDescriptor[] tables = access.getTables(null, "Access", "ORDERS", null);
		assertEquals(1, tables.length);
		assertEquals("Access", tables[0].getSchema());
		assertEquals("[ORDERS]", access.getQualifiedName(TableReference.create(null, "Access", "ORDERS")));

		TableInfo[] columns = access.getColumns2(null, "Access", "ORDERS", null);
		assertEquals(5, columns.length);
		assertTrue(columns[0].isKey());
		assertFalse(columns[1].isKey());
		assertEquals("Access", columns[2].getSchemaName());
		assertEquals(Types.DECIMAL, columns[2].getDataType());
		assertEquals(Types.FLOAT, columns[3].getDataType());
		assertEquals(Types.BOOLEAN, columns[4].getDataType());

		assertEquals("LONG", access.getTypeInfo("INTEGER", 10, 10, 0, false).typeName);
		assertEquals("VARCHAR", access.getTypeInfo("VARCHAR", 40, 0, 0, false).typeName);
		assertEquals("LONGTEXT", access.getTypeInfo("VARCHAR", 1000, 0, 0, false).typeName);
		assertEquals("DATETIME", access.getTypeInfo("TIMESTAMP", 8, 0, 0, false).typeName);
	}

	@Test
	void withoutTheJdbcOdbcBridgeTheConnectionIsRefused() {
		AccessDialect access = dialect("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=orders.mdb;");
		SQLException e = assertThrows(SQLException.class, () -> access.getColumns2(null, "Access", "orders", null));
		assertInstanceOf(ProviderException.class, e.getCause());
	}

	@Test
	void timestampsBefore1753AreRefusedOrNulledAsAsked() throws Exception {
		AccessDialect access = dialect("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=orders.mdb;");
		Timestamp old = Timestamp.valueOf("1700-01-01 00:00:00");
		assertThrows(DataException.class, () -> access.convertValue(old, 0, 0));
		assertNull(access.convertValue(old, 0, 1));
		Timestamp recent = Timestamp.valueOf("1999-12-31 10:00:00");
		assertSame(recent, access.convertValue(recent, 0, 0));
	}
}
