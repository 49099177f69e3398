package SyviTra;

/**
 * Base of the cipher checks: holds the options and properties it was made with and compares
 * algorithm names.
 */
abstract class CipherCheckBase {
  protected final Object options;
  protected final Object props;

  protected CipherCheckBase(Object options, Object props) {
    this.options = options;
    this.props = props;
  }

  /**
   * Algorithm names match without regard to case; an unset algorithm matches nothing.
   */
  protected static boolean matches(String algorithm, String name) {
    return algorithm != null && algorithm.equalsIgnoreCase(name);
  }
}
