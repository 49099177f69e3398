/*
 * Base class for SQL dialects that hands all clause collection and text formatting to a SqlWriter.
 * The writer is created with a reference back to the dialect. Named dialects come from SqlWriter's
 * registry as copies made by the subclass's copy method, which clone also uses. The parse context
 * given at construction is kept for getContext.
 */
package SyviTra;

public abstract class SqlDialect {

  public static final String DIALECT_SQLITE = "Sqlite";
  public static final String DIALECT_MYSQL = "MySQL";
  public static final String DIALECT_ORACLE = "Oracle";

  private SqlParseContext context;

  /**
   * Replaced by setExecutor, after which every delegating method below uses the new writer.
   */
  private SqlWriter executor;

  protected SqlDialect(SqlParseContext item) {
    // The writer is built before the context is stored and receives this dialect, so it can reach
    // the dialect it formats for.
    this.executor = new SqlWriter(this);
    this.context = item;
  }

  /**
   * Reports Sqlite unless a subclass overrides it.
   */
  public String getName() {
    return DIALECT_SQLITE;
  }

  public static SqlDialect createDefault() throws Exception {
    return forName(DIALECT_SQLITE);
  }

  public static SqlDialect forName(String dialect) throws Exception {
    // The name is upper-cased before lookup, so 'mysql' looks up 'MYSQL'; a null name becomes an
    // empty key and takes the fallback.
    String name = dialect != null ? dialect.toUpperCase() : "";
    // Unknown names fall back to Sqlite, and each call returns a copy so callers never share a
    // registered instance. SqlWriter always registers Sqlite, so the fallback ends there.
    return SqlWriter.DIALECTS.containsKey(name) ? SqlWriter.DIALECTS.get(name).copy()
        : forName(DIALECT_SQLITE);
  }

  /**
   * Same lookup as forName, but an unknown or null name returns the given dialect object itself,
   * not a copy, and it may be null.
   */
  public static SqlDialect forNameOrDefault(String dialect, SqlDialect context)
      throws Exception {
    String name = dialect != null ? dialect.toUpperCase() : "";
    return SqlWriter.DIALECTS.containsKey(name) ? SqlWriter.DIALECTS.get(name).copy()
        : context;
  }

  /**
   * A null context is replaced by Sql's default context. The result is always a DefaultDialect,
   * whatever names are registered.
   */
  public static SqlDialect create(SqlParseContext ctx) throws Exception {
    if (null == ctx) {
      ctx = Sql.getDefaultContext();
    }
    return new DefaultDialect(ctx);
  }

  public void setExecutor(SqlWriter value) {
    executor = value;
  }

  /**
   * This and the following add, remove and set methods pass their arguments straight to the
   * current writer; the dialect adds no logic of its own.
   */
  public void addHandler(ExpressionList<SqlHandler> value) {
    executor.addHandler(value);
  }

  public void addCommand(Command value) throws Exception {
    executor.addCommand(value);
  }

  public void add(FromClause column) throws Exception {
    executor.add(column);
  }

  public void add(JoinClause column) throws Exception {
    executor.add(column);
  }

  public void add(WhereClause column) throws Exception {
    executor.add(column);
  }

  public void add(GroupByClause column) throws Exception {
    executor.add(column);
  }

  public void add(HavingClause column) throws Exception {
    executor.add(column);
  }

  public void add(LimitClause column) throws Exception {
    executor.add(column);
  }

  public void add(InsertClause column) throws Exception {
    executor.add(column);
  }

  public void add(UpdateClause column) throws Exception {
    executor.add(column);
  }

  public void add(DeleteClause column) throws Exception {
    executor.add(column);
  }

  public void add(ValuesClause column) throws Exception {
    executor.add(column);
  }

  public void add(UnionClause column) throws Exception {
    executor.add(column);
  }

  public void add(CaseExpression column) throws Exception {
    executor.add(column);
  }

  public void add(FunctionCall column) throws Exception {
    executor.add(column);
  }

  public void removeCommand(Command value) throws Exception {
    executor.removeCommand(value);
  }

  public void add(QueryNode value) throws Exception {
    executor.add(value);
  }

  public void setFlags(boolean value, boolean enableRecursiveCte) {
    executor.setFlags(value, enableRecursiveCte);
  }

  public void addOperands(Operand column, Operand roll) throws Exception {
    executor.addOperands(column, roll);
  }

  public void addOperandList(ExpressionList<Operand> value) throws Exception {
    executor.addOperandList(value);
  }

  public void addOrderBy(OrderByClause value) throws Exception {
    executor.addOrderBy(value);
  }

  public void addAssignments(ExpressionList<Assignment> value) throws Exception {
    executor.addAssignments(value);
  }

  public void removeOrderBy(OrderByClause value) throws Exception {
    executor.removeOrderBy(value);
  }

  public void addExpressions(ExpressionList<Expression> value) throws Exception {
    executor.addExpressions(value);
  }

  public void addExtraExpressions(ExpressionList<Expression> value) throws Exception {
    executor.addExtraExpressions(value);
  }

  public void addRules(ExpressionList<Rule> value) throws Exception {
    executor.addRules(value);
  }

  public void addTrailingExpressions(ExpressionList<Expression> value) throws Exception {
    executor.addTrailingExpressions(value);
  }

  public void addOperandRows(ExpressionList<Operand[]> value) throws Exception {
    executor.addOperandRows(value);
  }

  public void addColumnLists(ExpressionList<TableReference> value) throws Exception {
    executor.addColumnLists(value);
  }

  public void addColumnList(TableReference value) throws Exception {
    executor.addColumnList(value);
  }

  public void addSortItems(ExpressionList<SortItem> value) throws Exception {
    executor.addSortItems(value);
  }

  public void setEventHandler(DialectRegistry value) {
    executor.setEventHandler(value);
  }

  public void setFeatures(DialectRegistry value) {
    executor.setEventHandler(value);
  }

  public DialectRegistry getEventHandler() {
    return executor.getEventHandler();
  }

  /**
   * The format methods return the writer's text for each piece, so the output depends on the
   * writer in use.
   */
  public String formatExpressions(ExpressionList<Expression> value) throws Exception {
    return executor.formatExpressions(value);
  }

  public String formatOrderBy(OrderByClause value) throws Exception {
    return executor.formatOrderBy(value);
  }

  public String formatOperand(Operand value) throws Exception {
    return executor.formatOperand(value);
  }

  public String formatColumnList(TableReference value) throws Exception {
    return executor.formatColumnList(value);
  }

  public String formatColumnNames(TableReference value) throws Exception {
    return executor.formatColumnNames(value);
  }

  public String formatLiteral(ConstantNode value) throws Exception {
    return executor.formatLiteral(value);
  }

  public String formatDataType(DataType value) throws Exception {
    return executor.formatDataType(value);
  }

  public String formatAssignments(ExpressionList<Assignment> value) throws Exception {
    return executor.formatAssignments(value);
  }

  public String formatOperands(ExpressionList<Operand> value) throws Exception {
    return executor.formatOperands(value);
  }

  public String getRunner() throws Exception {
    return executor.getRunner();
  }

  /**
   * Renders a query tree, such as the SELECT built over a statement's columns, as text.
   */
  public String buildSelect(QueryNode value) throws Exception {
    return executor.formatCommand(value);
  }

  /**
   * Renders an EXEC of a procedure with named arguments as text.
   */
  public String buildExec(ExecNode value) throws Exception {
    return executor.formatCommand(value);
  }

  /**
   * buildSelect, buildExec and this method all end in the writer's formatCommand; they differ only
   * in the declared argument type.
   */
  public String formatCommand(Command value) throws Exception {
    return executor.formatCommand(value);
  }

  public String[] getSupportedNames() {
    return executor.getSupportedNames();
  }

  /**
   * Returns the context given at construction, which is Sql's default when create was called with
   * null.
   */
  public SqlParseContext getContext() {
    return context;
  }

  /**
   * Subclasses return a new dialect of their own kind; forName and forNameOrDefault hand out these
   * copies rather than the registered instances.
   */
  public abstract SqlDialect copy();

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
