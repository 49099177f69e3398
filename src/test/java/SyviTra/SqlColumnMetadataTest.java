package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlColumnMetadataTest {
	@BeforeAll
	static void connectionContext() {
		Sql.setDefaultContext(new SqlParseContext(ParseOptions.DEFAULT));
	}

	private static TableInfo column(String name, int type) {
		return column(name, type, true, false);
	}

	private static TableInfo column(String name, int type, boolean nullable, boolean autoIncrement) {
		return new ColumnInfo(0, null, null, "t", "t", name, name, type, 10, 10, 10, 0, autoIncrement, false, false, nullable, true, false, false, null, null, null);
	}

	@Test
	void selectItemsResolveToTheirColumnsByPosition() throws Exception {
		QueryNode query = Sql.parse("SELECT t.a AS x, b FROM t").asSelect();
		TableInfo[] names = {column("a", Types.INTEGER), column("b", Types.VARCHAR)};
		TableInfo[] types = {column("a", Types.BIGINT), column("b", Types.DATE)};
		ColumnResolver resolver = new ColumnResolver(query.getColumns(), null, types, names);
		TableInfo x = resolver.resolve(null, query.getColumns().get(0));
		assertEquals("a", x.getColumnName());
		assertEquals("x", x.getColumnLabel());
		assertEquals("t", x.getTableName());
		assertEquals(Types.BIGINT, x.getDataType());
		assertEquals("b", resolver.resolve(null, query.getColumns().get(1)).getColumnLabel());
		assertNull(resolver.resolve(null, new Expression("c")));
		// An expression's own name and alias describe a computed column as text.
		TableInfo info = new ColumnInfoProvider(query.getColumns().get(0)).getColumnInfo();
		assertEquals("x", info.getColumnLabel());
		assertEquals(Types.VARCHAR, info.getDataType());
	}

	@Test
	void isNullOnNotNullColumnBecomesFalse() throws Exception {
		ExprContext catalog = new ExprContext() {
			public String getCatalog() {
				return null;
			}

			public String getSchema() {
				return null;
			}

			public TableInfo[] getColumns(String catalog, String schema, String table) {
				return "s".equals(schema) && "t".equals(table) ? new TableInfo[] {column("id", Types.INTEGER, false, false),
					column("name", Types.VARCHAR), column("seq", Types.INTEGER, false, true)} : null;
			}
		};
		QueryNode query = Sql.parse("SELECT x.id FROM s.t x, u WHERE x.id IS NULL OR name IS NULL OR id IS NULL OR x.seq IS NULL").asSelect();
		new TableColumnRewriter(catalog).rewrite(query);
		assertEquals("SELECT x.id FROM s.t AS x, u WHERE FALSE OR name IS NULL OR FALSE OR x.seq IS NULL", query.toString());
	}
}
