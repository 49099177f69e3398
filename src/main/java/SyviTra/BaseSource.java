package SyviTra;

/**
 * Base contract of sources; ExtendedSource marks a kind of it.
 */
public interface BaseSource {
}
