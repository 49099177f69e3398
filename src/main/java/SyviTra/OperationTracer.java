package SyviTra;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/**
 * Traces nested operations to an output stream; all state changes and writes are serialized on one
 * lock shared by every instance.
 */
public class OperationTracer implements ResultCallback
{
    /**
     * Static, so tracers on different threads or sessions never interleave their output.
     */
    private static final Object LOCK = new Object();
    private static final String CURRENT_OPERATION_FORMAT = "Current operation {0}:\r\n\t{1}";
    /**
     * Incremented before each new node, so the first operation is numbered 1.
     */
    private int operationCounter = 0;
    private TraceNode currentOperation;
    private int traceLevel;
    private OutputStream output;
    
    @Override
    public void traceMessage(String text, LogKind kind) throws Exception {
        traceMessage(text, kind, -1);
    }
    
    @Override
    public void traceSlice(int slice, String text) throws Exception {
        traceMessage(text, LogKind.SLICE, slice);
    }
    
    /**
     * Writes nothing when no operation is open.
     */
    @Override
    public void traceEvaluation(EvalResult result, EvalStep level) throws Exception {
        synchronized (LOCK) {
            if (this.currentOperation == null) {
                return;
            }
            // A null unsupported table means the whole evaluation failed, so only the cause
            // elements are listed; otherwise each step is listed with its own elements.
            write(StringUtils.format("Current operation {0}:\r\n\t{1}", new String[] { this.currentOperation.getName(), "~ Evaluation result\r\nPushing level: " + level }));
            Hashtable unsupported = result.getUnsupported();
            if (unsupported == null) {
                write("\r\nUnsupported");
                traceElements(result.getCause());
            }
            else {
                traceUnsupported(unsupported);
            }
            // The blank line ends the block so the next trace entry starts on its own paragraph.
            write("\r\n\r\n");
        }
    }
    
    @Override
    public void tracePushedParameters(SessionContext context) throws Exception {
        // An empty or missing parameter list writes nothing at all, not even the header.
        Parameters parameters = context.getParameters();
        if (parameters != null && parameters.size() != 0) {
            synchronized (LOCK) {
                if (this.currentOperation == null) {
                    return;
                }
                write(StringUtils.format("Current operation {0}:\r\n\t{1}", new String[] { this.currentOperation.getName(), "~ Pushed parameters: " }));
                for (int i = 0; i < parameters.size(); i++) {
                    QueryParameter parameter = parameters.get(i);
                    // The comma goes in before the null check, so a null parameter still leaves
                    // its separator.
                    if (i > 0) {
                        write(",");
                    }
                    if (parameter != null) {
                        write(parameter.getName() + " = " + parameter.getValue());
                    }
                }
                write("\r\n\r\n");
            }
        }
    }
    
    @Override
    public void flush() {
    }
    
    /**
     * Without an explicit statement, the one parsed for the session's schema request is used; any
     * missing link in that chain leaves it null.
     */
    private void beginOperation(SessionContext context, Command statement, String name) throws Exception {
        if (statement == null && context != null) {
            QueryRequest request = context.getSchema();
            Sql sql = (request == null) ? null : (Sql) request.getSql();
            statement = ((sql == null) ? null : sql.getNode());
        }
        synchronized (OperationTracer.LOCK) {
            if (this.currentOperation == null) {
                // The output falls back to standard output only when the outermost operation
                // opens, so it is set again after close().
                if (this.output == null) {
                    this.output = System.out;
                }
                this.currentOperation = new TraceNode(statement, name, ++this.operationCounter);
            }
            else {
                // Nested operations stack on the current node; endOperation pops them in reverse
                // order.
                this.currentOperation = this.currentOperation.push(statement, name, ++this.operationCounter);
            }
            this.write("\r\nNew operation " + this.currentOperation + "\r\n");
        }
    }
    
    public OperationTracer(int traceLevel) {
        this.operationCounter = 0;
        this.traceLevel = traceLevel;
    }
    
    @Override
    public void beginOperation(SessionContext context, String s, boolean ignore, int ignore2) throws Exception {
        beginOperation(context, null, s);
    }
    
    @Override
    public void beginOperation(SessionContext context, String s) throws Exception {
        beginOperation(context, null, s);
    }
    
    /**
     * The value is appended to the name, e.g. "Fetch" and 3 give "Fetch (#3)", with the digits
     * from StringUtils.formatInt.
     */
    @Override
    public void beginOperation(SessionContext context, String s, int value) throws Exception {
        beginOperation(context, null, String.valueOf(s) + " (#" + StringUtils.formatInt(value, false) + ")");
    }
    
    @Override
    public void beginOperation(Command node, String s) throws Exception {
        beginOperation(null, node, s);
    }
    
    @Override
    public void beginOperation(String s) throws Exception {
        beginOperation(null, null, s);
    }
    
    @Override
    public void endOperation(Exception e, ResultCursor cursor) throws Exception {
        synchronized (OperationTracer.LOCK) {
            if (null == this.currentOperation) {
                return;
            }
            if (null != cursor && null == e && null == e && this.currentOperation.getLevel() == this.traceLevel) {
                this.traceSchema(cursor.getColumns());
                this.traceResultSet(cursor);
            }
            // The end line is written before popping, because it names the node being closed and
            // its parent.
            this.endOperation(e);
            this.currentOperation = this.currentOperation.pop();
        }
    }
    
    @Override
    public String getName() {
        return "";
    }
    
    /**
     * Drops the stream without closing it; the next outermost beginOperation falls back to
     * standard output.
     */
    @Override
    public void close() throws Exception {
        synchronized (OperationTracer.LOCK) {
            this.output = null;
        }
    }
    
    /**
     * Callers must hold LOCK and have an output set; this method checks neither.
     */
    private void write(final String s) throws Exception {
        final byte[] bytes = StringUtils.toBytes(s);
        this.output.write(bytes, 0, bytes.length);
    }
    
    /**
     * Null or empty text is dropped before the lock is taken.
     */
    private void traceMessage(String text, final LogKind kind, final int n) throws Exception {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        synchronized (OperationTracer.LOCK) {
            String prefix = "";
            if (null == this.currentOperation) {
                return;
            }
            if (null != text) {
                // Kinds not listed keep an empty prefix, so the line starts with a single space.
                if (kind.equals(LogKind.INFO) || kind.equals(LogKind.COMMENTS)) {
                    prefix = "~";
                }
                else if (kind.equals(LogKind.ACTION)) {
                    prefix = "*";
                }
                else if (kind.equals(LogKind.WARNING)) {
                    prefix = "(!!!)";
                }
                else if (kind.equals(LogKind.SLICE)) {
                    prefix = "(Slice " + n + ")";
                }
                text = StringUtils.format("{0} {1}", new String[] { prefix, text });
                this.write(String.valueOf(StringUtils.format("Current operation {0}:\r\n\t{1}", new String[] { this.currentOperation.getName(), text })) + "\r\n");
            }
        }
    }
    
    /**
     * Repeated elements are printed once, by equals/hashCode identity in the set.
     */
    private void traceElements(final List<Object> list) throws Exception {
        if (list == null || list.size() == 0) {
            return;
        }
        // A default dialect renders the SQL fragments, not the session's own.
        final SqlDialect dialect = SqlDialect.createDefault();
        this.write("\telements:\r\n");
        final HashSet<Object> seen = new HashSet<Object>();
        for (final Object element : list) {
            if (seen.contains(element)) {
                continue;
            }
            seen.add(element);
            if (element instanceof ComparisonExpression) {
                this.write("\t\tSqlCriteria: " + dialect.formatOperand((Operand)element));
            }
            else if (element instanceof BinaryExpression) {
                this.write("\t\tSqlCondition: " + dialect.formatOperand((Operand)element));
            }
            else if (element instanceof TableMetadata) {
                this.write("\t\tSqlColumn: " + dialect.formatColumnNames(new TableReference(((TableMetadata)element).getCatalog(), ((TableMetadata)element).getSchema(), ((TableMetadata)element).getTable(), null)));
            }
            else if (element instanceof TableReference) {
                this.write("\t\tSqlTable: " + dialect.formatColumnList((TableReference)element));
            }
            else if (element == PartialMarkers.WHERE_MARKER) {
                this.write("\t\tWHERE (partial only)");
            }
            else if (element == PartialMarkers.GROUP_BY_MARKER) {
                this.write("\t\tGROUP BY (partial)");
            }
            else if (element instanceof SortItem) {
                this.write("\t\tSqlJoin: " + dialect.formatOperand((Operand)((SortItem)element).getValue()));
            }
            else {
                this.write("\t\t " + element);
            }
            this.write("\r\n");
        }
    }
    
    private void traceUnsupported(final Hashtable<EvalStep, List<Object>> hashtable) throws Exception {
        if (hashtable == null || hashtable.size() == 0) {
            return;
        }
        final Enumeration<EvalStep> keys = hashtable.keys();
        while (keys.hasMoreElements()) {
            final EvalStep step = keys.nextElement();
            this.write("\r\nUnsupported '" + step + "'");
            this.traceElements(hashtable.get(step));
        }
    }
    
    private void traceSchema(final TableInfo[] columns) throws Exception {
        synchronized (OperationTracer.LOCK) {
            if (null == this.currentOperation) {
                return;
            }
            this.write(StringUtils.format("Current operation {0}:\r\n\t{1}", new String[] { this.currentOperation.getName(), "~ Intermediate schema\r\n<!--\r\n(header)" }));
            // The header row is numbered 0 so it lines up with data rows, which start at #00001.
            String line = String.format("#%05d ", 0);
            for (int i = 0; i < columns.length; ++i) {
                // Each column is shown as table(schema).name(type).
                line = String.format("%s| %s.%s ", line, String.valueOf(columns[i].getTableName()) + "(" + columns[i].getSchemaName() + ")", String.valueOf(columns[i].getColumnName()) + "(" + columns[i].getTypeName() + ")");
            }
            this.write("\r\n" + line);
            this.write("\r\n-->\r\n\r\n");
        }
    }
    
    private void traceResultSet(final ResultCursor cursor) throws Exception {
        synchronized (OperationTracer.LOCK) {
            int rowNumber = 0;
            if (this.currentOperation == null) {
                return;
            }
            final TableInfo[] columns = cursor.getColumns();
            this.write(StringUtils.format("Current operation {0}:\r\n\t{1}", new String[] { this.currentOperation.getName(), "~ Intermediate result set\r\n<!--" }));
            try {
                while (cursor.next()) {
                    // Rows are numbered from 1 and zero-padded to five digits, e.g. "#00042 ".
                    String line = String.format("#%05d ", ++rowNumber);
                    for (int column = 0; column < columns.length; ++column) {
                        final Object value = cursor.getValue(column);
                        line = String.format("%s|%s", line, (value == null) ? "<NULL>" : value);
                    }
                    this.write("\r\n" + line);
                }
            }
            catch (Exception e) {
                // A read failure is rethrown wrapped, but the finally block still closes the dump
                // block.
                throw ChainedException.wrap(e, new ErrorBuilder(393217, "[Tracing info] Getting result set while tracing has been interrupted by exception."));
            }
            finally {
                this.write("\r\n-->\r\n\r\n");
            }
        }
    }
    
    private void endOperation(final Exception ex) throws Exception {
        if (null == this.currentOperation) {
            return;
        }
        // Used as the parent name when the top-level operation ends.
        String name = "parent IDataAccess";
        final TraceNode parent = this.currentOperation.getParent();
        if (null != parent) {
            name = parent.getName();
        }
        if (null == ex) {
            this.write(StringUtils.format("Ended operation {0} (return to {1}): {2}", new String[] { this.currentOperation.getName(), name, this.currentOperation.getDetail() }));
        }
        else {
            // Falls back to toString() when the exception has no message.
            this.write(StringUtils.format("Exception {0} while ending operation {1} (return to {2}): {3}", new String[] { (null == ex.getMessage()) ? ex.toString() : ex.getMessage(), this.currentOperation.getName(), name, this.currentOperation.getDetail() }));
        }
        this.write("\r\n");
    }
}
