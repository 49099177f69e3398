package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlRewriteRulesTest {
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
		assertTrue(errors.isEmpty(), errors.toString());
		return sql.getNode().toString();
	}

	@Test
	void repeatedCriteriaAreCombined() throws Exception {
		assertEquals("SELECT a FROM (SELECT a FROM t WHERE b = 1) AS d WHERE a = 1 AND b > 2",
			run(new CombineCriteriaHandler(null, errors), "SELECT a FROM (SELECT a FROM t WHERE b = 1 AND b = 1) d WHERE a = 1 AND b > 2 AND a = 1"));
	}

	@Test
	void groupByWithoutAggregatesBecomesDistinct() throws Exception {
		assertEquals("SELECT DISTINCT a FROM t", run(new GroupByPolicy(null, errors), "SELECT a FROM t GROUP BY a"));
		assertEquals("SELECT a, COUNT(*) FROM t GROUP BY a", run(new GroupByPolicy(null, errors), "SELECT a, COUNT(*) FROM t GROUP BY a"));
	}

	@Test
	void constantArithmeticIsFolded() throws Exception {
		assertEquals("SELECT 6 + a FROM t WHERE b > 1.5 AND c = 4 / 2",
			run(new OperationExpressionChecker(null, errors), "SELECT 2 * 3 + a FROM t WHERE b > 0.5 + 1 AND c = 4 / 2"));
		assertEquals("UPDATE t SET a = 3 WHERE b = -1", run(new OperationExpressionChecker(null, errors), "UPDATE t SET a = 1 + 2 WHERE b = 1 - 2"));
	}

	@Test
	void tableNameQualifierBecomesItsAlias() throws Exception {
		assertEquals("SELECT o.id FROM s.orders AS o INNER JOIN c ON o.cid = c.id WHERE o.x = 1",
			run(new ObjectNameResolver(null, errors), "SELECT orders.id FROM s.orders o JOIN c ON orders.cid = c.id WHERE orders.x = 1"));
	}

	@Test
	void whereOnSelectAliasIsMovedAroundTheQuery() throws Exception {
		assertEquals("SELECT x, b FROM (SELECT a + 1 AS x, b FROM t WHERE b = 3) AS sub WHERE x > 2",
			run(new SubExprWrapper(null, errors), "SELECT a + 1 AS x, b FROM t WHERE x > 2 AND b = 3"));
		assertEquals("SELECT a AS x FROM t WHERE a > 2", run(new SubExprWrapper(null, errors), "SELECT a AS x FROM t WHERE a > 2"));
	}

	@Test
	void existsSubqueriesBecomeSemiAndAntiJoins() throws Exception {
		assertEquals("SELECT a FROM t SEMI JOIN u ON u.x = t.x AND u.y > 1 ANTI JOIN v ON v.z = t.z WHERE t.b = 2",
			run(new SemiAntiJoinExistsRule(null, errors),
				"SELECT a FROM t WHERE EXISTS (SELECT 1 FROM u WHERE u.x = t.x AND y > 1) AND t.b = 2 AND NOT EXISTS (SELECT * FROM v WHERE v.z = t.z)"));
		// A grouped subquery stays, and a query without one is not taken by the rule.
		assertEquals("SELECT a FROM t WHERE EXISTS(SELECT x FROM u GROUP BY x)",
			run(new SemiAntiJoinExistsRule(null, errors), "SELECT a FROM t WHERE EXISTS (SELECT x FROM u GROUP BY x)"));
		assertFalse(new SemiAntiJoinExistsRule(null, errors).run(Sql.parse("SELECT a FROM t WHERE a = 1").getNode(), null));
	}

	@Test
	void loneStarBecomesConstantOne() throws Exception {
		Sql sql = Sql.parse("SELECT * FROM t WHERE EXISTS (SELECT * FROM u) UNION SELECT *");
		new ArgumentRewriteVisitor(null, errors).executeSafely(sql.getNode(), null, null);
		assertEquals("SELECT 1 FROM t WHERE EXISTS(SELECT 1 FROM u) UNION SELECT *", sql.getNode().toString());
	}

	@Test
	void dateLiteralsResolveToTheirRanges() throws Exception {
		RangeSettings settings = DefaultValueConverter::new;
		ComparisonExpression where = (ComparisonExpression) Sql.parse("SELECT a FROM t WHERE L_LAST_N_WEEKS(2) = L_this_quarter()").asSelect().getWhere().getCondition();
		LocalDate today = LocalDate.now();
		LocalDate sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
		AbstractRange weeks = LiteralHandlers.resolveLiteral((FunctionCall) where.getLeft(), settings);
		assertEquals(sunday.minusWeeks(2) + " 00:00:00", weeks.getStart().getValue().substring(0, 19));
		assertEquals(sunday + " 00:00:00", weeks.getEnd().getValue().substring(0, 19));
		AbstractRange quarter = LiteralHandlers.resolveLiteral((FunctionCall) where.getRight(), settings);
		LocalDate first = today.withDayOfMonth(1).withMonth((today.getMonthValue() - 1) / 3 * 3 + 1);
		assertEquals(first + " 00:00:00", quarter.getStart().getValue().substring(0, 19));
		assertEquals(first.plusMonths(3) + " 00:00:00", quarter.getEnd().getValue().substring(0, 19));
		// Other names are no literal; a count must be a whole number above zero.
		assertNull(LiteralHandlers.resolveLiteral((FunctionCall) Sql.parse("SELECT L_SOMEDAY()").asSelect().getColumns().get(0).getValue(), settings));
		ConfigException e = assertThrows(ConfigException.class, () -> LiteralHandlers.resolveLiteral(
			(FunctionCall) Sql.parse("SELECT L_NEXT_N_DAYS(0)").asSelect().getColumns().get(0).getValue(), settings));
		assertEquals("Invalid parameter in literal 'L_NEXT_N_DAYS'", e.getMessage());
		assertThrows(ConfigException.class, () -> LiteralHandlers.resolveLiteral(
			(FunctionCall) Sql.parse("SELECT L_LAST_N_DAYS(-3)").asSelect().getColumns().get(0).getValue(), settings));
	}

	@Test
	void eachDateLiteralKeepsItsOwnCountAndSettings() throws Exception {
		RangeSettings settings = DefaultValueConverter::new;
		ExpressionList<Expression> columns = Sql.parse("SELECT L_LAST_N_DAYS(3), L_LAST_N_DAYS()").asSelect().getColumns();
		AbstractRange three = LiteralHandlers.resolveLiteral((FunctionCall) columns.get(0).getValue(), settings);
		AbstractRange none = LiteralHandlers.resolveLiteral((FunctionCall) columns.get(1).getValue(), settings);
		assertEquals(LocalDate.now().minusDays(3) + " 00:00:00", three.getStart().getValue().substring(0, 19));
		assertEquals(LocalDate.now() + " 00:00:00", none.getStart().getValue().substring(0, 19));
		RangeSettings marked = () -> new DefaultValueConverter() {
			@Override
			public String toText(Object value) {
				return "marked";
			}
		};
		assertEquals("marked", LiteralHandlers.resolveLiteral((FunctionCall) columns.get(0).getValue(), marked).getStart().getValue());
	}

	private static DateLiteralRewriter dateLiteralRewriter() {
		DateLiteralRewriter rewriter = new DateLiteralRewriter();
		rewriter.setProperties(new PropertySet() {
			public DefaultValueConverter getConverter() {
				return new DefaultValueConverter();
			}

			public boolean getBoolean(String name, boolean defaultValue) {
				return defaultValue;
			}
		});
		return rewriter;
	}

	@Test
	void dateLiteralComparisonsBecomeRanges() throws Exception {
		DateLiteralRewriter rewriter = dateLiteralRewriter();
		QueryNode query = Sql.parse("SELECT {fn UCASE(a)} AS u, {fn TIMESTAMPADD(SQL_TSI_DAY, 3, d)} FROM t"
			+ " WHERE d = L_YESTERDAY() AND e < L_THIS_YEAR() AND L_LAST_N_DAYS(7) > f AND {fn LCASE(g)} = 'x'").asSelect();
		rewriter.rewrite(query);
		LocalDate today = LocalDate.now();
		assertEquals("SELECT UPPER(a) AS u, DATEADD('day', 3, d) FROM t WHERE d >= " + stamp(today.minusDays(1)) + " AND d < " + stamp(today)
			+ " AND e < " + stamp(today.withDayOfYear(1)) + " AND " + stamp(today.minusDays(7)) + " > f AND LOWER(g) = 'x'", query.toString());
	}

	@Test
	void escapesAreRewrittenInEveryClauseAndNestedQuery() throws Exception {
		QueryNode query = Sql.parse("SELECT CASE WHEN {fn TIMESTAMPADD(SQL_TSI_DAY, 3, d)} > e THEN {fn UCASE(a)} ELSE {fn LCASE(a)} END AS c"
			+ " FROM t JOIN u ON u.d = {fn TIMESTAMPADD(SQL_TSI_DAY, 1, t.d)} WHERE id IN (SELECT id FROM v WHERE {fn LCASE(g)} = 'x')"
			+ " GROUP BY {fn UCASE(a)} ORDER BY {fn UCASE(a)} DESC").asSelect();
		dateLiteralRewriter().rewrite(query);
		assertEquals("SELECT CASE WHEN DATEADD('day', 3, d) > e THEN UPPER(a) ELSE LOWER(a) END AS c FROM t INNER JOIN u ON u.d = DATEADD('day', 1, t.d)"
			+ " WHERE id IN (SELECT id FROM v WHERE LOWER(g) = 'x') GROUP BY UPPER(a) ORDER BY UPPER(a) DESC", query.toString());
	}

	private static String stamp(LocalDate day) {
		return new ConstantNode(ValueType.DATETIME, new DefaultValueConverter().toText(new CalendarDate(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 0, 0, 0))).toString();
	}

	@Test
	void clauseExpressionsBecomeSelectAliases() throws Exception {
		String text = "SELECT a + 1 AS x, t.b AS y, COUNT(*) AS n FROM t GROUP BY a + 1, b HAVING COUNT(*) > 1 ORDER BY a + 1 DESC, t.b";
		assertEquals("SELECT a + 1 AS x, t.b AS y, COUNT(*) AS n FROM t GROUP BY x, y HAVING COUNT(*) > 1 ORDER BY a + 1 DESC, t.b",
			run(new AliasReplacementRule(null, errors, AliasOption.ReplaceAliasInGroupBy), text));
		assertEquals("SELECT a + 1 AS x, t.b AS y, COUNT(*) AS n FROM t GROUP BY a + 1, b HAVING n > 1 ORDER BY a + 1 DESC, t.b",
			run(new AliasReplacementRule(null, errors, AliasOption.CombineCriteria), text));
		// Another table's column stays; a null-safe comparison matches only its own form, as IS TRUE.
		assertEquals("SELECT a + 1 AS x, a IS DISTINCT FROM c AS d FROM t ORDER BY x DESC, u.b, d IS TRUE, a IS NOT DISTINCT FROM c",
			run(new AliasRewriter(null, errors, AliasOption.ReplaceAliasInOrderBy),
				"SELECT a + 1 AS x, a IS DISTINCT FROM c AS d FROM t ORDER BY a + 1 DESC, u.b, a IS DISTINCT FROM c, a IS NOT DISTINCT FROM c"));
	}

	@Test
	void inSubqueriesBecomeSemiJoins() throws Exception {
		// NOT IN stays, since a NULL it meets makes it unknown.
		assertEquals("SELECT a FROM t SEMI JOIN u ON t.b = u.x AND u.y > 1 WHERE c = 2 AND d NOT IN (SELECT z FROM v)",
			run(new SemiAntiJoinInOperator(null, errors), "SELECT a FROM t WHERE t.b IN (SELECT x FROM u WHERE y > 1) AND c = 2 AND d NOT IN (SELECT z FROM v)"));
	}

	@Test
	void distinctFromIsWrittenOut() throws Exception {
		assertEquals("DELETE FROM t WHERE NOT ((a <> 1 OR a IS NULL OR 1 IS NULL) AND NOT (a IS NULL AND 1 IS NULL))",
			run(new RuleVisitorCheck(null, errors), "DELETE FROM t WHERE a IS NOT DISTINCT FROM 1"));
		assertEquals("INSERT INTO t SELECT a FROM u WHERE (a <> b OR a IS NULL OR b IS NULL) AND NOT (a IS NULL AND b IS NULL)",
			run(new RuleVisitorCheck(null, errors), "INSERT INTO t SELECT a FROM u WHERE a IS DISTINCT FROM b"));
	}

	@Test
	void constantConditionsAreFolded() throws Exception {
		String[][] cases = {
			{"SELECT a, 1 = 1 AS x FROM t WHERE 1 = 1 AND b > 2 OR FALSE", "SELECT a, TRUE AS x FROM t WHERE b > 2"},
			// An always true WHERE is dropped; NULL and FALSE conditions become FALSE.
			{"SELECT a FROM t WHERE NOT (1 = 2) AND 'x' < 'y'", "SELECT a FROM t"},
			{"SELECT a FROM t WHERE NULL = 1 OR 2 > 3 HAVING NULL IS NULL AND 1 <> 1", "SELECT a FROM t WHERE FALSE HAVING FALSE"},
			{"SELECT a FROM t WHERE b = 1 + 1 AND (TRUE OR NULL)", "SELECT a FROM t WHERE b = 1 + 1"}};
		for (String[] c : cases) {
			QueryNode query = Sql.parse(c[0]).asSelect();
			new BooleanSimplifier(false).rewrite(query);
			assertEquals(c[1], query.toString());
		}
	}

	@Test
	void normalizationRunsTheRulesOnACopy() throws Exception {
		Sql sql = Sql.parse("SELECT orders.id + 1 AS x FROM s.orders o WHERE x > 2");
		Command parsed = sql.getNode();
		Sql.normalizeStatement(sql, null, new NormalizeOptions().add(new ObjectNameResolver(null, errors)).add(new SubExprWrapper(null, errors)));
		assertEquals("SELECT x FROM (SELECT o.id + 1 AS x FROM s.orders AS o) AS sub WHERE x > 2", sql.getNode().toString());
		assertEquals("SELECT orders.id + 1 AS x FROM s.orders AS o WHERE x > 2", parsed.toString());
		assertTrue(errors.isEmpty());
	}

	@Test
	void rightJoinRuleRunsOnlyOnJoinedSelects() throws Exception {
		assertEquals("SELECT a.x FROM b LEFT JOIN a ON a.k = b.k", run(new RightJoinNode(null, errors), "SELECT a.x FROM a RIGHT JOIN b ON a.k = b.k"));
		Sql plain = Sql.parse("SELECT x FROM t");
		assertFalse(new RightJoinNode(null, errors).run(plain.getNode(), ExecutionContext.forNode(plain.getNode())));
	}

	@Test
	void filterClauseVisitorSortsWhereAndHaving() {
		FilterClauseVisitor visitor = new FilterClauseVisitor();
		visitor.visit(Sql.parse("SELECT a + 1 AS x, b FROM t WHERE c = 1 AND NOT (d > 2 OR e)").asSelect());
		// Select items go to Having whole; comparisons and columns under AND, OR and NOT go to Where.
		assertEquals("[a + 1, b]", visitor.getClause(ClauseKind.Having).stream().map(e -> ((Expression) e).getValue().toString()).toList().toString());
		assertEquals("[c = 1, d > 2, e]", visitor.getClause(ClauseKind.Where).toString());
		visitor.bind(null);
		assertTrue(visitor.getClause(ClauseKind.Where).isEmpty());
	}

	@Test
	void aliasedTablesAndSubqueriesGetAnonymousAliases() {
		Sql sql = Sql.parse("SELECT a FROM v, tab t JOIN (SELECT b FROM u x) s ON a = b UNION SELECT c FROM w y");
		assertNull(sql.getError());
		new AnonymousAliasVisitor(null, errors).executeSafely(sql.getNode(), null, ExecutionContext.forNode(sql.getNode()));
		assertTrue(errors.isEmpty(), errors.toString());
		assertEquals("SELECT a FROM v, tab AS ANONYMOUSALIAS__t INNER JOIN (SELECT b FROM u AS ANONYMOUSALIAS__x) AS ANONYMOUSALIAS__s ON a = b"
			+ " UNION SELECT c FROM w AS ANONYMOUSALIAS__y", sql.getNode().toString());
	}

	@Test
	void zeroOffsetIsDropped() throws Exception {
		String[][] cases = {
			{"SELECT a FROM t WHERE a = 0 LIMIT 10 OFFSET 0", "SELECT a FROM t WHERE a = 0 LIMIT 10"},
			{"SELECT a FROM t LIMIT 10 OFFSET 0.0", "SELECT a FROM t LIMIT 10"},
			// A non-zero offset, and a function other than EXPR, are kept.
			{"SELECT a FROM t LIMIT 10 OFFSET 5", "SELECT a FROM t LIMIT 10 OFFSET 5"},
			{"SELECT a FROM t LIMIT 10 OFFSET MOD(4, 2)", "SELECT a FROM t LIMIT 10 OFFSET MOD(4, 2)"}};
		for (String[] c : cases) {
			QueryNode query = Sql.parse(c[0]).asSelect();
			new OffsetFilter(null).rewrite(query);
			assertEquals(c[1], query.toString());
		}
	}
}
