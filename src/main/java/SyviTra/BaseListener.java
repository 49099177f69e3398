package SyviTra;

/**
 * Base contract of listeners; ExtendedListener adds its reporting calls to it.
 */
public interface BaseListener {
}
