package SyviTra;

/**
 * Connection-level state accessor; close may throw any Exception.
 */
public interface Cursor extends Closeable {
    ConnectionSettings3 getState();

    String getUrl();

    int getTimeout();

    void setTimeout(int timeout);

    boolean isReadOnly();

    void setReadOnly(boolean readOnly);

    Command getSchema();

    void setSchema(Command schema);

    Parameters getTransaction();

    void setTransaction(Parameters transaction);

    @Override
    void close() throws Exception;

    String[] getOptions();

    String getOption(String option);

    void setOption(String option, String value);

    ActionLogger getLogger();

    // The statement side: a command built from SQL text by a FetcherFactory, which the ODBC
    // statement prepares, runs and reads.

    void prepare() throws Exception;

    /**
     * The result columns the prepared command will produce, or null when not known before it runs.
     */
    TableInfo[] getColumns() throws Exception;

    void setMaxRows(int maxRows);

    void setParameters(Parameters parameters);

    Object getCommand();

    ResultCursor executeQuery(Object command) throws Exception;

    /**
     * Runs the command; mode 2 asks only for the result's shape.
     */
    void execute(int mode) throws Exception;

    int getCurrentId();

    ResultCursor fetchResult(int id) throws Exception;

    /**
     * Bit 0x4: errors left on the connection belong to this command.
     */
    int getFlags();

    boolean isCancelled();

    void abort() throws Exception;

    Object getBookmark() throws Exception;
}
