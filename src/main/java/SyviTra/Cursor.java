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

    ScopedTable getLogger();
}
