/*
 * Holds a catalogue of shared SqlResult values, each a numeric code, a SQLSTATE and a message,
 * along with message templates and a helper that turns any result into a warning. Callers read
 * these fields directly rather than building their own SqlResult for common failures, so every
 * user sees the same instances. Most entries use code -1. Code 1 marks the three informational
 * states 01S02, 01S07 and 01004. Two entries, NO_DATA and SENTINEL_99, carry an empty state and
 * message. The fields are not final, so assigning one replaces it for every reader.
 */
package SyviTra;

class OdbcConstants {
  /**
   * The state HYC00 is shared by this entry and by several driver-specific conditions below
   * (memory, encoding, schema, type and indicator), so the state alone cannot tell them apart and
   * callers must look at the message.
   */
  public static SqlResult OPTIONAL_FEATURE_NOT_IMPLEMENTED = new SqlResult(-1, "HYC00", "Optional feature not implemented");
  public static SqlResult GENERAL_ERROR = new SqlResult(-1, "HY000", "General error");
  public static SqlResult MEMORY_READ_ERROR = new SqlResult(-1, "HYC00", "The memory could not be 'read'");
  public static SqlResult MEMORY_WRITE_ERROR = new SqlResult(-1, "HYC00", "The memory could not be 'written'");
  public static SqlResult NULL_MEMORY_ERROR = new SqlResult(-1, "HYC00", "The memory could not be 'null'");
  public static SqlResult DATA_ENCODE_ERROR = new SqlResult(-1, "HYC00", "The data cannot be encoded");
  public static SqlResult NO_SCHEMA_TABLES = new SqlResult(-1, "HYC00", "No schema tables found");
  public static SqlResult UNKNOWN_TYPE = new SqlResult(-1, "HYC00", "Unknow type");
  public static SqlResult NULL_LENGTH_INDICATOR = new SqlResult(-1, "HYC00", "The length indicator pointer is 'null'");
  /**
   * The HY0xx and HY1xx entries use the newer SQLSTATE form, while the S1xxx entries further down
   * repeat some of the same conditions under the older S1 prefix.
   */
  public static SqlResult ALLOCATION_ERROR = new SqlResult(-1, "HY001", "Memory allocation error");
  public static SqlResult INVALID_BUFFER_TYPE = new SqlResult(-1, "HY003", "Invalid application buffer type The argument TargetType was neither a valid data type nor SQL_C_DEFAULT.");
  public static SqlResult INVALID_SQL_DATA_TYPE = new SqlResult(-1, "HY004", "Invalid SQL data type");
  public static SqlResult OPERATION_CANCELED = new SqlResult(-1, "HY008", "Operation canceled");
  public static SqlResult NULL_POINTER_USE = new SqlResult(-1, "HY009", "Invalid use of null pointer");
  public static SqlResult FUNCTION_SEQUENCE_ERROR = new SqlResult(-1, "HY010", "Function sequence error");
  public static SqlResult ATTRIBUTE_NOT_SETTABLE = new SqlResult(-1, "HY011", "Attribute cannot be set now");
  public static SqlResult AUTO_DESCRIPTOR_USE = new SqlResult(-1, "HY017", "Invalid use of an automatically allocated descriptor handle");
  public static SqlResult DESCRIPTOR_INCONSISTENT = new SqlResult(-1, "HY021", "Inconsistent descriptor information");
  public static SqlResult INVALID_ATTRIBUTE_VALUE = new SqlResult(-1, "HY024", "Invalid attribute value");
  public static SqlResult INVALID_STRING_LENGTH = new SqlResult(-1, "HY090", "Invalid string or buffer length");
  public static SqlResult INVALID_DESCRIPTOR_FIELD = new SqlResult(-1, "HY091", "Invalid descriptor field identifier");
  public static SqlResult INVALID_OPTION_ID = new SqlResult(-1, "HY092", "Invalid attribute/option identifier");
  public static SqlResult INFO_TYPE_OUT_OF_RANGE = new SqlResult(-1, "HY096", "Information type out of range The value specified for the argument InfoType was not valid for the version of ODBC supported by the driver.");
  public static SqlResult INVALID_RETRIEVAL_CODE = new SqlResult(-1, "HY103", "Invalid retrieval code");
  public static SqlResult INVALID_PARAMETER_TYPE = new SqlResult(-1, "HY105", "Invalid parameter type");
  public static SqlResult FETCH_TYPE_OUT_OF_RANGE = new SqlResult(-1, "HY106", "Fetch type out of range");
  public static SqlResult INVALID_CURSOR_POSITION = new SqlResult(-1, "HY109", "Invalid cursor position");
  /**
   * S0002 here and 42S02 further down carry the same message, so a caller chooses between them by
   * the state it must report.
   */
  public static SqlResult TABLE_NOT_FOUND = new SqlResult(-1, "S0002", "Base table or view not found");
  public static SqlResult ROW_VALUE_OUT_OF_RANGE = new SqlResult(-1, "S1107", "Row value out of range");
  public static SqlResult CONCURRENCY_OUT_OF_RANGE = new SqlResult(-1, "S1108", "Concurrency option out of range");
  public static SqlResult INVALID_DESCRIPTOR_INDEX = new SqlResult(-1, "S1002", "Invalid descriptor index");
  /**
   * Each _ALT entry mirrors an HY entry above, with the same message and an S1 or 07 state,
   * letting callers report either state form.
   */
  public static SqlResult OPERATION_CANCELED_ALT = new SqlResult(-1, "S1008", "Operation canceled");
  public static SqlResult ATTRIBUTE_NOT_SETTABLE_ALT = new SqlResult(-1, "S1011", "Attribute cannot be set now");
  public static SqlResult INVALID_STRING_LENGTH_ALT = new SqlResult(-1, "S1090", "Invalid string or buffer length");
  public static SqlResult DRIVER_NOT_CAPABLE = new SqlResult(-1, "S1C00", "Driver not capable");
  /**
   * This invalid connection attribute entry uses an 01 state but still carries code -1, unlike the
   * other 01 entries that carry 1.
   */
  public static SqlResult INVALID_CONNECTION_STRING_ATTR = new SqlResult(-1, "01S00", "Invalid connection string attribute");
  /**
   * This entry, FRACTIONAL_TRUNCATION and STRING_RIGHT_TRUNCATED are the only ones with code 1,
   * the same code that toWarning assigns.
   */
  public static SqlResult OPTION_VALUE_CHANGED = new SqlResult(1, "01S02", "Option value changed");
  public static SqlResult FRACTIONAL_TRUNCATION = new SqlResult(1, "01S07", "Fractional truncation");
  public static SqlResult DISCONNECT_ERROR = new SqlResult(-1, "01002", "Disconnect error");
  public static SqlResult STRING_RIGHT_TRUNCATED = new SqlResult(1, "01004", "String data, right truncated");
  public static SqlResult INVALID_CURSOR_STATE = new SqlResult(-1, "24000", "Invalid cursor state");
  public static SqlResult INDICATOR_REQUIRED = new SqlResult(-1, "22002", "Indicator variable required but not supplied");
  public static SqlResult SYNTAX_ERROR = new SqlResult(-1, "42000", "Syntax error or access violation");
  public static SqlResult TABLE_NOT_FOUND_SQLSTATE = new SqlResult(-1, "42S02", "Base table or view not found");
  public static SqlResult RESTRICTED_DATA_TYPE_VIOLATION = new SqlResult(-1, "07006", "Restricted data type attribute violation ");
  public static SqlResult INVALID_DESCRIPTOR_INDEX_ALT = new SqlResult(-1, "07009", "Invalid descriptor index");
  public static SqlResult NOT_A_CURSOR_SPECIFICATION = new SqlResult(-1, "07005", "Prepared statement not a cursor-specification");
  public static SqlResult CONNECTION_FAILED = new SqlResult(-1, "08001", "Client unable to establish connection");
  public static SqlResult CONNECTION_NAME_IN_USE = new SqlResult(-1, "08002", "Connection name in use");
  public static SqlResult CONNECTION_DOES_NOT_EXIST = new SqlResult(-1, "08003", "Connection does not exist");
  public static SqlResult CONNECTION_REJECTED = new SqlResult(-1, "08004", "Server rejected the connection");
  public static SqlResult INVALID_AUTHORIZATION = new SqlResult(-1, "28000", "Invalid authorization specification");
  public static SqlResult FUNCTION_NOT_SUPPORTED = new SqlResult(-1, "IM001", "Driver does not support this function");
  public static SqlResult DATA_SOURCE_NOT_FOUND = new SqlResult(-1, "IM002", "Data source not found and no default driver specified");
  /**
   * NO_DATA and SENTINEL_99 differ from the others only by their code, since both have an empty
   * state and message.
   */
  public static SqlResult NO_DATA = new SqlResult(100, "", "");
  public static SqlResult SENTINEL_99 = new SqlResult(99, "", "");
  /**
   * These templates hold numbered placeholders such as {0}, {1} and {2}, which are filled by
   * position. TABLE_NAME_MISMATCH_MESSAGE expects three values, in the order table name, catalog,
   * schema.
   */
  public static String ATTRIBUTE_VALUE_INVALID_MESSAGE = "The attribute value '{0}' is invalid.";
  public static String TABLE_NAME_MISMATCH_MESSAGE = "The table or view name '{0}' is not matched with the catalog '{1}' or the schema name '{2}'";
  public static String CURSOR_NAME_INVALID_MESSAGE = "The cursor name '{0}' is invalid.";
  public static String UNKNOWN_ATTRIBUTE_MESSAGE = "The attribute '{0}' is unknown and is ignored.";

  /**
   * Keeps the state and message but forces the code to 1. For example, toWarning(SYNTAX_ERROR)
   * yields code 1 with state 42000. A null status yields code 1 with an empty state and message.
   * Each call returns a new object, so the shared constants are left unchanged.
   */
  public static SqlResult toWarning(SqlResult status) {
    return (status != null) ? new SqlResult(1, status.getSqlState(), status.getMessage()) : new SqlResult(1, "", "");
  }

}
