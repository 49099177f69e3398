package SyviTra;

/**
 * <p>Error codes and messages for the cache database, with helpers
 * that wrap them in exceptions.</p>
 * 
 */
public class CacheErrors {
  public static final int ERROR_BASE           = 100;
  public static final int COMMAND_TIMEOUT      = ERROR_BASE + 1;

  // State/Connection-related error codes:
  public static final int CONNECTION_OPEN      = 200;
  public static final int CONNECTION_CLOSED    = 201;
  public static final int CONNECTION_REQUIRED  = 202;
  public static final int READER_CLOSED        = 203;
  public static final int READ_NOT_CALLED      = 210;
  public static final int PAST_LAST_RECORD     = 220;
  public static final int SELECT_FAILED        = 240;

  public static final int FUNCTION_UNKNOWN     = 300;
  public static final int JOIN_UNSUPPORTED     = 301;
  public static final int ORDER_BY_REQUIRED    = 302;
  public static final int RENAME_UNSUPPORTED   = 311;
  public static final int PRIMARY_KEY_REQUIRED = 312;
  public static final int AUTO_INCREMENT_NOT_KEY = 313;
  public static final int AUTO_INCREMENT_SINGLE  = 314;

  public static final int AUTO_INCREMENT_NOT_INTEGER = 400;
  public static final int AUTO_INCREMENT_KEY_CONFLICT = 401;
  public static final int ROW_LIMIT            = 402;

  public static final int STATEMENT_FAILED     = 403;
  public static final int OBJECT_NOT_FOUND     = 404;
  public static final int TABLE_EXISTS         = 405;
  public static final int COLUMN_INVALID       = 406;
  public static final int INDEX_INVALID        = 407;

  public static final int VALUE_INVALID        = 408;
  public static final int VALUE_OUT_OF_RANGE   = 409;

  // Offline state errors:
  public static final int OFFLINE_BLOCKED      = 450;

  public static final int INTERNAL_ERROR       = 500;

  /**
   * <p>Creates an exception carrying the message for the specified code.</p>
   *
   * @param code The error code to report.
   *
   * @return The exception.
   */
  public static Exception createException(int code) {
    return ErrorFactory.create(LogCategory.CORE, getErrorMessage(code));
  }

  /**
   * <p>Creates an exception carrying the message for the specified code
   * followed by the detail message.</p>
   *
   * @param code The error code to report.
   * @param detailMessage The detail message.
   * @return The exception.
   */
  public static Exception createExceptionWithDetail(int code, String detailMessage) {
    String mesg = getErrorMessage(code);
    mesg = mesg + ":" + detailMessage;
    return ErrorFactory.create(LogCategory.CORE, mesg);
  }

  /**
   * <p>This method returns an error message assigned 
   * to the specified code.</p>
   *
   * @param code The error code to lookup.
   *
   * @return The message, or an empty string for an unknown code.
   */
  public static String getErrorMessage(int code) {
    switch (code) {
    case COMMAND_TIMEOUT:
      return "The command could not be executed within the specified timeout.";

    //
    // State/Connection errors:
    case CONNECTION_OPEN:
      return "The connection is already open.";
    case CONNECTION_CLOSED:
      return "Cannot execute a command on a closed connection.";
    case CONNECTION_REQUIRED:
      return "You must specify a connection object before executing the command.";

    //
    // Read errors:
    case READER_CLOSED:
      return "Cannot read a closed data reader.";
    case READ_NOT_CALLED:
      return "Cannot access values on result set without calling Read() at least once.";
    case PAST_LAST_RECORD:
      return "Cannot read past the last record in the result set.";

    //
    // Command/table manipulation errors:
    case FUNCTION_UNKNOWN:
      return "Unable to resolve the function name.";
    case JOIN_UNSUPPORTED:
      return "Cannot execute the command. SQL join is not supported.";
    case ORDER_BY_REQUIRED:
      return "SQL Server requires OrderBy clause to be set when Limit is used.";
    case RENAME_UNSUPPORTED:
      return "The cache database selected does not support for renaming a table.";
    case PRIMARY_KEY_REQUIRED:
      return "The primary key must be specified to make changes.";
    case AUTO_INCREMENT_NOT_KEY:
      return "The auto-increment field must be a primary key.";
    case AUTO_INCREMENT_SINGLE:
      return "The table can only have one auto-increment field.";
    case AUTO_INCREMENT_NOT_INTEGER:
      return "The auto-increment field must be an integer.";
    case AUTO_INCREMENT_KEY_CONFLICT:
      return "The table can only have one primary key when there is a auto-increment field.";
      
    //
    // Occurs when a command is attempted when offline:
    case OFFLINE_BLOCKED:
      return "The specified command cannot be executed when offline.";

    default:
      return "";
    }
  }

  /**
   * <p>Returns the specified exception unchanged.</p>
   *
   * @param e The exception.
   * @return The same exception.
   */
  public static Exception asException(Exception e) {
    return e;
  }
}
