package SyviTra;

/**
 * A {@link ConfigException} of the "Internal" category.
 */
public class InternalException extends ConfigException {

  /**
   * Category is always "Internal".
   */
  public InternalException(String message) {
    super("Internal", message);
  }
}
