package SyviTra;

import java.util.List;

/**
 * Adds a FROM of the dummy system table to SELECTs that have none.
 */
public final class DefaultSchemaVisitor extends SqlTreeVisitor {
    public static String dummyTableName = "SYSDUMMY1";

    public static String systemSchema = "SYSIBM";

    public static String currentSchema = null;

    public DefaultSchemaVisitor(SqlTreeVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void executeSafely(SqlNode sqlNode, JoinContext joinContext, ExecutionContext context) throws Exception {
        if (!(sqlNode instanceof QueryNode))
            return;

        // Composite statements are handled by visiting both sides.
        if (sqlNode instanceof CompositeStatement) {
            executeSafely(((CompositeStatement) sqlNode).getLeft(), joinContext, context);
            executeSafely(((CompositeStatement) sqlNode).getRight(), joinContext, context);
            return;
        }
        // Any other QueryNode is assumed to be a SelectStatement; another type would fail the
        // cast.
        SelectStatement statement = (SelectStatement) sqlNode;

        new CopyVisitor(this, errors, joinContext, context).visit(statement);

        if (statement.getFromClause() != null)
            return;

        // These static names apply process-wide; currentSchema may be null.
        statement.setFromClause(Expression2.of(currentSchema, systemSchema, dummyTableName).build());
    }
}
