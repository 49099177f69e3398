package SyviTra;

public class PiFunction extends ScalarFunction {

  public PiFunction() {
    // No arguments are accepted; checkArguments enforces the 0..0 range.
    super("PI", 8, 0, 0);
  }

  @Override
  public Object execute(EvalContext context, Object[] args) throws Exception {
    checkArguments(args);
    return Double.valueOf(Math.PI);
  }
}
