package SyviTra;

/**
 * Contract of a source of parameter values of type T; ParameterizedSource joins it with Source.
 */
public interface ParameterSource<T> {
}
