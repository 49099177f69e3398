package SyviTra;

public abstract class Backend {
  public static final int TYPE_DEFAULT = 0;
  public static final int TYPE_UNSUPPORTED = 1;

  /**
   * Open the backend under the indicated mode.
   * @param mode the mode in which to open the backend.
   */
  public abstract void open(int mode) throws Exception;

  /**
   * Close the backend
   */
  public abstract void close() throws Exception;

  /**
   * Create a backend suiting the indicated type
   * @param type the type of backend to create
   */
  public static Backend create(String fileName, int type) throws ConfigException {
    Backend b = null;

    // Any type other than the two constants falls through and returns null.
    switch (type) {
      case TYPE_DEFAULT:
        b = new DefaultBackend(fileName);
        break;
      case TYPE_UNSUPPORTED:
        // Unsupported is reported as a configuration error rather than a null backend.
        throw new ConfigException("NotImplemented", "This feature is not yet implemented.");
    }

    return b;
  }

}
