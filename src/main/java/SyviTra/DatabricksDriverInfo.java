/*
 * Describes a JDBC driver: it gives the driver class name to load, creates fresh instances of
 * itself and uses "?" as the parameter placeholder.
 */
package SyviTra;

class DatabricksDriverInfo extends BaseDriverInfo {

  public DatabricksDriverInfo() {
  }

  public static final String driverClassName = "cdata.jdbc.oracleoci.OracleOciDriver";

  @Override
  public String getDriverClassName() {
      return driverClassName;
  }
  
  @Override
  public DriverInfo createDriver() {
      return new DatabricksDriverInfo();
  }
  
  @Override
  public String getPlaceholder() {
      return "?";
  }

}
