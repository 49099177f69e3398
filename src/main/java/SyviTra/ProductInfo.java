/*
 * Holds fixed strings naming the driver's vendor, product, version, build identifier, vendor web
 * address, edition and driver type.
 */
package SyviTra;

/**
 * Information about the product itself
 */
public class ProductInfo {
  public static final String VENDOR = "ExampleSoft";
  public static final String PRODUCT = "Databricks";
  public static final String VERSION = "26.0.9655.0";
  public static final String BUILD_ID = "bbc8075febff023a9e41122fe3b1ba9bc831862d";
  public static final String VENDOR_URL = "www.examplesoft.example";
  public static final String EDITION = "LKVN-M";
  public static final String DRIVER_TYPE = "ODBC Driver";
}
