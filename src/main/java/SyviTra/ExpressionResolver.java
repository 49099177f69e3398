/*
 * Abstract hook that turns a table reference plus an expression into a TableInfo; subclasses
 * supply the lookup.
 */
package SyviTra;

public abstract class ExpressionResolver {

   public abstract TableInfo resolve(TableReference expr, Expression catalog) throws Exception;
}
