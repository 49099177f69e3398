package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ParameterMetaDataTest {
	private static TableInfo column(String name, int type, int precision, int scale, boolean nullable) {
		return new ColumnInfo(1, "", "", "t", "t", name, name, type, 0, precision, precision, scale, false, false, false,
				nullable, true, false, false, "", "", new ArrayList<String[]>());
	}

	private static ParameterMetaData meta(List<ParameterNode> params) {
		TableList table = new TableList(new TableInfo[] { column("id", Types.BIGINT, 19, 0, false), column("price", Types.DECIMAL, 10, 2, true) });
		return new ParameterMetaData(params, table) {};
	}

	@Test
	void describesParametersFromTheTableColumnsTheyName() throws Exception {
		ParameterMetaData meta = meta(Arrays.asList(new ParameterNode("price"), new ParameterNode("ID"), new ParameterNode("other")));

		assertEquals(3, meta.getColumnCount());
		assertEquals("DECIMAL", meta.getColumnTypeName(1));
		assertEquals("java.math.BigDecimal", meta.getColumnClassName(1));
		assertEquals(10, meta.getPrecision(1));
		assertEquals(2, meta.getScale(1));
		assertEquals(Types.BIGINT, meta.getColumnType(2));
		assertEquals(ResultSetMetaData.columnNoNulls, meta.getNullability(2));
		// a parameter no column names reads as VARCHAR of unknown nullability
		assertEquals("VARCHAR", meta.getColumnTypeName(3));
		assertEquals("java.lang.String", meta.getColumnClassName(3));
		assertEquals(ResultSetMetaData.columnNullableUnknown, meta.getNullability(3));
	}

	@Test
	void indexOutOfRangeFails() {
		assertThrows(SQLException.class, () -> meta(Arrays.asList(new ParameterNode("id"))).getColumnType(2));
		assertThrows(SQLException.class, () -> meta(null).getColumnTypeName(1));
	}

	@Test
	void typeNameComesFromTheDisplayAttributeThenTheSqlType() throws Exception {
		List<String[]> attributes = new ArrayList<String[]>();
		attributes.add(new String[] { "SystemDataType", "bigint" });
		TableInfo typed = new ColumnInfo(1, "", "", "t", "t", "n", "n", Types.BIGINT, 0, 19, 19, 0, false, false, false,
				true, true, false, false, "", "", attributes);
		assertEquals("bigint", TypeNameResolver.resolve(typed, null));
		attributes.add(new String[] { "displayDataType", "BIGINT UNSIGNED" });
		assertEquals("BIGINT UNSIGNED", new DisplayTypeResolver().getTypeName(typed));

		assertEquals("DOUBLE", TypeNameResolver.resolve(column("d", Types.DOUBLE, 15, 0, true), null));
		assertThrows(ConfigException.class, () -> TypeNameResolver.resolve(column("x", 12345, 0, 0, true), null));
	}
}
