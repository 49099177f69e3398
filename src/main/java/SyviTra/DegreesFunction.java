/*
 * Implements the DEGREES SQL function: a null argument gives null, otherwise the argument is
 * converted to double with 0.0 as fallback and multiplied by the conversion factor.
 */
package SyviTra;

public class DegreesFunction extends SqlFunction  {

  public DegreesFunction() {
    super("DEGREES", 8, 1, 1);
  }
  
  @Override
  public Object evaluate(EvalContext ctx, Object[] params) throws Exception
  {
    checkArgs(params);
    if (isNull(params[0])) {
      return null;
    }
    // radians to degrees
    return converter.toDouble(params[0], 0.0) * 57.29577951308232;
  }
  
}
