package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlTreeRulesTest {
	@BeforeAll
	static void connectionContext() {
		Sql.setDefaultContext(new SqlParseContext(ParseOptions.DEFAULT));
	}

	private final List<Exception> errors = new ArrayList<Exception>();

	// A catalog whose tables each have the columns id and name, and a pseudo-column rowid.
	private final ExprContext catalog = new ExprContext() {
		public String getCatalog() {
			return "main";
		}

		public String getSchema() {
			return "sales";
		}

		public TableInfo[] getColumns(String catalog, String schema, String table) {
			return new TableInfo[] { column(table, "id", null), column(table, "name", null), column(table, "rowid", "true") };
		}
	};

	private static TableInfo column(String table, String name, String pseudo) {
		List<String[]> attributes = new ArrayList<String[]>();
		if (pseudo != null) {
			attributes.add(new String[] { "IsPseudoColumn", pseudo });
		}
		return new TableInfo(1, null, null, table, table, name, name, 12, 10, 10, 0, 0, false, false, false, true, false, false, false, "STRING", null, attributes);
	}

	private String run(ChainedErrorHandler rule, ExprContext context, String text) {
		Sql sql = Sql.parse(text);
		assertNull(sql.getError());
		rule.executeSafely(sql.getNode(), context, ExecutionContext.forNode(sql.getNode()));
		return sql.getNode().toString();
	}

	@Test
	void wildcardsAreExpandedFromTheCatalog() {
		assertEquals("SELECT o.id, o.name, d.a, d.b, 1 FROM s.orders AS o, (SELECT a, b AS b FROM u) AS d",
			run(new CriteriaExpander(null, errors, true), catalog, "SELECT *, 1 FROM s.orders o, (SELECT a, b AS b FROM u) d"));
		assertEquals("SELECT t.id, t.name FROM t WHERE EXISTS(SELECT u.id, u.name FROM u)",
			run(new CriteriaExpander(null, errors, true), catalog, "SELECT t.* FROM t WHERE EXISTS (SELECT * FROM u)"));
		// Without catalog expansion only derived tables are expanded; a WITH query keeps its star.
		assertEquals("SELECT t.*, d.a FROM t, (SELECT a FROM u) AS d",
			run(new CriteriaExpander(null, errors), catalog, "SELECT * FROM t, (SELECT a FROM u) d"));
		assertTrue(errors.isEmpty(), errors.toString());
		assertEquals("WITH w AS (SELECT a FROM u) SELECT * FROM w",
			run(new CriteriaExpander(null, errors, true), catalog, "WITH w AS (SELECT a FROM u) SELECT * FROM w"));
	}

	@Test
	void ambiguousDerivedColumnIsAnError() {
		run(new CriteriaExpander(null, errors), null, "SELECT * FROM (SELECT a, b AS a FROM u) d");
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).getMessage().contains("Column 'a' is ambiguous."), errors.get(0).getMessage());
	}

	@Test
	void filtersMoveOutOfInnerJoinsIntoWhere() {
		assertEquals("SELECT a.x FROM a INNER JOIN b ON a.k = b.k INNER JOIN c ON b.k = c.k INNER JOIN d ON c.k = d.k WHERE a.y = 1 AND b.z > 2 AND d.w < 3",
			run(new FilterPushdownRewriter(null, errors), null,
				"SELECT a.x FROM a JOIN b ON a.k = b.k AND b.z > 2 JOIN c ON b.k = c.k JOIN d ON c.k = d.k AND d.w < 3 WHERE a.y = 1"));
		// An outer join, or joins on columns alone, keep their conditions.
		assertEquals("SELECT a.x FROM a LEFT JOIN b ON a.k = b.k AND b.z > 2",
			run(new FilterPushdownRewriter(null, errors), null, "SELECT a.x FROM a LEFT JOIN b ON a.k = b.k AND b.z > 2"));
		assertEquals("SELECT a.x FROM t, a INNER JOIN b ON a.k = b.k",
			run(new FilterPushdownRewriter(null, errors), null, "SELECT a.x FROM t, a JOIN b ON a.k = b.k"));
		// An OR of filters stays whole in its join.
		assertEquals("SELECT a.x FROM a INNER JOIN b ON a.k = b.k AND (b.z > 2 OR b.w < 3)",
			run(new FilterPushdownRewriter(null, errors), null, "SELECT a.x FROM a JOIN b ON a.k = b.k AND (b.z > 2 OR b.w < 3)"));
		assertTrue(errors.isEmpty(), errors.toString());
	}

	@Test
	void columnsNamingSourcesBecomeRelationsOfTheInlineView() {
		TableReference view = TableReference.derived((QueryNode) Sql.parse("SELECT SUM(x) FROM s.orders o, range(3) r").getNode(), "v");
		AggregateRewriteRule rule = new AggregateRewriteRule(view);
		Operand table = OperandTreeRewriter.rewrite(new ColumnNode(null, "ORDERS"), null, rule);
		assertTrue(table instanceof TableRelation);
		assertEquals("orders", table.getName());
		Operand function = OperandTreeRewriter.rewrite(new ColumnNode(null, "range"), null, rule);
		assertTrue(function instanceof FunctionRelation);
		assertEquals("v", ((FunctionRelation) function).getAlias());
		assertEquals("[3]", ((FunctionRelation) function).getArguments().toString());
		// COUNT(*) is left alone; a query with joins keeps its columns.
		assertFalse(rule.matches(new WildcardNode(), new FunctionCall("count", false, new ExpressionList<Operand>())));
		ColumnNode column = new ColumnNode(null, "orders");
		TableReference joined = TableReference.derived((QueryNode) Sql.parse("SELECT SUM(x) FROM orders JOIN u ON orders.k = u.k").getNode(), "w");
		assertSame(column, new AggregateRewriteRule(joined).combine(column, null));
	}

	// Collects the query's tables and checks its qualified columns against them.
	private static void checkQualifiers(String text) throws Exception {
		QueryNode query = (QueryNode) Sql.parse(text).getNode();
		ExpressionList<TableReference> tables = new ExpressionList<TableReference>();
		query.accept(new SourceTableCollector(tables, new SelectTableScope()));
		query.accept(new SqlQueryChecker(tables));
	}

	@Test
	void qualifiedColumnsMustNameATableInScope() throws Exception {
		checkQualifiers("SELECT o.id, UPPER(c.name) FROM (SELECT t.a FROM t) d, s.orders o JOIN c ON o.cid = c.id"
			+ " WHERE d.a > 1 AND EXISTS (SELECT 1 FROM u WHERE u.k = o.id) ORDER BY c.name");
		Exception e = assertThrows(AuthException.class, () -> checkQualifiers("SELECT x.id FROM t"));
		assertTrue(e.getMessage().contains("No table found with the alias 'x'."), e.getMessage());
		e = assertThrows(AuthException.class, () -> checkQualifiers("SELECT orders.id FROM s.orders o"));
		assertTrue(e.getMessage().contains("an alias is specified for the \"s\".\"orders\" table"), e.getMessage());
	}

	@Test
	void scopesOfJoinsAndSubqueries() {
		// A join condition sees the tables joined so far and the joined one, not later ones.
		assertThrows(AuthException.class, () -> checkQualifiers("SELECT a.x FROM a JOIN b ON b.k = c.k JOIN c ON c.k = a.k"));
		// The tables of a subquery or a derived table are not in the outer scope, and its own
		// qualifiers are checked too.
		assertThrows(AuthException.class, () -> checkQualifiers("SELECT u.k FROM t WHERE EXISTS (SELECT 1 FROM u)"));
		assertThrows(AuthException.class, () -> checkQualifiers("SELECT d.a FROM (SELECT z.a FROM t) d"));
		assertThrows(AuthException.class, () -> checkQualifiers("SELECT a FROM t WHERE a IN (SELECT z.b FROM u)"));
	}
}
