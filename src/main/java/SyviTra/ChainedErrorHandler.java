/*
 * Runs a command through a chain of handlers: each handler calls its own `execute`, records any
 * exception in a shared list, and then passes the same command to its parent. The chain stops
 * climbing once `ExceptionHelper` reports the error as handled. Exceptions are caught at each
 * level, so none reach the caller of `executeSafely`.
 */
package SyviTra;

import java.util.List;

public abstract class ChainedErrorHandler implements SqlVisitor
{
    @Override
    public abstract void execute(final Command arg, final ExprContext ctx, final ExecutionContext state) throws Exception;

    protected ChainedErrorHandler(final ChainedErrorHandler parent, final List<Exception> errors)
    {
        this.parent = parent;
        this.errors = errors;
    }

    public void executeSafely(final Command arg,
                              final ExprContext ctx,
                              final ExecutionContext state)
    {
        Exception error = null;
        try
        {
            this.execute(arg, ctx, state);
        } catch (final Exception x)
        {
            error = x;
            // The error list is optional; with no list the exception is still caught and only
            // decides whether the parent runs.
            if (this.errors != null)
            {
                this.errors.add(x);
            }
        }
        finally
        {
            // This sits in `finally`, so the parent step runs on success as well as on failure.
            if (this.parent != null && !ExceptionHelper.isHandled(error))
            {
                this.parent.executeSafely(arg, ctx, state);
            }
        }
    }

    protected final ChainedErrorHandler parent;
    protected final List<Exception> errors;
}
