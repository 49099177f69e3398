package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class MetadataQueryTest {
	private static Vector<Object> row(Object... values) {
		return new Vector<Object>(Arrays.asList(values));
	}

	@Test
	void primaryKeyRowsReadThroughTheCatalogColumns() throws Exception {
		Vector<Vector> rows = new Vector<Vector>();
		rows.add(row("main", "default", "orders", "id", 1, "pk_orders"));
		rows.add(row("main", "default", "orders", "line", 2, "pk_orders"));
		ResultCursor rs = new MetadataQuery(null).execute(MetadataQuery.primaryKeyColumns, rows).getResults();

		assertEquals(6, rs.getColumnCount());
		assertEquals("KEY_SEQ", rs.getColumns()[4].getColumnLabel());
		assertTrue(rs.next());
		assertEquals("id", rs.getValue(3));
		assertTrue(rs.next());
		assertEquals(2, rs.getValue(4));
		assertFalse(rs.next());
		assertTrue(rs.previous());
		assertEquals("line", rs.getValue(3));
		assertEquals(2, rs.getRowCount());
		assertEquals(-1, rs.getUpdateCount());
	}

	@Test
	void shortRowsReadNullAndNoRowGivesNoValue() throws Exception {
		Vector<Vector> rows = new Vector<Vector>();
		rows.add(row("main", "default", "orders"));
		ResultCursor rs = new MetadataQuery(null).execute(MetadataQuery.tableColumns, rows).getResults();

		assertThrows(IllegalStateException.class, () -> rs.getValue(0));
		assertTrue(rs.next());
		assertEquals("orders", rs.getValue(2));
		assertNull(rs.getValue(4));
	}
}
