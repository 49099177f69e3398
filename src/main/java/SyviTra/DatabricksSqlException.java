/*
 * Represents a SQL failure as a ConfigException carrying a SQLSTATE, a message and an optional
 * cause, plus a native error code, an error position and diagnostics that are set after
 * construction. Constructors that take no SQLSTATE pass an empty one. The cause-only constructor
 * reads its message from the cause, so that cause must not be null.
 */
package SyviTra;

public class DatabricksSqlException extends ConfigException {
  /**
   * Both positions stay -1 and the diagnostics stay null until the matching setter is called.
   */
  private int errorCode = -1;
  private int errorPosition = -1;
  private DiagnosticsInfo diagnostics;

  public DatabricksSqlException(String message) {
    super("", message);
  }

  public DatabricksSqlException(String sqlState, String message) {
    super(sqlState, message);
  }

  public DatabricksSqlException(String sqlState, String message, Exception innerException) {
    super(sqlState, message, innerException);
  }

  public DatabricksSqlException(Exception innerException) {
    super("", innerException.getMessage(), innerException);
  }

  public void setNativeErrorCode(int code) {
    this.errorCode = code;
  }

  public int getNativeErrorCode() {
    return this.errorCode;
  }

  public void setErrorPosition(int position) {
    this.errorPosition = position;
  }

  public int getErrorPosition() {
    return this.errorPosition;
  }

  public void setDiagnostics(DiagnosticsInfo msg) {
    this.diagnostics = msg;
  }

  public DiagnosticsInfo getDiagnostics() {
    return this.diagnostics;
  }
}
