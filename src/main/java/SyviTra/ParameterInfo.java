package SyviTra;

/**
 * The description of a connection's statement parameters.
 */
public interface ParameterInfo {
}
