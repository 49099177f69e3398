package SyviTra;

/**
 * Base of the driver descriptions; each driver names its class, makes its own kind and gives its
 * parameter placeholder.
 */
public abstract class BaseDriverInfo implements DriverInfo {
}
