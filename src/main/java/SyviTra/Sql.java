package SyviTra;

import java.util.ArrayList;

/**
 * Encapsulates a SQL statement with a parsed syntactic query tree or lexical query text.
 * 
 */
public final class Sql implements SqlStatement
{
 /**
  * These four constants re-export the ListUtil defaults so callers can reach them through Sql.
  */
 public static final Operand TYPE_DEFAULT_A=ListUtil.TYPE_DEFAULT_A;
 public static final  Operand TYPE_DEFAULT_B=ListUtil.TYPE_DEFAULT_B;   
 public static final Operand TYPE_DEFAULT_C=ListUtil.TYPE_DEFAULT_C;  
 public static final  Operand TYPE_DEFAULT_D=ListUtil.TYPE_DEFAULT_D;  
    /**
     * Normalization tag.
     */
    @SuppressWarnings("unused")
    private static final String NORMALIZE_TAG = "Normlz";

    /**
     * Stored procedure execution tag.
     */
    @SuppressWarnings("unused")
    private static final String EXEC_TAG = "EXEC";

    /**
     * Default connection context to use when text is tokenized.
     */
    private static SqlParseContext defaultContext;
    /**
     *  Error associated with the statement.
     */
    public Exception error = null;
    /**
     * Text of the query. It could be null for some tree-based statements.
     */
    private String queryText;

    /**
     * Syntactic tree representation of the query.
     */
    private Command node;
    /**
     * Determines the Sql kind.
     */
    private StatementType kind = StatementType.UNPARSED;

    /**
     * Initializes a new instance of the Sql class.
     */
    public Sql(String queryText, Command node, StatementType kind)
    {
        // The kind is stored as given and is never checked against the node's actual type.
        this.node = node;
        this.queryText = queryText;
        this.kind = kind;
    }

    /**
     * Initializes a new instance of the Sql class, deriving the kind from the node type.
     */
    public Sql(Command node)
    {
        this.node = node;
        this.queryText = null;
        // The first matching test wins. SelectIntoNode is tested before QueryNode, so a node that
        // is both is classified SELECTINTO. Keep more specific node types ahead of general ones
        // when adding cases.
        if (node instanceof SelectIntoNode) {
            this.kind = StatementType.SELECTINTO;
        } else if(node instanceof QueryNode) {
            this.kind = StatementType.SELECT;
        } else  if (node instanceof DeleteNode) {
            this.kind = StatementType.DELETE;
        } else  if (node instanceof InsertNode) {
            this.kind = StatementType.INSERT;
        } else  if (node instanceof UpsertNode) {
            this.kind = StatementType.UPSERT;
        } else  if (node instanceof UpdateNode) {
            this.kind = StatementType.UPDATE;
        } else  if (node instanceof MergeNode) {
            this.kind = StatementType.MERGE;
        } else  if (node instanceof CacheNode) {
            this.kind = StatementType.CACHE;
        } else  if (node instanceof CheckCacheNode) {
            this.kind = StatementType.CHECKCACHE;
        } else  if (node instanceof ReplicateNode) {
            this.kind = StatementType.REPLICATE;
        } else  if (node instanceof KillNode) {
            this.kind = StatementType.KILL;
        } else  if (node instanceof GetDeletedNode) {
            this.kind = StatementType.GETDELETED;
        } else  if (node instanceof MemoryQueryNode) {
            this.kind = StatementType.MEMORYQUERY;
        } else  if (node instanceof LoadMemoryQueryNode) {
            this.kind = StatementType.LOADMEMORYQUERY;
        } else  if (node instanceof ResetNode) {
            this.kind = StatementType.RESET;
        } else  if (node instanceof ExecNode) {
            this.kind = StatementType.EXEC;
        } else  if (node instanceof CallNode) {
            this.kind = StatementType.CALL;
        } else  if (node instanceof CreateNode) {
            this.kind = StatementType.CREATE;
        } else  if (node instanceof CreateViewNode) {
            this.kind = StatementType.CREATEVIEW;
        } else  if (node instanceof CreateDatabaseRequest) {
            this.kind = StatementType.DROP;
        } else  if (node instanceof CommitNode) {
            this.kind = StatementType.COMMIT;
        } else  if (node instanceof RollbackNode) {
            this.kind = StatementType.ROLLBACK;
        } else  if (node instanceof NamedExpression) {
            this.kind = StatementType.XML;
        } else  if (node instanceof AlterTableNode) {
            this.kind = StatementType.ALTERTABLE;
        } else  if (node instanceof UseNode) {
            this.kind = StatementType.USE;
        } else  if (node instanceof CopyFromNode) {
            this.kind = StatementType.COPYFROM;
        } else {
            // A null node also lands here, because instanceof is false for null.
            this.kind = StatementType.UNKNOWN;
        }
    }

    /**
     * Sets the default connection context to use when tokenizing sql statements.
     */
    public static void setDefaultContext(SqlParseContext context) {
        // This is a single static value shared by every thread. parse, parseAll and the SP branch
        // of getProcedureCall all read it.
        defaultContext = context;
    }

    /**
     * Gets the default connection context to use when tokenizing sql statements.
     */
    public static SqlParseContext getDefaultContext()
    {
        return defaultContext;
    }

    /**
     * Gets the syntactic query tree.
     */
    public Command getNode()
    {
        return node;
    }

    /**
     * Gets text of the query.
     */
    public String getQueryText()
    {
        return queryText;
    }

    /**
     * Gets the Sql type.
     */
    public StatementType getKind()
    {
        return kind;
    }

    /**
     * Gets a value that indicates if the statement is a stored procedure call.
     */
    public Boolean isProcedureCall() {
        // The result is a boxed Boolean, but it is never null.
        return kind == StatementType.CALL || kind == StatementType.EXEC || kind == StatementType.SP;
    }

    /**
     * Gets information of the stored procedure call.
     * @return the procedure name, or null if the statement is not a procedure call.
     * @throws Exception 
     */
    public TableReference getProcedureCall() throws Exception
    {
        // CALL and EXEC take the name from the parsed tree. SP instead re-tokenizes the query text
        // with the static default context, not the context the statement was parsed with.
        if (kind == StatementType.CALL) return asCall().getProcedure();
        if (kind == StatementType.EXEC) return asExec().getProcedure();
        if (kind == StatementType.SP) {
            String text = this.getQueryText();
            TokenReader tl = new TokenReader(text);
            TableReference result = ListUtil.parseProcedureName(tl, defaultContext);

            // A blank name is reported as an error at the tokenizer's position rather than
            // returned.
            if (StringUtils.isNullOrEmpty(result.getName()))
                throw tl.error(Messages.get("Expected stored procedure name but statement ended prematurely."));

            return TableReference.create(result.getCatalog(), result.getSchema(), result.getName()).resolve();
        } else {
            // Any kind other than CALL, EXEC or SP yields null.
            return null;
        }
    }

    /**
     * Gets the exception associated with the Sql.
     */
    public Exception getError() {
        return error;
    }

    /**
     * Gets a node as select.
     */
    public QueryNode asSelect()
    {
        // Every asXxx accessor returns null when the node is not of the requested type; none of
        // them throws.
        return castTo(this.node, QueryNode.class);
    }

    /**
     * Gets a node as select into.
     */
    public SelectIntoNode asSelectInto()
    {
        return castTo(this.node, SelectIntoNode.class);
    }

    /**
     * Gets a node as parameters query.
     */
    public ParametersQueryNode asParametersQuery()
    {
        return castTo(this.node, ParametersQueryNode.class);
    }

    /**
     * Gets node as model query.
     */
    public ModelQueryNode asModelQuery()
    {
        return castTo(this.node, ModelQueryNode.class);
    }

    /**
     * Gets a node as create.
     */
    public CreateNode asCreate()
    {
        return castTo(this.node, CreateNode.class);
    }

    /**
     * Gets a node as create view.
     */
    public CreateViewNode asCreateView()
    {
        return castTo(this.node, CreateViewNode.class);
    }

    /**
     * Gets a node as commit.
     */
    public CommitNode asCommit()
    {
        return castTo(this.node, CommitNode.class);
    }

    /**
     * Gets a node as rollback.
     */
    public RollbackNode asRollback()
    {
        return castTo(this.node, RollbackNode.class);
    }

    /**
     * Gets a node as drop.
     */
    public CreateDatabaseRequest asDrop()
    {
        return castTo(this.node, CreateDatabaseRequest.class);
    }

    /**
     * Gets a node as delete.
     */
    public DeleteNode asDelete()
    {
        return castTo(this.node, DeleteNode.class);
    }

    /**
     * Gets a node as insert.
     */
    public InsertNode asInsert()
    {
        return castTo(this.node, InsertNode.class);
    }

    /**
     * Gets a node as upsert.
     */
    public UpsertNode asUpsert()
    {
        return castTo(this.node, UpsertNode.class);
    }

    /**
     * Gets a node as update.
     */
    public UpdateNode asUpdate()
    {
        return castTo(this.node, UpdateNode.class);
    }

    /**
     * Gets a node as merge.
     */
    public MergeNode asMerge()
    {
        return castTo(this.node, MergeNode.class);
    }

    /**
     * Gets a node as cache.
     */
    public CacheNode asCache()
    {
        return castTo(this.node, CacheNode.class);
    }

    /**
     * Gets a node as replicate.
     */
    public ReplicateNode asReplicate()
    {
        return castTo(this.node, ReplicateNode.class);
    }

    /**
     * Gets a node as logging.
     */
    public LoggingNode asLogging()
    {
        return castTo(this.node, LoggingNode.class);
    }

    /**
     * Gets a node as kill.
     */
    public KillNode asKill()
    {
        return castTo(this.node, KillNode.class);
    }

    /**
     * Gets a node as get deleted.
     */
    public GetDeletedNode asGetDeleted()
    {
        return castTo(this.node, GetDeletedNode.class);
    }

    /**
     * Gets a node as reset.
     */
    public ResetNode asReset()
    {
        return castTo(this.node, ResetNode.class);
    }

    /**
     * Gets a node as exec.
     */
    public ExecNode asExec()
    {
        return castTo(this.node, ExecNode.class);
    }

    /**
     * Gets a node as call.
     */
    public CallNode asCall()
    {
        return castTo(this.node, CallNode.class);
    }

    /**
     * Gets a node as memory query.
     */
    public MemoryQueryNode asMemoryQuery()
    {
        return castTo(this.node, MemoryQueryNode.class);
    }

    /**
     * Gets node as load memory.
     */
    public LoadMemoryNode asLoadMemory()
    {
        return castTo(this.node, LoadMemoryNode.class);
    }

    /**
     * Gets a node as load memory query.
     */
    public LoadMemoryQueryNode asLoadMemoryQuery()
    {
        return castTo(this.node, LoadMemoryQueryNode.class);
    }

    /**
     * Gets a node as xml.
     */
    public NamedExpression asXml()
    {
        return castTo(this.node, NamedExpression.class);
    }

    /**
     * Gets a node as alter table.
     */
    public AlterTableNode asAlterTable()
    {
        return castTo(this.node, AlterTableNode.class);
    }

    /**
     * Gets a node as alter.
     */
    public AlterNode asAlter()
    {
        return castTo(this.node, AlterNode.class);
    }

    /**
     * Gets a node as check cache.
     */
    public CheckCacheNode asCheckCache()
    {
        return castTo(this.node, CheckCacheNode.class);
    }

    /**
     * Gets a node as use.
     */
    public UseNode asUse()
    {
        return castTo(this.node, UseNode.class);
    }

    /**
     * Gets a node as set query.
     */
    public SetQueryNode asSetQuery()
    {
        return castTo(this.node, SetQueryNode.class);
    }

    /**
     * Clones the Sql.
     */
    @Override
    public Object clone()
    {
        // The node is deep-copied through its own clone, but the error object is shared with the
        // original.
        Sql result = new Sql(this.queryText, (this.node == null) ? null : (Command) this.node.clone(),
                this.kind);
        result.error = this.error;
        return result;
    }

    /**
     * Gets a copy of the sql without its textual representation.
     */
    public Sql withoutQueryText()
    {
        Sql result = (Sql)this.clone();
        // The text is cleared on the copy only; this instance keeps its text.
        result.queryText = null;
        return result;
    }

    /**
     * Gets an object cast into a class.
     * @param obj - Object to cast.
     * @param fromClass - Class to cast to.
     * @return the cast object, or null if it is not an instance of the class.
     */
    public static <T> T castTo(Object obj, Class<T> fromClass) {
        // A null obj fails isInstance, so the result is null.
        return (fromClass.isInstance(obj)) ? ((fromClass.cast(obj))) : null;
    }

    /**
     * Gets true if SQL statement is a select statement.
     */
    public static boolean isSelect(String sql) {
        // This is a case-insensitive prefix test after trimming. Text starting with a comment or a
        // parenthesis is not recognised.
        return sql.trim().toLowerCase().startsWith("select");
    }

    /**
     * Normalizes a parsed query tree.
     * @param sql - the query containing tree to normalize
     * @param connection - connection to the database.
     * @param options - normalization options to use.
     */
    public static void normalizeStatement(Sql sql, ConnectionView connection, NormalizeOptions options) throws Exception {
        try {
            // normalize replaces the node before it throws, so the tree is already normalized even
            // when the error below is swallowed.
            sql.normalize(options, connection);

            ConnectionListener listener = connection.getListener();
            if (listener != null) {
                listener.log(2, LogCategory.SQL, Messages.format("Normalized query: [{0}]", new Object[]{sql.getNode().toString()}));
            }
        }
        catch (ConfigException ce) {
            // Only a ConfigException whose description matches the fatal text propagates. Every
            // other failure is logged as a warning and ignored.
            if (StringUtils.matches("Fatal error on normalization", ErrorUtils.describe(ce))) throw ce;
            if (connection != null) {
                ConnectionListener listener = connection.getListener();
                if (listener != null) listener.log(2, LogCategory.SQL, Messages.format("Warning: {0}", new Object[]{StringUtils.getMessage(ce)}));
            }
        }
        catch (Exception ex) {
            if (connection != null) {
                ConnectionListener listener = connection.getListener();
                if (listener != null) listener.log(2, LogCategory.SQL, Messages.format("Warning: {0}", new Object[]{StringUtils.getMessage(ex)}));
            }
        }
    }

    /**
     * Normalizes the query tree.
     * @param options - normalization options.
     * @param connection - connection.
     * @throws Exception 
     */
    public void normalize(NormalizeOptions options, ConnectionView connection) throws Exception
    {
        Normalizer normalizer = new Normalizer();
        this.node = normalizer.normalize(options, this.node, connection);
        // The normalizer records its error instead of throwing, so it has to be checked here,
        // after the node is assigned.
        if (normalizer.getError() != null) throw normalizer.getError();
    }

    /**
     * Parses a standalone statement.
     */
    public static Sql parse(String text) {
        return parseWithContext(text, Sql.defaultContext);
    }

    /**
     * Parses a standalone statement.
     */
    public static Sql parseWithContext(String text, SqlParseContext context) {
        // Special forms are recognised first; tokenizing is the fallback.
        Sql result = ListUtil.parseSpecial(text, context);
        if (result != null) return result;
        
        // Without a context, the tokenizer uses its default parse options.
        TokenReader tl = (context != null) ? new TokenReader(text, context.getParseOptions()) : new TokenReader(text);

        return ListUtil.parseStatement(tl, context);
    }

    /**
     * Parses all statements of a text.
     * @throws Exception 
     */
    public static Sql[] parseAll(String text) throws Exception {
        return parseAllWithContext(text, defaultContext);
    }

    /**
     * Parses all statements of a text.
     * @throws Exception 
     */
    public static Sql[] parseAllWithContext(String text, SqlParseContext context) throws Exception {
        ArrayList<Sql> result = new ArrayList<Sql>();
        boolean isCall = false;

        Sql sql = ListUtil.parseSpecial(text, context);
        if (sql != null) {
            result.add(sql);
        } else {
            TokenReader tl = (context != null) ? new TokenReader(text, context.getParseOptions()) : new TokenReader(text);
            while (!tl.atEnd()) {
                if (tl.current().isDelimiter()) {
                    if (tl.atEnd()) break;
                    // Delimiters between statements are skipped, so "A;;B" yields two statements.
                    tl.skip();
                    continue;
                }

                sql = ListUtil.parseStatement(tl, context);
                // isCall marks a parse failure here. Parsing stops at the first statement that
                // carries an error.
                if (sql.getError() != null) {
                    isCall = true;
                    break;
                }

                result.add(sql);
            }

            // Text that is empty or holds only delimiters raises "Empty statement." The
            // special-form path never reaches this check.
            if (result.size() == 0 && !isCall) throw tl.error(Messages.get("Empty statement."));
        }

        if (!isCall) return result.toArray(new Sql[]{});

        // A statement failed to parse: keep the whole text as one unparsed statement.
        if (result.size() > 0) {
            // A new tokenizer is needed because the first one has already been consumed.
            TokenReader tl = (context != null) ? new TokenReader(text, context.getParseOptions()) : new TokenReader(text);
            return new Sql[]{ new Sql(text, new UnparsedNode(tl, context), StatementType.UNPARSED) };
        }

        return new Sql[] { sql };
    }
}
