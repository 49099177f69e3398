package SyviTra;

/**
 * Names the JDBC driver class that a data-access path loads; each subclass fixes its own name and
 * hands out fresh copies of itself.
 */
abstract class DriverDescriptor
{
  private String driverClassName;

  public void setDriverClassName(String driverClassName)
  {
    this.driverClassName = driverClassName;
  }

  public String getDriverClassName()
  {
    return driverClassName;
  }

  public abstract DriverDescriptor copy();
}
