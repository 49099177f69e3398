package SyviTra;

/**
 * Base type of the document paths.
 */
public class PathBase {
}
