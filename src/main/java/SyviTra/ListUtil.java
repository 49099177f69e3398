package SyviTra;

import java.util.Set;

/**
 * The SQL parser: reads statements, queries, expressions and names from a TokenReader into the
 * statement tree.
 */
public final class ListUtil {
	/**
	 * Default operands: NULL, the empty string, zero and FALSE.
	 */
	public static final Operand TYPE_DEFAULT_A = new ConstantNode(ValueType.NULL, "NULL");
	public static final Operand TYPE_DEFAULT_B = new ConstantNode(ValueType.STRING, "");
	public static final Operand TYPE_DEFAULT_C = new ConstantNode(ValueType.NUMBER, "0");
	public static final Operand TYPE_DEFAULT_D = new ConstantNode(ValueType.BOOLEAN, "FALSE");

	/**
	 * Whether the operand is a parameter reference, whose value stays constant through one run.
	 */
	public static boolean isConstant(Operand operand) {
		return operand instanceof ParameterNode;
	}

	/** Words that end an expression or a table source rather than name an alias. */
	private static final Set<String> RESERVED = Set.of("FROM", "WHERE", "GROUP", "HAVING", "ORDER", "LIMIT",
		"OFFSET", "UNION", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "OUTER", "ON", "AND", "OR", "NOT",
		"AS", "INTO", "VALUES", "SET", "SELECT", "BY", "ASC", "DESC", "IS", "IN", "LIKE", "CASE", "WHEN", "THEN",
		"ELSE", "END", "NULL", "TRUE", "FALSE", "DISTINCT", "ALL", "USING", "BETWEEN", "EXISTS", "OVER", "PARTITION", "NULLS");

	/** First words of the statements read token by token. */
	private static final Set<String> STATEMENTS = Set.of("SELECT", "WITH", "INSERT", "UPDATE", "DELETE", "EXEC",
		"EXECUTE", "CALL", "CREATE", "DROP");

	/** Statements kept as their whole text, by first word. */
	private static final Set<String> RAW = Set.of("UPSERT", "MERGE", "CACHE", "CHECKCACHE", "REPLICATE", "KILL",
		"GETDELETED", "MEMORYQUERY", "LOADMEMORYQUERY", "LOADMEMORY", "RESET", "COMMIT", "ROLLBACK", "ALTER", "USE",
		"COPY", "LOGGING", "PARAMETERS", "MODEL", "SET", "PUT");

	private ListUtil() {
	}

	/**
	 * Recognises a statement that is only a procedure name, such as "dbo.refresh", which is a call
	 * of that procedure (kind SP); gives null for any other text.
	 */
	public static Sql parseSpecial(String text, SqlParseContext context) {
		TokenReader tl = context != null ? new TokenReader(text, context.getParseOptions()) : new TokenReader(text);
		try {
			Token first = tl.peek();
			if (first.type == Token.WORD && (RAW.contains(first.value.toUpperCase()) || STATEMENTS.contains(first.value.toUpperCase())))
				return null;
			parseName(tl);
			tl.accept(";");
			return tl.atEnd() ? new Sql(text, null, StatementType.SP) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads one statement up to a delimiter or the end. A syntax error is returned in the Sql's
	 * error, with the text kept as an unparsed statement and the reader moved past it.
	 */
	public static Sql parseStatement(TokenReader tl, SqlParseContext context) {
		int start = tl.position();
		try {
			Command node = parseCommand(tl, context);
			if (!tl.atEnd() && !tl.peek().isDelimiter())
				throw tl.error(Messages.format("Unexpected {0}.", new Object[]{tl.peek().text}));
			String text = tl.getText().substring(start, tl.position()).trim();
			return new Sql(text, node, new Sql(node).getKind());
		} catch (Exception e) {
			Sql sql;
			try {
				tl.seek(start);
				sql = new Sql(tl.getText().substring(start).trim(), new UnparsedNode(tl, context), StatementType.UNPARSED);
			} catch (Exception inner) {
				sql = new Sql(tl.getText().substring(start).trim(), null, StatementType.UNPARSED);
			}
			sql.error = e;
			return sql;
		}
	}

	private static Command parseCommand(TokenReader tl, SqlParseContext ctx) throws Exception {
		Token first = tl.peek();
		String word = first.type == Token.WORD ? first.value.toUpperCase() : "";
		if (word.equals("SELECT") || word.equals("WITH") || first.equals(Token.LEFT_PAREN)) return parseQuery(tl, ctx);
		if (word.equals("INSERT")) return parseInsert(tl, ctx);
		if (word.equals("UPDATE")) return parseUpdate(tl, ctx);
		if (word.equals("DELETE")) return parseDelete(tl, ctx);
		if (word.equals("EXEC") || word.equals("EXECUTE")) return parseExec(tl, ctx);
		if (word.equals("CALL")) {
			tl.next();
			CallNode call = new CallNode(parseName(tl), ctx);
			if (tl.accept("(") && !tl.accept(")")) {
				do call.getArguments().add(parseExpression(tl)); while (tl.accept(","));
				tl.expect(")");
			}
			return call;
		}
		if (word.equals("CREATE")) return parseCreate(tl, ctx);
		if (word.equals("DROP")) {
			tl.next();
			CreateDatabaseRequest drop = new CreateDatabaseRequest(ctx);
			drop.setView(tl.accept("VIEW"));
			if (!drop.isView()) tl.expect("TABLE");
			if (tl.accept("IF")) {
				tl.expect("EXISTS");
				drop.setIfExists(true);
			}
			drop.setTable(parseName(tl));
			return drop;
		}
		if (word.equals("ALTER")) {
			int at = tl.position();
			tl.next();
			boolean table = tl.peek().isWord("TABLE");
			tl.seek(at);
			return table ? new AlterTableNode(tl, ctx) : new AlterNode(tl, ctx);
		}
		if (RAW.contains(word)) return rawNode(word, tl, ctx);
		if (first.isEnd()) throw tl.error(Messages.get("Empty statement."));
		return new UnparsedNode(tl, ctx);
	}

	private static Command rawNode(String word, TokenReader tl, SqlParseContext ctx) throws Exception {
		switch (word) {
			case "UPSERT": return new UpsertNode(tl, ctx);
			case "MERGE": return new MergeNode(tl, ctx);
			case "CACHE": return new CacheNode(tl, ctx);
			case "CHECKCACHE": return new CheckCacheNode(tl, ctx);
			case "REPLICATE": return new ReplicateNode(tl, ctx);
			case "KILL": return new KillNode(tl, ctx);
			case "GETDELETED": return new GetDeletedNode(tl, ctx);
			case "MEMORYQUERY": return new MemoryQueryNode(tl, ctx);
			case "LOADMEMORYQUERY": return new LoadMemoryQueryNode(tl, ctx);
			case "LOADMEMORY": return new LoadMemoryNode(tl, ctx);
			case "RESET": return new ResetNode(tl, ctx);
			case "COMMIT": return new CommitNode(tl, ctx);
			case "ROLLBACK": return new RollbackNode(tl, ctx);
			case "USE": return new UseNode(tl, ctx);
			case "COPY": return new CopyFromNode(tl, ctx);
			case "LOGGING": return new LoggingNode(tl, ctx);
			case "PARAMETERS": return new ParametersQueryNode(tl, ctx);
			case "MODEL": return new ModelQueryNode(tl, ctx);
			case "PUT": return new PutCommand(tl, ctx);
			default: return new SetQueryNode(tl, ctx);
		}
	}

	/**
	 * CREATE [OR REPLACE] [EXTERNAL] TABLE ... and CREATE [OR REPLACE] [[GLOBAL] TEMPORARY] VIEW ...
	 */
	private static Command parseCreate(TokenReader tl, SqlParseContext ctx) throws Exception {
		tl.expect("CREATE");
		boolean orReplace = false;
		if (tl.accept("OR")) {
			tl.expect("REPLACE");
			orReplace = true;
		}
		boolean global = tl.accept("GLOBAL");
		boolean temporary = tl.accept("TEMPORARY") || tl.accept("TEMP");
		if (global && !temporary) throw tl.error(Messages.get("Expected TEMPORARY after GLOBAL."));
		if (temporary || tl.peek().isWord("VIEW")) {
			return new CreateViewStatement(tl, ctx, orReplace, temporary, global);
		}
		boolean external = tl.accept("EXTERNAL");
		tl.expect("TABLE");
		CreateTableStatement table = new CreateTableStatement(tl, ctx, orReplace, external);
		// LIKE and CLONE keep their whole text, so the source table after them is passed over.
		while (!tl.atEnd() && !tl.peek().isDelimiter()) tl.next();
		return table;
	}

	/**
	 * Reads a query: SELECT ... with its clauses and any UNION parts.
	 */
	public static QueryNode parseQuery(TokenReader tl, SqlParseContext ctx) throws Exception {
		if (tl.accept("WITH")) {
			ExpressionList<TableReference> with = new ExpressionList<TableReference>();
			do {
				String name = tl.readIdentifier();
				tl.expect("AS");
				with.add(TableReference.derived(parseQuery(tl, ctx), name));
			} while (tl.accept(","));
			QueryNode q = parseQuery(tl, ctx);
			q.with = with;
			return q;
		}
		if (tl.accept("(")) {
			QueryNode inner = parseQuery(tl, ctx);
			tl.expect(")");
			return inner;
		}
		tl.expect("SELECT");
		QueryNode q = new QueryNode(ctx);
		q.distinct = tl.accept("DISTINCT");
		if (!q.distinct) tl.accept("ALL");
		do {
			Operand value = tl.accept("*") ? new ColumnNode(null, "*") : parseExpression(tl);
			q.columns.add(new Expression(value, readAlias(tl)));
		} while (tl.accept(","));
		if (tl.accept("INTO")) {
			SelectIntoNode into = new SelectIntoNode(ctx);
			into.distinct = q.distinct;
			into.columns = q.columns;
			into.into = parseName(tl);
			q = into;
		}
		if (tl.accept("FROM")) {
			ExpressionList<TableReference> tables = new ExpressionList<TableReference>();
			ExpressionList<JoinClause> joins = new ExpressionList<JoinClause>();
			boolean escape = tl.accept("{");
			if (escape) tl.expect("oj");
			do tables.add(parseTable(tl)); while (tl.accept(","));
			JoinType type;
			while ((type = readJoin(tl)) != null) {
				TableReference table = parseTable(tl);
				Operand on = null;
				ExpressionList<String> using = null;
				if (type != JoinType.CROSS && tl.accept("USING")) {
					using = new ExpressionList<String>();
					tl.expect("(");
					do using.add(tl.readIdentifier()); while (tl.accept(","));
					tl.expect(")");
				} else if (type != JoinType.CROSS) {
					tl.expect("ON");
					on = parseExpression(tl);
				}
				joins.add(new JoinClause(type, table, on, using));
			}
			if (escape) tl.expect("}");
			q.from = new FromClause(tables, joins);
		}
		if (tl.accept("WHERE")) q.where = new WhereClause(parseExpression(tl));
		if (tl.accept("GROUP")) {
			tl.expect("BY");
			ExpressionList<Operand> items = new ExpressionList<Operand>();
			do items.add(parseExpression(tl)); while (tl.accept(","));
			q.groupBy = new GroupByClause(items);
		}
		if (tl.accept("HAVING")) q.having = new HavingClause(parseExpression(tl));
		while (tl.accept("UNION")) {
			boolean all = tl.accept("ALL");
			q.unions.add(new UnionClause(all, parseQuery(tl, ctx)));
		}
		if (tl.accept("ORDER")) {
			tl.expect("BY");
			q.orderBy = new OrderByClause(readSortItems(tl));
		}
		if (tl.accept("LIMIT")) {
			Operand limit = parsePrimary(tl);
			q.limit = new LimitClause(limit, tl.accept("OFFSET") ? parsePrimary(tl) : null);
		}
		return q;
	}

	private static JoinType readJoin(TokenReader tl) throws Exception {
		if (tl.accept("JOIN")) return JoinType.INNER;
		for (JoinType t : JoinType.values()) {
			if (tl.peek().isWord(t.name())) {
				tl.next();
				tl.accept("OUTER");
				tl.expect("JOIN");
				return t;
			}
		}
		return null;
	}

	private static TableReference parseTable(TokenReader tl) throws Exception {
		if (tl.peek().equals(Token.LEFT_PAREN)) {
			QueryNode query = parseQuery(tl, null);
			return TableReference.derived(query, readAlias(tl));
		}
		int at = tl.position();
		TableReference name = parseName(tl);
		if (name.getSchema() == null && tl.peek().equals(Token.LEFT_PAREN)) {
			// a table-valued function
			tl.seek(at);
			return TableReference.function((FunctionCall) parsePrimary(tl), readAlias(tl));
		}
		String alias = readAlias(tl);
		return alias == null ? name : new TableReference(name.getCatalog(), name.getSchema(), name.getName(), alias);
	}

	private static String readAlias(TokenReader tl) throws Exception {
		if (tl.accept("AS")) return tl.readIdentifier();
		Token t = tl.peek();
		if (t.type == Token.QUOTED || (t.type == Token.WORD && !RESERVED.contains(t.value.toUpperCase()))) return tl.next().value;
		return null;
	}

	/**
	 * Reads a dotted name of one to three parts: [catalog.][schema.]name.
	 */
	public static TableReference parseName(TokenReader tl) throws Exception {
		java.util.List<String> parts = new java.util.ArrayList<String>();
		do {
			if (tl.peek().type == Token.WORD && RESERVED.contains(tl.peek().value.toUpperCase()))
				throw tl.error(Messages.format("Expected identifier but found {0}.", new Object[]{tl.peek().text}));
			parts.add(tl.readIdentifier());
		} while (tl.accept("."));
		if (parts.size() > 3) throw tl.error(Messages.format("Too many name parts in {0}.", new Object[]{String.join(".", parts)}));
		while (parts.size() < 3) parts.add(0, null);
		return TableReference.create(parts.get(0), parts.get(1), parts.get(2));
	}

	/**
	 * Reads the procedure name that a statement of kind SP consists of; a blank name comes back
	 * when the text is empty.
	 */
	public static TableReference parseProcedureName(TokenReader tl, SqlParseContext context) throws Exception {
		if (tl.atEnd() || tl.peek().isDelimiter()) return TableReference.create(null, null, "");
		return parseName(tl);
	}

	private static ExecNode parseExec(TokenReader tl, SqlParseContext ctx) throws Exception {
		tl.next();
		ExecNode exec = new ExecNode(parseName(tl), ctx);
		if (tl.atEnd() || tl.peek().isDelimiter()) return exec;
		do {
			String name = null;
			Token t = tl.peek();
			if (t.type == Token.PARAMETER && t.text.length() > 1) {
				int at = tl.position();
				tl.next();
				if (tl.accept("=")) name = t.text.substring(1);
				else tl.seek(at);
			}
			exec.getArguments().add(new Assignment(name, parseExpression(tl)));
		} while (tl.accept(","));
		return exec;
	}

	private static InsertNode parseInsert(TokenReader tl, SqlParseContext ctx) throws Exception {
		tl.expect("INSERT");
		tl.expect("INTO");
		TableReference table = parseName(tl);
		ExpressionList<String> columns = new ExpressionList<String>();
		InsertNode insert = new InsertNode(ctx);
		if (tl.peek().equals(Token.LEFT_PAREN)) {
			int at = tl.position();
			tl.next();
			if (tl.peek().isWord("SELECT")) {
				tl.seek(at);
			} else {
				do columns.add(tl.readIdentifier()); while (tl.accept(","));
				tl.expect(")");
			}
		}
		insert.insert = new InsertClause(table, columns);
		if (tl.accept("VALUES")) {
			ExpressionList<Operand[]> rows = new ExpressionList<Operand[]>();
			do {
				tl.expect("(");
				ExpressionList<Operand> row = new ExpressionList<Operand>();
				do row.add(parseExpression(tl)); while (tl.accept(","));
				tl.expect(")");
				if (!columns.isEmpty() && row.size() != columns.size())
					throw tl.error(Messages.format("The row has {0} values but {1} columns are named.", new Object[]{row.size(), columns.size()}));
				rows.add(row.toArray(new Operand[0]));
			} while (tl.accept(","));
			insert.values = new ValuesClause(rows);
		} else {
			insert.query = parseQuery(tl, ctx);
		}
		return insert;
	}

	private static UpdateNode parseUpdate(TokenReader tl, SqlParseContext ctx) throws Exception {
		tl.expect("UPDATE");
		TableReference table = parseName(tl);
		tl.expect("SET");
		ExpressionList<Assignment> set = new ExpressionList<Assignment>();
		do {
			String column = tl.readIdentifier();
			tl.expect("=");
			set.add(new Assignment(column, parseExpression(tl)));
		} while (tl.accept(","));
		UpdateNode update = new UpdateNode(ctx);
		update.update = new UpdateClause(table, set);
		if (tl.accept("WHERE")) update.where = new WhereClause(parseExpression(tl));
		return update;
	}

	private static DeleteNode parseDelete(TokenReader tl, SqlParseContext ctx) throws Exception {
		tl.expect("DELETE");
		tl.expect("FROM");
		DeleteNode delete = new DeleteNode(ctx);
		delete.delete = new DeleteClause(parseName(tl));
		if (tl.accept("WHERE")) delete.where = new WhereClause(parseExpression(tl));
		return delete;
	}

	/**
	 * Reads the column definitions of CREATE TABLE: ( name type[(length[, scale])] [NOT NULL]
	 * [DEFAULT value] [UNIQUE] [PRIMARY KEY], ... [, PRIMARY KEY (names)] ); a COMMENT fails the read.
	 */
	public static void parseColumns(TokenReader tl, ExpressionList<Rule> columns, SqlParseContext ctx) throws Exception {
		tl.expect("(");
		do {
			if (tl.accept("PRIMARY")) {
				tl.expect("KEY");
				tl.expect("(");
				do {
					String key = tl.readIdentifier();
					Rule found = null;
					for (Rule r : columns) if (r.name.equalsIgnoreCase(key)) found = r;
					if (found == null) throw tl.error(Messages.format("Unknown key column {0}.", new Object[]{key}));
					found.primaryKey = true;
				} while (tl.accept(","));
				tl.expect(")");
				continue;
			}
			Rule rule = new Rule(tl.readIdentifier());
			rule.type = tl.readIdentifier().toUpperCase();
			if (tl.accept("<")) {
				int depth = 1;
				StringBuilder sb = new StringBuilder(rule.type).append('<');
				while (depth > 0 && !tl.atEnd()) {
					Token t = tl.next();
					depth += t.isSymbol("<") ? 1 : t.isSymbol(">") ? -1 : 0;
					sb.append(t.text).append(t.isSymbol(",") ? " " : "");
				}
				rule.type = sb.toString();
			}
			if (tl.accept("(")) {
				rule.length = tl.next().text;
				if (tl.accept(",")) rule.scale = tl.next().text;
				tl.expect(")");
			}
			while (true) {
				if (tl.accept("NOT")) {
					tl.expect("NULL");
					rule.nullable = false;
				} else if (tl.accept("NULL")) {
					rule.nullable = true;
				} else if (tl.accept("DEFAULT")) {
					rule.defaultValue = tl.next().text;
				} else if (tl.accept("UNIQUE")) {
					rule.unique = true;
				} else if (tl.accept("PRIMARY")) {
					tl.expect("KEY");
					rule.primaryKey = true;
				} else if (tl.accept("COMMENT")) {
					// A column is rebuilt without its comment, so the caller keeps the list as written.
					throw tl.error(Messages.get("A column comment is kept as written."));
				} else {
					break;
				}
			}
			columns.add(rule);
		} while (tl.accept(","));
		tl.expect(")");
	}

	/**
	 * Reads an expression: OR of AND of NOT of comparisons of sums of products.
	 */
	public static Operand parseExpression(TokenReader tl) throws Exception {
		Operand left = parseAnd(tl);
		while (tl.accept("OR")) left = new BinaryExpression(left, LogicalOperator.Or, parseAnd(tl));
		return left;
	}

	private static Operand parseAnd(TokenReader tl) throws Exception {
		Operand left = parseNot(tl);
		while (tl.accept("AND")) left = new BinaryExpression(left, LogicalOperator.And, parseNot(tl));
		return left;
	}

	private static Operand parseNot(TokenReader tl) throws Exception {
		if (tl.accept("NOT")) return new NotExpression(parseNot(tl));
		return parseComparison(tl);
	}

	private static Operand parseComparison(TokenReader tl) throws Exception {
		Operand left = parseSum(tl);
		if (tl.accept("IS")) {
			boolean isNot = tl.accept("NOT");
			if (tl.accept("DISTINCT")) {
				tl.expect("FROM");
				return new ComparisonExpression(left, isNot ? ComparisonOperator.NOT_DISTINCT_FROM : ComparisonOperator.DISTINCT_FROM, parseSum(tl));
			}
			Token t = tl.peek();
			if (!t.isWord("NULL") && !t.isWord("TRUE") && !t.isWord("FALSE"))
				throw tl.error(Messages.format("Expected NULL, TRUE or FALSE but found {0}.", new Object[]{t.isEnd() ? "end of statement" : t.text}));
			tl.next();
			ConstantNode value = new ConstantNode(t.isWord("NULL") ? ValueType.NULL : ValueType.BOOLEAN, t.value.toUpperCase());
			return new ComparisonExpression(left, isNot ? ComparisonOperator.IS_NOT : ComparisonOperator.IS, value);
		}
		boolean not = tl.accept("NOT");
		if (tl.accept("IN")) {
			ComparisonOperator in = not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN;
			if (isSubquery(tl)) return new ComparisonExpression(left, in, new SubqueryExpression(parseQuery(tl, null)));
			tl.expect("(");
			ExpressionList<Operand> items = new ExpressionList<Operand>();
			do items.add(parseExpression(tl)); while (tl.accept(","));
			tl.expect(")");
			return new ComparisonExpression(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, new FunctionCall("", false, items));
		}
		if (tl.accept("LIKE")) {
			Operand like = new ComparisonExpression(left, ComparisonOperator.LIKE, parseSum(tl));
			return not ? new NotExpression(like) : like;
		}
		if (tl.accept("BETWEEN")) {
			// a BETWEEN b AND c is read as a >= b AND a <= c.
			Operand low = parseSum(tl);
			tl.expect("AND");
			Operand between = new BinaryExpression(new ComparisonExpression(left, ComparisonOperator.BIGGER_EQUAL, low),
				LogicalOperator.And, new ComparisonExpression((Operand) left.clone(), ComparisonOperator.SMALLER_EQUAL, parseSum(tl)));
			return not ? new NotExpression(between) : between;
		}
		if (not) throw tl.error(Messages.get("Expected IN, LIKE or BETWEEN after NOT."));
		for (ComparisonOperator op : new ComparisonOperator[]{ComparisonOperator.EQUAL, ComparisonOperator.NOT_EQUAL,
				ComparisonOperator.SMALLER_EQUAL, ComparisonOperator.BIGGER_EQUAL, ComparisonOperator.SMALLER, ComparisonOperator.BIGGER}) {
			if (tl.accept(op.sql) || (op == ComparisonOperator.NOT_EQUAL && tl.accept("!="))) {
				return new ComparisonExpression(left, op, parseSum(tl));
			}
		}
		return left;
	}

	private static Operand parseSum(TokenReader tl) throws Exception {
		Operand left = parseProduct(tl);
		while (true) {
			if (tl.accept("+")) left = new BinaryExpression(left, LogicalOperator.Add, parseProduct(tl));
			else if (tl.accept("-")) left = new BinaryExpression(left, LogicalOperator.Subtract, parseProduct(tl));
			else if (tl.accept("||")) left = new BinaryExpression(left, LogicalOperator.Concat, parseProduct(tl));
			else return left;
		}
	}

	private static Operand parseProduct(TokenReader tl) throws Exception {
		Operand left = parsePrimary(tl);
		while (true) {
			if (tl.accept("*")) left = new BinaryExpression(left, LogicalOperator.Multiply, parsePrimary(tl));
			else if (tl.accept("/")) left = new BinaryExpression(left, LogicalOperator.Divide, parsePrimary(tl));
			else if (tl.accept("%")) left = new BinaryExpression(left, LogicalOperator.Modulo, parsePrimary(tl));
			else return left;
		}
	}

	private static boolean isSubquery(TokenReader tl) {
		if (!tl.peek().equals(Token.LEFT_PAREN)) return false;
		int at = tl.position();
		tl.next();
		boolean query = tl.peek().isWord("SELECT");
		tl.seek(at);
		return query;
	}

	/**
	 * Reads a primary operand and any ::type casts after it.
	 */
	private static Operand parsePrimary(TokenReader tl) throws Exception {
		Operand value = parseTerm(tl);
		while (tl.accept("::")) value = cast(value, readType(tl));
		return value;
	}

	private static Operand cast(Operand value, String type) {
		ExpressionList<Operand> args = new ExpressionList<Operand>();
		args.add(value);
		args.add(new TextNode(type));
		return new FunctionCall("CAST", false, args);
	}

	/**
	 * Reads a type name with its (length[, scale]) or <element types>, as text.
	 */
	private static String readType(TokenReader tl) throws Exception {
		StringBuilder sb = new StringBuilder(tl.readIdentifier().toUpperCase());
		if (tl.peek().equals(Token.LEFT_PAREN) || tl.peek().isSymbol("<")) {
			String close = tl.peek().isSymbol("<") ? ">" : ")";
			int depth = 0;
			do {
				Token t = tl.next();
				if (t.isEnd()) throw tl.error(Messages.format("Expected {0} but found end of statement.", new Object[]{close}));
				depth += t.isSymbol("(") || t.isSymbol("<") ? 1 : t.isSymbol(")") || t.isSymbol(">") ? -1 : 0;
				sb.append(t.text).append(t.isSymbol(",") ? " " : "");
			} while (depth > 0);
		}
		return sb.toString();
	}

	private static Operand parseTerm(TokenReader tl) throws Exception {
		Token t = tl.peek();
		if (isSubquery(tl)) return new SubqueryExpression(parseQuery(tl, null));
		if (t.isWord("CAST") || t.isWord("TRY_CAST")) {
			tl.next();
			tl.expect("(");
			Operand value = parseExpression(tl);
			tl.expect("AS");
			FunctionCall call = (FunctionCall) cast(value, readType(tl));
			tl.expect(")");
			return t.isWord("CAST") ? call : new FunctionCall(t.value.toUpperCase(), false, call.getArguments());
		}
		if (t.isSymbol("{")) return parseEscape(tl);
		if (t.isWord("EXISTS")) {
			tl.next();
			ExpressionList<Operand> args = new ExpressionList<Operand>();
			if (!isSubquery(tl)) throw tl.error(Messages.get("Expected a query after EXISTS."));
			args.add(new SubqueryExpression(parseQuery(tl, null)));
			return new FunctionCall("EXISTS", false, args);
		}
		switch (t.type) {
			case Token.STRING:
				tl.next();
				return new ConstantNode(ValueType.STRING, t.value);
			case Token.NUMBER:
				tl.next();
				return new ConstantNode(ValueType.NUMBER, t.value);
			case Token.PARAMETER:
				tl.next();
				return new ParameterNode(t.text.equals("?") ? null : t.text.substring(1));
			case Token.SYMBOL:
				if (t.isSymbol("(")) {
					tl.next();
					Operand inner = parseExpression(tl);
					tl.expect(")");
					return inner;
				}
				if (t.isSymbol("-")) {
					tl.next();
					// A minus before a number is a negative number literal.
					if (tl.peek().type == Token.NUMBER) return new ConstantNode(ValueType.NUMBER, "-" + tl.next().text);
					return new BinaryExpression(new ConstantNode(ValueType.NUMBER, "0"), LogicalOperator.Subtract, parsePrimary(tl));
				}
				break;
			case Token.WORD:
				if (t.isWord("NULL")) {
					tl.next();
					return new ConstantNode(ValueType.NULL, "NULL");
				}
				if (t.isWord("TRUE") || t.isWord("FALSE")) {
					tl.next();
					return new ConstantNode(ValueType.BOOLEAN, t.value.toUpperCase());
				}
				if (t.isWord("CASE")) return parseCase(tl);
				// An ODBC interval keyword (SQL_TSI_DAY, …) is text, not a column.
				if (t.value.toUpperCase().startsWith("SQL_TSI_")) return new TextNode(tl.next().value);
				if (t.isWord("INTERVAL")) {
					// INTERVAL '1' DAY and INTERVAL 1 DAY are kept as written.
					tl.next();
					Token amount = tl.next();
					if (amount.type != Token.STRING && amount.type != Token.NUMBER) throw tl.error(Messages.get("Expected the amount of the interval."));
					return new TextNode("INTERVAL " + amount.text + " " + tl.readIdentifier().toUpperCase());
				}
				// DATE '…', TIMESTAMP '…', TIME '…' and X'…' literals are kept as written.
				if (t.isWord("DATE") || t.isWord("TIMESTAMP") || t.isWord("TIME") || t.isWord("X")) {
					int at = tl.position();
					tl.next();
					if (tl.peek().type == Token.STRING) return new TextNode(t.value.toUpperCase() + (t.isWord("X") ? "" : " ") + tl.next().text);
					tl.seek(at);
				}
				// LEFT( and RIGHT( are the string functions, not joins.
				boolean function = t.isWord("LEFT") || t.isWord("RIGHT");
				if (function) {
					int at = tl.position();
					tl.next();
					function = tl.peek().equals(Token.LEFT_PAREN);
					tl.seek(at);
				}
				if (!function && RESERVED.contains(t.value.toUpperCase())) break;
				// fall through: a name
			case Token.QUOTED:
				String name = tl.next().value;
				if (t.type == Token.WORD && tl.accept("(")) {
					ExpressionList<Operand> args = new ExpressionList<Operand>();
					boolean distinct = tl.accept("DISTINCT");
					if (tl.accept("*")) args.add(new ColumnNode(null, "*"));
					else if (!tl.peek().isSymbol(")")) do args.add(parseExpression(tl)); while (tl.accept(","));
					tl.expect(")");
					FunctionCall call = new FunctionCall(name, distinct, args);
					if (tl.accept("OVER")) readWindow(tl, call);
					return call;
				}
				if (tl.accept(".")) {
					String column = tl.accept("*") ? "*" : tl.readIdentifier();
					return new ColumnNode(name, column);
				}
				return new ColumnNode(null, name);
		}
		throw tl.error(Messages.format("Unexpected {0}.", new Object[]{t.isEnd() ? "end of statement" : t.text}));
	}

	/**
	 * Reads an ODBC escape: {fn function(args)}, or {d 'date'}, {t 'time'} and {ts 'timestamp'} as
	 * casts of the text.
	 */
	private static Operand parseEscape(TokenReader tl) throws Exception {
		tl.expect("{");
		Operand value;
		if (tl.accept("fn")) {
			value = parseExpression(tl);
			if (value instanceof FunctionCall) ((FunctionCall) value).setEscapeFunction(true);
		} else {
			String kind = tl.readIdentifier().toLowerCase();
			String type = kind.equals("d") ? "DATE" : kind.equals("ts") ? "TIMESTAMP" : kind.equals("t") ? "TIME" : null;
			if (type == null || tl.peek().type != Token.STRING) throw tl.error(Messages.format("Unknown escape {0}.", new Object[]{kind}));
			value = cast(new ConstantNode(ValueType.STRING, tl.next().value), type);
		}
		tl.expect("}");
		return value;
	}

	/**
	 * Reads the ( [PARTITION BY operands] [ORDER BY items] ) of an OVER window.
	 */
	private static void readWindow(TokenReader tl, FunctionCall call) throws Exception {
		tl.expect("(");
		ExpressionList<Operand> partition = new ExpressionList<Operand>();
		if (tl.accept("PARTITION")) {
			tl.expect("BY");
			do partition.add(parseExpression(tl)); while (tl.accept(","));
		}
		OrderByClause order = null;
		if (tl.accept("ORDER")) {
			tl.expect("BY");
			order = new OrderByClause(readSortItems(tl));
		}
		tl.expect(")");
		call.setWindow(partition, order);
	}

	private static ExpressionList<SortItem> readSortItems(TokenReader tl) throws Exception {
		ExpressionList<SortItem> items = new ExpressionList<SortItem>();
		do {
			Operand value = parseExpression(tl);
			boolean desc = tl.accept("DESC");
			if (!desc) tl.accept("ASC");
			SortItem item = new SortItem(value, desc);
			if (tl.accept("NULLS")) {
				item.setNullsFirst(tl.accept("FIRST"));
				if (!item.getNullsFirst()) tl.expect("LAST");
			}
			items.add(item);
		} while (tl.accept(","));
		return items;
	}

	private static Operand parseCase(TokenReader tl) throws Exception {
		tl.expect("CASE");
		Operand subject = tl.peek().isWord("WHEN") ? null : parseExpression(tl);
		ExpressionList<Operand[]> whens = new ExpressionList<Operand[]>();
		while (tl.accept("WHEN")) {
			Operand when = parseExpression(tl);
			tl.expect("THEN");
			whens.add(new Operand[]{when, parseExpression(tl)});
		}
		if (whens.isEmpty()) throw tl.error(Messages.get("Expected WHEN."));
		Operand elseValue = tl.accept("ELSE") ? parseExpression(tl) : null;
		tl.expect("END");
		return new CaseExpression(subject, whens, elseValue);
	}
}
