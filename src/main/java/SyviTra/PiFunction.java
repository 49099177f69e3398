/*
 * Implements the SQL function PI, which takes no arguments and returns Math.PI as a Double.
 */
package SyviTra;

public class PiFunction extends SqlFunction {

  public PiFunction() {
    super("PI", 8, 0, 0);
  }

  @Override
  public Object evaluate(EvalContext context, Object[] args) throws Exception {
    checkArgs(args);
    return Double.valueOf(Math.PI);
  }
}
