/*
 * Describes one driver by a fixed class name, stored in the base on construction and returned by
 * the override; copy makes a fresh instance.
 */
package SyviTra;

class AlloyDBDriver
  extends DriverDescriptor
{
  public static final String DRIVER_CLASS_NAME = "cdata.jdbc.alloydb.AlloyDBDriver";
  
  public AlloyDBDriver() {
    super.setDriverClassName("cdata.jdbc.alloydb.AlloyDBDriver");
  }
  
  @Override
  public DriverDescriptor copy()
  {
    return new AlloyDBDriver();
  }
  
  @Override
  public String getDriverClassName()
  {
    return "cdata.jdbc.alloydb.AlloyDBDriver";
  }
}
