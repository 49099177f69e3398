package SyviTra;

/**
 * Keeps the results of a connection's bulk operations as tables: a context opened on one of
 * them, and the engine that reads its rows.
 */
interface BulkRowsManager
{
  SessionContext createContext(TableReference table) throws Exception;

  EngineConnection getFetcher(TableReference table) throws Exception;
}
