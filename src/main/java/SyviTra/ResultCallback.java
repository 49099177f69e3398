/*
 * Defines the events a result processor reports. An operation opens through one of five
 * beginOperation overloads and closes through endOperation with any error and the cursor. The
 * trace calls report messages, slices, evaluation steps and pushed parameters.
 */
package SyviTra;

/**
 * Receives events while results are processed; every method except flush and getName may
 * throw.
 */
public interface ResultCallback {

    void beginOperation (SessionContext context, String property, boolean varByRow, int index) throws Exception;
    void beginOperation (SessionContext context, String value) throws Exception;
    void beginOperation (SessionContext context, String property, int index) throws Exception;
    void beginOperation (Command command, String args) throws Exception;
    void beginOperation (String text) throws Exception;
    void endOperation (Exception error, ResultCursor cursor) throws Exception;
    void traceMessage (String message, LogKind kind) throws Exception;
    void traceSlice (int maxLength, String suffix) throws Exception;
    void traceEvaluation (EvalResult result, EvalStep level) throws Exception;
    void tracePushedParameters (SessionContext context) throws Exception;
    void flush();

    String getName();
    void close () throws Exception;
}
