package SyviTra;

/**
 * Maps an expression to the column info it produces.
 */
public abstract class ExpressionResolver {

   public abstract TableInfo resolve(Expression2 expr, TableMetadata catalog) throws Exception;
}
