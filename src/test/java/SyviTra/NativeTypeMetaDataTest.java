package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Result-column metadata read from column descriptions under the session's settings. */
class NativeTypeMetaDataTest {
	private static TableInfo column(String name, String label, int type, int size, int precision, int scale, List<String[]> attributes) {
		return new TableInfo(1, "main", "default", "t", "t", name, label, type, size, size, precision, scale, false, false, false, false,
				false, false, false, null, null, attributes);
	}

	@Test
	void describesColumnsUnderTheSessionSettings() throws Exception {
		ProviderSession session = new DatabricksSession("ignoretypes=UUID;UseColumnLabelAsColumnName=true;ReadOnly=true");
		TableInfo uuid = column("id", "Key", 66647, 16, 16, 0, null);
		TableInfo amount = column("amount", " ", Types.DECIMAL, 12, 10, -2, List.<String[]>of(new String[] { "IsUnsigned", "true" }));
		NativeTypeMetaData meta = new NativeTypeMetaData(new JdbcStatementTest.Connection(session), new TableInfo[] { uuid, amount }, null);

		// An ignored UUID is reported as VARCHAR while its own type stays.
		assertEquals(Types.VARCHAR, meta.getColumnType(1));
		assertEquals(66647, meta.getSqlType(1));
		assertEquals(Types.DECIMAL, meta.getColumnType(2));
		// Labels stand in for names, a blank label falling back to the name, and the schema is blanked.
		assertEquals("Key", meta.getColumnName(1));
		assertEquals("amount", meta.getColumnName(2));
		assertEquals("", meta.getSchemaName(1));
		// A numeric column reports its column size as precision, and a negative scale is clamped.
		assertEquals(12, meta.getPrecision(2));
		assertEquals(0, meta.getScale(2));
		assertFalse(meta.isSigned(2));
		assertEquals(ResultSetMetaData.columnNoNulls, meta.isNullable(2));
		assertTrue(meta.isReadOnly(1));
	}

	@Test
	void aFloatWithoutPrecisionIsRefused() throws Exception {
		TableInfo ratio = column("ratio", null, Types.FLOAT, 8, -1, 0, null);
		AbstractConnection conn = new JdbcStatementTest.Connection(new DatabricksSession(""));
		assertThrows(SQLException.class, () -> new NativeTypeMetaData(conn, new TableInfo[] { ratio }, null));
	}
}
