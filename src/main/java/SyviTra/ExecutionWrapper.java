/*
 * Runs an Executable and reports the end of the run to a ResultCallback, passing along any
 * exception and the result. A NoopResultCallback skips the reporting.
 */
package SyviTra;

public final class ExecutionWrapper {

  private ExecutionWrapper() {
  }

  public static ResultCursor run(ResultCallback callback, Executable statement) throws Exception {
    return run(callback, null, statement);
  }

  public static ResultCursor run(ResultCallback callback, ResultCursor result, Executable statement)
      throws Exception {
    // Noop callbacks bypass the try/finally, so endOperation is never called for them.
    if (callback instanceof NoopResultCallback) {
      return statement.execute();
    }
    // If execute throws, the callback receives the result passed in (null from the two-argument
    // overload) together with the exception.
    ResultCursor localResult = result;
    Exception exception = null;
    try {
      localResult = statement.execute();
      return localResult;
    } catch (Exception e) {
      exception = e;
      throw e;
    } finally {
      // Runs on both success and failure; after it runs, a failure's exception is rethrown.
      callback.endOperation(exception, localResult);
    }
  }

  public interface Executable {

    ResultCursor execute() throws Exception;
  }
}
