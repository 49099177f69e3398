package SyviTra;

/**
 *  Represents a name/value pair.
 */
public class KeyValuePair {

  /**
   * The name.
   */
  public String key;

  /**
   * The value.
   */
  public String value;
}
