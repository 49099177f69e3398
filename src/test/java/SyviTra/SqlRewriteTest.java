package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlRewriteTest {
	@BeforeAll
	static void connectionContext() {
		Sql.setDefaultContext(new SqlParseContext(ParseOptions.DEFAULT));
	}

	private final List<Exception> errors = new ArrayList<Exception>();

	// Parses the SQL, runs the rule on its tree and renders the result.
	private String run(BaseRewriter rule, String text) throws Exception {
		Sql sql = Sql.parse(text);
		assertNull(sql.getError());
		rule.run(sql.getNode(), ExecutionContext.forNode(sql.getNode()));
		SqlDialect dialect = SqlDialect.createDefault();
		dialect.addCommand(sql.getNode());
		return dialect.getRunner();
	}

	@Test
	void orChainBecomesInList() throws Exception {
		assertEquals("SELECT a FROM t WHERE b > 0 AND a IN (1, 2, 3)",
			run(new InClauseRewriter(null, errors), "SELECT a FROM t WHERE b > 0 AND (a = 1 OR a = 2 OR a IN (3))"));
		// Another column or a non-equality keeps the chain.
		assertEquals("SELECT a FROM t WHERE a = 1 OR b = 2",
			run(new InClauseRewriter(null, errors), "SELECT a FROM t WHERE a = 1 OR b = 2"));
		assertEquals("SELECT a FROM t WHERE a = 1 OR a > 2",
			run(new InClauseRewriter(null, errors), "SELECT a FROM t WHERE a = 1 OR a > 2"));
		assertTrue(errors.isEmpty());
	}

	@Test
	void nestedConcatBecomesOneCall() throws Exception {
		assertEquals("SELECT CONCAT(a, b, c) AS x, d FROM t WHERE CONCAT(a, 'x') = 'y'",
			run(new ConcatFlattenVisitor(null, errors), "SELECT a || b || c AS x, d FROM t WHERE a || 'x' = 'y'"));
		assertTrue(errors.isEmpty());
	}

	@Test
	void ruleSkipsOtherStatements() throws Exception {
		assertFalse(new InClauseRewriter(null, errors).run(Sql.parse("DELETE FROM t WHERE a = 1 OR a = 2").getNode(), null));
	}

	@Test
	void handlerCollectsErrorAndStopsChain() {
		List<String> ran = new ArrayList<String>();
		ChainedErrorHandler parent = new ChainedErrorHandler(null, errors) {
			@Override
			public void execute(Command arg, ExprContext ctx, ExecutionContext state) {
				ran.add("parent");
			}
		};
		ChainedErrorHandler failing = new ChainedErrorHandler(parent, errors) {
			@Override
			public void execute(Command arg, ExprContext ctx, ExecutionContext state) throws Exception {
				throw new Exception("bad");
			}
		};
		new ConcatFlattenRunner(parent, errors).executeSafely(null, null, null);
		failing.executeSafely(null, null, null);
		assertEquals(List.of("parent"), ran);
		assertEquals("bad", errors.get(0).getMessage());
	}
	@Test
	void notIsPushedDownToTheComparisons() throws Exception {
		Sql sql = Sql.parse("SELECT a FROM t WHERE NOT (a = 1 AND (b >= 2 OR NOT c IN (3, 4))) AND NOT d LIKE 'x%'");
		new NegationRewriter().rewrite(sql.asSelect());
		assertEquals("SELECT a FROM t WHERE (a <> 1 OR b < 2 AND c IN (3, 4)) AND NOT d LIKE 'x%'", sql.getNode().toString());
	}

	@Test
	void nonPredicateOperandsOfBooleanOperatorsGetIsTrue() throws Exception {
		Sql sql = Sql.parse("SELECT a FROM t WHERE flag AND (b = 1 OR NOT other)");
		new BooleanExpressionRewriter().rewrite(sql.asSelect());
		assertEquals("SELECT a FROM t WHERE flag IS TRUE AND (b = 1 OR NOT other IS TRUE)", sql.getNode().toString());
	}

	@Test
	void fromLessSelectReadsTheDummyTable() throws Exception {
		Sql sql = Sql.parse("SELECT 1 FROM t WHERE a IN (SELECT 2)");
		new DefaultSchemaVisitor(null, errors).executeSafely(sql.getNode(), null, null);
		assertEquals("SELECT 1 FROM t WHERE a IN (SELECT 2 FROM SYSIBM.SYSDUMMY1)", sql.getNode().toString());
	}

	@Test
	void projectionAliasIsReplacedByItsExpression() throws Exception {
		assertEquals("SELECT a + 1 AS x, (a + 1) * 2 AS y, t.x FROM t",
			run(new ReplaceAliasInProjectionRule(null, errors), "SELECT a + 1 AS x, x * 2 AS y, t.x FROM t"));
	}

	@Test
	void contradictoryEqualitiesMakeWhereFalse() throws Exception {
		assertEquals("SELECT a FROM t WHERE FALSE",
			run(new ContradictoryCriteriaVisitor(null, errors), "SELECT a FROM t WHERE a = 1 AND b > 0 AND a = 2"));
		// The same value in another spelling, other types or OR are no contradiction.
		assertEquals("SELECT a FROM t WHERE a = 1 AND a = 1.0 AND b = 'x' AND b = 'X' AND c = 1 AND c = '2'",
			run(new ContradictoryCriteriaVisitor(null, errors), "SELECT a FROM t WHERE a = 1 AND a = 1.0 AND b = 'x' AND b = 'X' AND c = 1 AND c = '2'"));
		assertEquals("SELECT a FROM t WHERE a = 1 OR a = 2",
			run(new ContradictoryCriteriaVisitor(null, errors), "SELECT a FROM t WHERE a = 1 OR a = 2"));
	}

	@Test
	void aggregateInWhereIsCollectedAsError() throws Exception {
		run(new CriteriaRunner(null, errors), "SELECT a FROM t WHERE a = 1");
		assertTrue(errors.isEmpty());
		run(new CriteriaRunner(null, errors), "SELECT a FROM t WHERE SUM(a) > 1");
		assertInstanceOf(ConfigException.class, errors.get(0));
	}
	@Test
	void commaJoinWithEqualitiesBecomesInnerJoin() throws Exception {
		assertEquals("SELECT a.x FROM a INNER JOIN b ON a.x = b.y INNER JOIN c ON c.z = b.z AND a.w = c.w WHERE a.v > 1",
			run(new EquiInnerJoinVisitor(null, errors), "SELECT a.x FROM a, b, c WHERE a.x = b.y AND c.z = b.z AND a.v > 1 AND a.w = c.w"));
		// A table that no equality reaches keeps the whole FROM as written.
		assertEquals("SELECT a.x FROM a, b, c WHERE a.x = b.y",
			run(new EquiInnerJoinVisitor(null, errors), "SELECT a.x FROM a, b, c WHERE a.x = b.y"));
	}
	@Test
	void derivedTableWithoutAliasTakesItsTableName() throws Exception {
		assertEquals("SELECT a FROM (SELECT a FROM (SELECT a FROM s.orders) AS orders) AS orders INNER JOIN (SELECT b FROM t AS x) AS x ON a = b",
			run(new NestedQueryTableAppender(null, errors), "SELECT a FROM (SELECT a FROM (SELECT a FROM s.orders)) JOIN (SELECT b FROM t x) ON a = b"));
		// A DISTINCT query of one item is left as it is.
		assertEquals("SELECT DISTINCT a FROM (SELECT a FROM t)",
			run(new NestedQueryTableAppender(null, errors), "SELECT DISTINCT a FROM (SELECT a FROM t)"));
	}

	@Test
	void rightJoinsBecomeLeftJoinsWithSidesSwapped() throws Exception {
		Sql sql = Sql.parse("SELECT a.x FROM a RIGHT JOIN b USING (id) WHERE EXISTS (SELECT 1 FROM c RIGHT OUTER JOIN d ON c.k = d.k)");
		new RightJoinRewriter(null, errors).executeSafely(sql.getNode(), null, ExecutionContext.forNode(sql.getNode()));
		assertEquals("SELECT a.x FROM b LEFT JOIN a USING (id) WHERE EXISTS(SELECT 1 FROM d LEFT JOIN c ON c.k = d.k)", sql.getNode().toString());
		// A chain is wrapped so that each later join applies to all before it.
		sql = Sql.parse("SELECT * FROM a RIGHT JOIN b ON a.k = b.k INNER JOIN range(3) AS r ON r.id = b.k");
		new RightJoinRewriter(null, errors).executeSafely(sql.getNode(), null, ExecutionContext.forNode(sql.getNode()));
		assertEquals("SELECT * FROM (b LEFT JOIN a ON a.k = b.k) INNER JOIN range(3) AS r ON r.id = b.k", sql.getNode().toString());
		assertTrue(errors.isEmpty(), errors.toString());
	}

	@Test
	void outerJoinOnConfiguredPathBecomesInner() throws Exception {
		QueryNode query = (QueryNode) Sql.parse("SELECT * FROM a LEFT JOIN b ON a.k = b.k FULL JOIN c ON b.k = c.k").getNode();
		new JoinConditionRewriter(new JoinPathConfig("b")).rewrite(query);
		assertEquals("SELECT * FROM a INNER JOIN b ON a.k = b.k FULL JOIN c ON b.k = c.k", query.toString());
		// Without a configured path every join keeps its type.
		query = (QueryNode) Sql.parse("SELECT * FROM a LEFT JOIN b ON a.k = b.k").getNode();
		new JoinConditionRewriter().rewrite(query);
		assertEquals("SELECT * FROM a LEFT JOIN b ON a.k = b.k", query.toString());
	}

	@Test
	void tableNamesTakeTheContextCatalogAndSchema() throws Exception {
		ExprContext context = new ExprContext() {
			public String getCatalog() {
				return "main";
			}

			public String getSchema() {
				return "sales";
			}

			public TableInfo[] getColumns(String catalog, String schema, String table) {
				return null;
			}
		};
		Sql sql = Sql.parse("SELECT * FROM range(2), s.a x LEFT JOIN (SELECT k FROM b) AS d ON x.k = d.k INNER JOIN c.s.t ON t.k = x.k");
		new RelationNameQualifier(null, errors).executeSafely(sql.getNode(), context, ExecutionContext.forNode(sql.getNode()));
		assertEquals("SELECT * FROM range(2), main.s.a AS x LEFT JOIN (SELECT k FROM main.sales.b) AS d ON x.k = d.k INNER JOIN c.s.t ON t.k = x.k",
			sql.getNode().toString());
		sql = Sql.parse("INSERT INTO t SELECT * FROM u");
		new RelationNameQualifier(null, errors).executeSafely(sql.getNode(), context, ExecutionContext.forNode(sql.getNode()));
		assertEquals("INSERT INTO main.sales.t SELECT * FROM main.sales.u", sql.getNode().toString());
		assertTrue(errors.isEmpty(), errors.toString());
	}

	@Test
	void fullJoinBecomesUnionOfLeftAndRightJoins() throws Exception {
		Sql sql = Sql.parse("SELECT a.x, b.y FROM a FULL OUTER JOIN b ON a.k = b.k WHERE a.z > 1 ORDER BY a.x LIMIT 5");
		new UnionSplitter(null, errors).executeSafely(sql.getNode(), null, ExecutionContext.forNode(sql.getNode()));
		assertEquals("SELECT q0.* FROM (SELECT a.x, b.y FROM a LEFT JOIN b ON a.k = b.k WHERE a.z > 1"
			+ " UNION SELECT a.x, b.y FROM a RIGHT JOIN b ON a.k = b.k WHERE a.z > 1 ORDER BY a.x LIMIT 5) AS q0", sql.getNode().toString());
		// Other joins are left as they are.
		sql = Sql.parse("SELECT a.x FROM a LEFT JOIN b ON a.k = b.k");
		new UnionSplitter(null, errors).executeSafely(sql.getNode(), null, ExecutionContext.forNode(sql.getNode()));
		assertEquals("SELECT a.x FROM a LEFT JOIN b ON a.k = b.k", sql.getNode().toString());
		// A grouped or aggregated query stays whole, so each group is one row.
		sql = Sql.parse("SELECT a.x, COUNT(*) FROM a FULL JOIN b ON a.k = b.k GROUP BY a.x");
		new UnionSplitter(null, errors).executeSafely(sql.getNode(), null, ExecutionContext.forNode(sql.getNode()));
		assertEquals("SELECT a.x, COUNT(*) FROM a FULL JOIN b ON a.k = b.k GROUP BY a.x", sql.getNode().toString());
		sql = Sql.parse("SELECT SUM(b.y) FROM a FULL JOIN b ON a.k = b.k");
		new UnionSplitter(null, errors).executeSafely(sql.getNode(), null, ExecutionContext.forNode(sql.getNode()));
		assertEquals("SELECT SUM(b.y) FROM a FULL JOIN b ON a.k = b.k", sql.getNode().toString());
		assertTrue(errors.isEmpty(), errors.toString());
	}
}
