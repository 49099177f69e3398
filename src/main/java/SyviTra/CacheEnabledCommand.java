/*
 * Prepares the command, setting one extra option when caching is on, and builds its result cursor
 * from the query text and statement parameters.
 */
package SyviTra;

class CacheEnabledCommand extends CommandBase {
  @Override
  public void prepare() throws Exception {
    super.prepare();
    if (cacheEnabled) {
      setOption(64,
          "CACHECACHE");
    }
  }

  @Override
  public ResultCursor createCommand() throws Exception {
    return new CommandBuilder(connection).build(getQueryText(), statement.getParameters());
  }
}
