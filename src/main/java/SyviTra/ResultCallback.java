package SyviTra;

/**
 * Receives events while results are processed; every method except onComplete and getName may
 * throw.
 */
public interface ResultCallback {

    void onSessionOption (SessionContext context, String property, boolean varByRow, int index) throws Exception;
    void onSessionValue (SessionContext context, String value) throws Exception;
    void onSessionNumber (SessionContext context, String property, int index) throws Exception;
    void onCommand (Command command, String args) throws Exception;
    void onText (String text) throws Exception;
    void onError (Exception error, ResultCursor cursor) throws Exception;
    void onLogEvent (String message, LogKind kind) throws Exception;
    void onIndex (int maxLength, String suffix) throws Exception;
    void onFetch (FetchRequest request, FetchOptions options) throws Exception;
    void onSession (SessionContext context) throws Exception;
    void onComplete();

    String getName();
    void close () throws Exception;
}
