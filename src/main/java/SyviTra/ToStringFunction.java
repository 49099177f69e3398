/*
 * SQL function returning VARCHAR that converts its single argument to text, with an empty string
 * as the converter default and as the result when no argument is present.
 */
package SyviTra;

import java.sql.Types;

/**
 * Implementation of the TOSTRING function
 *
 */
public class ToStringFunction extends SqlFunction {
  public ToStringFunction() {
    super("TOSTRING", Types.VARCHAR, 1, 1);
  }

  @Override
  public Object evaluate(EvalContext context, Object[] args) throws Exception {
    checkArgs(args);

    if (args != null && args.length > 0) {
      return converter.toText(args[0], "");
    }

    return "";
  }
}
