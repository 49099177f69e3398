/*
 * Driver descriptor fixed to one class name: the constructor stores the constant and
 * getDriverClassName always returns it.
 */
package SyviTra;

class PostgreSqlSettings extends DriverDescriptor
{

  public static final String DRIVER_CLASS_NAME = "cdata.jdbc.postgresql.PostgreSQLDriver";

  public PostgreSqlSettings()
  {
    super.setDriverClassName(DRIVER_CLASS_NAME);
  }

  @Override
  public String getDriverClassName()
  {
    return DRIVER_CLASS_NAME;
  }

  @Override
  public DriverDescriptor copy()
  {
    // A new default instance; nothing else is carried over from this object.
    PostgreSqlSettings copy = new PostgreSqlSettings();
    return copy;
  }
}
