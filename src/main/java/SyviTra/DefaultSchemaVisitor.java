/*
 * For query nodes, runs a CopyVisitor over the statement with this handler's errors and contexts,
 * then gives a query with no FROM clause a table built from the three static name fields; other
 * commands are left untouched.
 */
package SyviTra;

import java.util.List;

public final class DefaultSchemaVisitor extends ChainedErrorHandler {
    public static String dummyTableName = "SYSDUMMY1";

    public static String systemSchema = "SYSIBM";

    public static String currentSchema = null;

    public DefaultSchemaVisitor(ChainedErrorHandler parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void execute(Command sqlNode, ExprContext joinContext, ExecutionContext context) throws Exception {
        if (!(sqlNode instanceof QueryNode))
            return;

        // UNION parts and other nested queries are reached through the CopyVisitor.
        QueryNode statement = (QueryNode) sqlNode;

        new CopyVisitor(this, errors, joinContext, context).visit(statement);

        if (statement.getFrom() != null)
            return;

        // The fields are static and public, so a change applies to every later call.
        statement.setTable(TableReference.create(currentSchema, systemSchema, dummyTableName));
    }
}
