package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProcedureParametersTest {
	private static List<ConnectionConfig> rows(String sql, Parameters inputs, String connStr, ColumnDesc[] params, RuntimeException failure) throws Exception {
		String[] asked = new String[3];
		DatabricksSession session = new DatabricksSession(connStr) {
			@Override
			public ColumnDesc[] getProcedureParameters(String catalog, String schema, String procedure) {
				if (failure != null) {
					throw failure;
				}
				asked[0] = catalog;
				asked[1] = schema;
				asked[2] = procedure;
				return params;
			}
		};
		QueryNode query = Sql.parseWithContext(sql, session.getDialect()).asSelect();
		List<ConnectionConfig> rows = new ProcedureParameters().getRows(new QueryContext(session), query, inputs);
		if (params != null) {
			assertArrayEquals(new String[] { "main", null, "f%" }, asked);
		}
		return rows;
	}

	private static Object value(ConnectionConfig row, String column) {
		return ((ClientConfig) row).getQuery().getData().getValue(column);
	}

	@Test
	void parametersOfTheNamedProcedureAreRowsFilteredByColumnName() throws Exception {
		ColumnDesc[] params = {
			new ColumnDesc("main", "default", "f", "pFlag", 1, Types.BOOLEAN, "BOOLEAN", 1, 1, 0, false, "a flag", 1, "f_1"),
			new ColumnDesc("main", "default", "f", "count", 9, Types.INTEGER, "INT", 10, 4, 0, true, null, 2, "f_1") };
		List<ConnectionConfig> rows = rows("SELECT * FROM sys_functionparameters WHERE CatalogName = 'main' AND FunctionName LIKE 'f%'"
			+ " AND ColumnName LIKE 'p%' AND IsOdbcTypeCode = 'true'", Parameters.DEFAULTS, "CustomizedProcedureParameters=Owner=sales", params, null);

		assertEquals(1, rows.size());
		assertEquals("pFlag", value(rows.get(0), "ColumnName"));
		assertEquals("default", value(rows.get(0), "SchemaName"));
		assertEquals("1", value(rows.get(0), "ColumnType"));
		// BOOLEAN is given as the ODBC code of BIT.
		assertEquals("-7", value(rows.get(0), "DataType"));
		assertEquals("false", value(rows.get(0), "IsNullable"));
		assertEquals("sales", value(rows.get(0), "Owner"));

		// An exact column name bound as a parameter; JDBC type codes and unknown directions as given otherwise.
		Parameters inputs = new Parameters();
		inputs.add(new QueryParameter("col", "COUNT"));
		rows = rows("SELECT * FROM sys_functionparameters WHERE CatalogName = 'main' AND FunctionName LIKE 'f%' AND ColumnName = @col", inputs,
			"", params, null);
		assertEquals(1, rows.size());
		assertEquals(String.valueOf(Types.INTEGER), value(rows.get(0), "DataType"));
		assertEquals("0", value(rows.get(0), "ColumnType"));
	}

	@Test
	void aSourceWithoutProceduresHasNoRowsAndOtherFailuresAreRaised() throws Exception {
		String sql = "SELECT * FROM sys_functionparameters WHERE FunctionName = 'f'";
		assertTrue(rows(sql, Parameters.DEFAULTS, "", null, null).isEmpty());
		assertTrue(rows(sql, Parameters.DEFAULTS, "", null, new UnsupportedOperationException("none")).isEmpty());
		assertThrows(IllegalStateException.class, () -> rows(sql, Parameters.DEFAULTS, "", null, new IllegalStateException("down")));
	}
}
