/*
 * Builds a MatchSpec from a request, a state object and a converter, and may fail with
 * ConfigException.
 */
package SyviTra;

public interface ExecutorFactory {
      MatchSpec newExecutor(ExecutionRequest request,  Object state, DefaultValueConverter converter) throws ConfigException;
}
