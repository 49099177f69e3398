/*
 * SQLSTATE code strings as constants: class 07 for dynamic SQL errors, 08 for connection
 * exceptions, and 42 for syntax or access-rule violations.
 */
package SyviTra;

public final class SqlStates
{
  public static final String DYNAMIC_SQL_ERROR                = "07007";

  public static final String CONNECTION_EXCEPTION             = "08001";

  public static final String CONNECTION_FAILURE               = "08004";

  public static final String INSUFFICIENT_PRIVILEGE           = "42501";

  public static final String SCHEMA_NOT_FOUND                 = "42506";

  public static final String SYNTAX_ERROR                     = "42601";
}
