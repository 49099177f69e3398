/*
 * Base for statements with bound parameters. setPrecision resets the parameters through
 * Primitives.resetAll when Primitives.hasCapacity rejects the new precision, then stores it.
 */
package SyviTra;

public abstract class BindableStatement {
  protected int precision;
  protected BindValue[] parameters;

  public void setPrecision(int precision) throws CipherException {
    if (!Primitives.hasCapacity(parameters, precision))
      Primitives.resetAll(parameters);

    this.precision = precision;
  }
}
