package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlParseTest {
	@BeforeAll
	static void connectionContext() {
		// As the connection does when it starts.
		Sql.setDefaultContext(new SqlParseContext(ParseOptions.DEFAULT));
	}

	private static String render(Sql sql) throws Exception {
		SqlDialect dialect = SqlDialect.createDefault();
		dialect.addCommand(sql.getNode());
		return dialect.getRunner();
	}

	@Test
	void selectParsesIntoTreeAndRendersBack() throws Exception {
		Sql sql = Sql.parse("select a, t.b as \"x y\" from cat.sch.t t where a >= 1 and (b = 'it''s' or c is not null) order by a desc limit 5");
		assertNull(sql.getError());
		assertEquals(StatementType.SELECT, sql.getKind());
		QueryNode q = sql.asSelect();
		assertEquals(2, q.getColumns().size());
		assertEquals("x y", q.getColumns().get(1).getAlias());
		assertEquals("sch", q.getFrom().getTables().get(0).getSchema());
		assertEquals(LogicalOperator.And, ((BinaryExpression) q.getWhere().getCondition()).getOperator());
		assertEquals("SELECT a, t.b AS \"x y\" FROM cat.sch.t AS t WHERE a >= 1 AND (b = 'it''s' OR c IS NOT NULL) ORDER BY a DESC LIMIT 5",
			render(sql));
	}

	@Test
	void syntaxErrorIsReportedWithPosition() {
		Sql sql = Sql.parse("SELECT a FROM WHERE x = 1");
		assertEquals(StatementType.UNPARSED, sql.getKind());
		assertInstanceOf(ParseException.class, sql.getError());
		assertTrue(sql.getError().getMessage().contains("Expected identifier but found WHERE"), sql.getError().getMessage());
		assertTrue(sql.getError().getMessage().contains("At position 14"), sql.getError().getMessage());
	}

	@Test
	void parseAllSplitsStatementsAndKeepsFailedTextWhole() throws Exception {
		Sql[] all = Sql.parseAll("INSERT INTO t (a, b) VALUES (?, @p);; UPDATE t SET a = a + 1 WHERE b IN (1, 2); DELETE FROM t");
		assertEquals(3, all.length);
		assertEquals(StatementType.INSERT, all[0].getKind());
		assertEquals("INSERT INTO t (a, b) VALUES (?, @p)", render(all[0]));
		assertEquals("UPDATE t SET a = a + 1 WHERE b IN (1, 2)", render(all[1]));
		assertEquals(StatementType.DELETE, all[2].getKind());

		Sql[] failed = Sql.parseAll("SELECT 1; SELECT FROM");
		assertEquals(1, failed.length);
		assertEquals(StatementType.UNPARSED, failed[0].getKind());
		assertEquals("SELECT 1; SELECT FROM", failed[0].getQueryText());

		Exception empty = assertThrows(ParseException.class, () -> Sql.parseAll(" ; ;"));
		assertTrue(empty.getMessage().startsWith("Empty statement."));
	}

	@Test
	void procedureNameFromExecCallAndEscape() throws Exception {
		Sql exec = Sql.parse("EXEC dbo.p @a = 1, 'x'");
		assertEquals("p", exec.getProcedureCall().getName());
		assertEquals("EXEC dbo.p @a = 1, 'x'", SqlDialect.createDefault().buildExec(exec.asExec()));
		assertEquals("dbo", Sql.parse("CALL dbo.p(1)").getProcedureCall().getSchema());
		Sql bare = Sql.parse("s.q;");
		assertEquals(StatementType.SP, bare.getKind());
		assertTrue(bare.isProcedureCall());
		assertEquals("s", bare.getProcedureCall().getSchema());
		assertThrows(ParseException.class, () -> new Sql(" ", null, StatementType.SP).getProcedureCall());
		// The ODBC call escape is left to the statement, which unwraps it when the kind is UNKNOWN.
		Sql escape = Sql.parse("{call s.q(?)}");
		assertEquals(StatementType.UNKNOWN, escape.getKind());
		assertNull(escape.getError());
		assertNull(Sql.parse("SELECT 1").getProcedureCall());
	}

	@Test
	void createTableParsesAndRebuildsForDatabricks() throws Exception {
		Sql sql = Sql.parse("CREATE TABLE IF NOT EXISTS s.t (id INT NOT NULL, name STRING DEFAULT 'x', amount DECIMAL(10, 2), "
			+ "CONSTRAINT pk PRIMARY KEY (id)) LOCATION '/mnt/t';");
		assertEquals(StatementType.CREATE, sql.getKind());
		CreateTableStatement create = (CreateTableStatement) sql.asCreate();
		assertEquals(3, create.getColumns().size());
		assertTrue(create.getColumns().get(0).primaryKey);
		assertEquals("'/mnt/t'", create.getLocation());
		assertEquals("CREATE TABLE IF NOT EXISTS `s`.`t` (`id` INT NOT NULL, `name` STRING DEFAULT 'x', `amount` DECIMAL(10, 2),"
			+ " CONSTRAINT pk PRIMARY KEY (`id`)) LOCATION '/mnt/t'", create.toSql(true));

		Sql replace = Sql.parse("CREATE OR REPLACE TABLE t (a INT) USING PARQUET");
		assertEquals("CREATE OR REPLACE TABLE `t` (`a` INT) USING PARQUET", ((CreateTableStatement) replace.asCreate()).toSql(false));
		// A column comment keeps the column list as written.
		assertEquals("CREATE TABLE `k` (id INT COMMENT 'key', v STRING)", ((CreateTableStatement) Sql.parse("CREATE TABLE k (id INT COMMENT 'key', v STRING)").asCreate()).toSql(true));
		String clone = "CREATE TABLE t2 SHALLOW CLONE t";
		assertEquals(clone, ((CreateTableStatement) Sql.parse(clone).asCreate()).toSql(true));
	}

	@Test
	void createTemporaryViewRendersItsQuery() throws Exception {
		Sql sql = Sql.parse("CREATE OR REPLACE GLOBAL TEMPORARY VIEW v AS SELECT a FROM t WHERE a <> 1");
		assertEquals(StatementType.CREATEVIEW, sql.getKind());
		assertEquals("CREATE OR REPLACE GLOBAL TEMPORARY VIEW `v` AS SELECT a FROM t WHERE a <> 1",
			((CreateViewStatement) sql.asCreateView()).toSql());
	}

	@Test
	void dialectsAreRegisteredAndQuoteIdentifiers() throws Exception {
		assertEquals("MySQL", SqlDialect.forName("mysql").getName());
		assertEquals("Sqlite", SqlDialect.forName("nonesuch").getName());
		SqlDialect mysql = SqlDialect.forName("MySQL");
		mysql.addCommand(Sql.parse("SELECT \"my col\" FROM \"t\"").getNode());
		assertEquals("SELECT `my col` FROM t", mysql.getRunner());
	}

	@Test
	void normalizeRunsStepsOnACopyAndKeepsTheirFailure() throws Exception {
		Sql sql = Sql.parse("SELECT a FROM t");
		Command original = sql.getNode();
		NormalizeOptions options = new NormalizeOptions()
			.add((node, connection) -> { ((QueryNode) node).setTable(TableReference.create(null, "s", "t")); return node; })
			.add((node, connection) -> { throw new IllegalStateException("step failed"); });
		Exception error = assertThrows(IllegalStateException.class, () -> sql.normalize(options, null));
		assertEquals("step failed", error.getMessage());
		assertEquals("SELECT a FROM s.t", SqlDialect.createDefault().buildSelect(sql.asSelect()));
		assertEquals("SELECT a FROM t", original.toString());
	}

	@Test
	void alterAndDropColumnActionsRender() {
		ExpressionList<Rule> columns = new ExpressionList<Rule>();
		Rule rule = new Rule("price");
		rule.type = "DECIMAL";
		rule.length = "12";
		rule.scale = "2";
		columns.add(rule);
		assertEquals("ALTER COLUMN `price` TYPE DECIMAL(12, 2)", new AlterColumnStatement(columns).toSql());
		assertEquals("DROP COLUMN IF EXISTS `price`", new DropColumnCommand(columns, true).toSql());
		columns.add(new Rule("qty"));
		assertEquals(StatementType.DROP_COLUMN, new DropColumnCommand(columns, false).getKind());
		assertEquals("DROP COLUMNS (`price`, `qty`)", new DropColumnCommand(columns, false).toSql());
	}

	@Test
	void smallStatementsReadTheirTokens() throws Exception {
		SqlParseContext ctx = Sql.getDefaultContext();
		TokenReader set = new TokenReader("SET x = 1 ");
		set.next();
		RawTextClause raw = new RawTextClause(set, ctx);
		assertEquals("x = 1", raw.getText());
		assertEquals(10, set.getPosition());
		assertTrue(set.isAtEnd());

		assertEquals("abc", new QueryClause2(new TokenReader("X QUERY abc"), ctx).getText());
		assertEquals("abc", new QueryClause2(new TokenReader("X 'abc'"), ctx).getText());

		PathSetting path = new PathSetting(new TokenReader("SET SCHEMA PATH 'a/b';"), ctx);
		assertEquals("a/b", path.getPath());
		assertEquals("SET SCHEMA PATH 'a/b';", ((PathSetting) path.clone()).toString());

		Sql kill = Sql.parse("KILL 42");
		assertEquals(StatementType.KILL, kill.getKind());
		assertEquals("KILL 42", kill.getNode().toString());
	}

	@Test
	void tokenizerSkipsCommentsAndReadsQuotedText() {
		TokenReader reader = new TokenReader("a -- note\n /* x */ 'it''s' [b c] `d` 1.5e3 <> @p");
		assertEquals("a", reader.next().value);
		assertEquals("it's", reader.next().value);
		assertEquals("b c", reader.next().value);
		assertEquals("d", reader.next().value);
		assertEquals(Token.NUMBER, reader.peek().type);
		assertEquals("1.5e3", reader.next().text);
		assertTrue(reader.next().isSymbol("<>"));
		assertEquals(Token.PARAMETER, reader.next().type);
		assertTrue(reader.atEnd());

		ParseOptions escaped = new DefaultParseOptions();
		escaped.setEscaped(true);
		assertEquals("a'b", new TokenReader("'a\\'b'", escaped).next().value);
		assertEquals("a\\", new TokenReader("'a\\'", ParseOptions.DEFAULT).next().value);
		ParseException open = assertThrows(ParseException.class, () -> new TokenReader(" 'abc").next());
		assertTrue(open.getMessage().startsWith("Unterminated quoted text"), open.getMessage());
	}

	@Test
	void subqueriesCastsBetweenAndWindowsRoundTrip() throws Exception {
		String[] texts = {
			"SELECT CAST(a AS DECIMAL(10, 2)) AS c, CAST(b AS STRING) FROM (SELECT a, b FROM t) AS d",
			"SELECT a FROM t WHERE a IN (SELECT a FROM u) AND EXISTS(SELECT 1 FROM v WHERE v.a = t.a)",
			"SELECT a, ROW_NUMBER() OVER (PARTITION BY b ORDER BY c DESC) FROM t WHERE (SELECT MAX(a) FROM u) > 3",
			"WITH x AS (SELECT a FROM t), y AS (SELECT a FROM x) SELECT a FROM y",
			"SELECT LEFT(a, 2) FROM t WHERE b IS NOT TRUE AND c IS DISTINCT FROM d AND e > NOW() - INTERVAL '1' DAY ORDER BY a NULLS LAST",
			"INSERT INTO t VALUES (DATE '2024-02-29', TIMESTAMP '2024-02-29 13:14:15', X'0102', date)",
		};
		for (String text : texts) {
			Sql sql = Sql.parse(text);
			assertNull(sql.getError(), text);
			assertEquals(text, render(sql));
		}
		assertEquals("SELECT CAST(a AS ARRAY<string>) FROM t", render(Sql.parse("SELECT a::array<string> FROM t")));
		assertEquals("SELECT UCASE(a) FROM t LEFT JOIN u ON t.a = u.a WHERE d = CAST('2024-01-02' AS DATE)",
			render(Sql.parse("SELECT {fn UCASE(a)} FROM {oj t LEFT OUTER JOIN u ON t.a = u.a} WHERE d = {d '2024-01-02'}")));
		assertEquals("SELECT a FROM t WHERE NOT (a >= 1 AND a <= 5)", render(Sql.parse("SELECT a FROM t WHERE a NOT BETWEEN 1 AND 5")));
		assertFalse(Sql.parse("SELECT a, COUNT(*) OVER () FROM t").asSelect().getColumns().get(1).getValue().isAggregate());
	}

	@Test
	void cacheEnabledCommandAsksForTheCacheOnlyWhenEnabled() throws Exception {
		CacheEnabledCommand cached = new CacheEnabledCommand();
		cached.bind(null, null, "SELECT 1", true);
		cached.setOption(64, "OTHER");
		cached.prepare();
		assertEquals("CACHECACHE", cached.getOption(64));
		CacheEnabledCommand plain = new CacheEnabledCommand();
		plain.bind(null, null, "SELECT 1", false);
		plain.setOption(64, "OTHER");
		plain.prepare();
		assertNull(plain.getOption(64));
	}

	private static ExpressionBase constant(Object value) {
		return new ExpressionBase(String.valueOf(value), null) {
			public java.util.List<ExpressionBase> getOperands() {
				return java.util.List.of();
			}

			protected ExprValue doEvaluate(EvalInput row) {
				return ExprValue.of(value);
			}

			public ExprValue evaluateBatch(EvalInput batch) {
				return ExprValue.ofBatch(java.util.Arrays.asList(value, null));
			}

			public String getRepresentation() {
				return getName();
			}
		};
	}

	@Test
	void windowFunctionsBucketTimesAndAreAllowedOnlyInTheSelectList() throws Exception {
		ExpressionBase select = constant("select");
		select.setClause(ExpressionBase.Clause.SELECT_LIST);
		ExpressionBase tumbling = WindowFunction.createWindow(new WindowCall("tumblingwindow",
				java.util.List.of(constant(new java.sql.Timestamp(125_000)), constant(60_000))), select);
		assertEquals(new java.sql.Timestamp(120_000), tumbling.evaluate(null).get());
		assertEquals(java.util.Arrays.asList(new java.sql.Timestamp(120_000), null), tumbling.evaluateBatch(null).getValues());
		ExpressionBase hopping = WindowFunction.createWindow(new WindowCall("HoppingWindow",
				java.util.List.of(constant(125_000L), constant(60_000), constant(20_000))), null);
		assertEquals(java.util.List.of(80_000L, 100_000L, 120_000L), hopping.evaluate(null).get());

		ExpressionBase where = constant("where");
		where.setClause(ExpressionBase.Clause.WHERE);
		Exception e = assertThrows(Exception.class, () -> WindowFunction.createWindow(new WindowCall("TumblingWindow", java.util.List.of()), where));
		assertTrue(e.getMessage().contains("not allowed in WHERE clause"), e.getMessage());
		e = assertThrows(Exception.class, () -> WindowFunction.createWindow(new WindowCall("SlidingWindow", java.util.List.of()), null));
		assertTrue(e.getMessage().contains("Unsupported windowing function SlidingWindow"), e.getMessage());
	}

	@Test
	void relationBuilderRenamesOrDropsTheAliasOfEachKindOfRelation() {
		TableReference orders = TableReference.create(null, "sales", "orders");
		TableRelation table = new TableRelation("orders", orders, java.util.Map.of());
		TableRelation renamed = (TableRelation) new RelationBuilder().relation(table).alias("o").build();
		assertEquals("o", renamed.getAlias());
		assertSame(orders, renamed.getSource());
		assertTrue(renamed.isNameOverride());
		assertSame(table, new RelationBuilder().relation(table).build());
		Operand unaliased = new RelationBuilder().relation(new ExtendedTableRelation("orders", "o", orders, false, null, "VERSION AS OF 3")).build();
		assertFalse(unaliased.isAliased());
		assertEquals("VERSION AS OF 3", ((ExtendedTableRelation) unaliased).getExtension());

		SubqueryRelation sub = (SubqueryRelation) new RelationBuilder().relation(new SubqueryRelation("q", null, true)).build();
		assertEquals("q", sub.getName());
		assertFalse(sub.isAliased());

		WildcardNode star = (WildcardNode) new RelationBuilder().relation(new WildcardNode(orders)).schema(TableReference.qualifier("t")).build();
		assertEquals("t", star.getTable());
		assertSame(orders, new RelationBuilder().relation(new WildcardNode(orders)).build().getSchema());
		ColumnNode column = new ColumnNode(null, "x");
		assertSame(column, new RelationBuilder().relation(column).alias("y").build());
	}
}
