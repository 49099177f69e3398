/*
 * Named hook that acts on an InterceptContext and may throw.
 */
package SyviTra;

public abstract interface Interceptor
{
  public abstract void apply(InterceptContext context)
    throws Exception;

  public abstract String getName();
}
