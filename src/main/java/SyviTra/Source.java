package SyviTra;

/**
 * Contract of a source of values of type T; ParameterizedSource joins it with ParameterSource.
 */
public interface Source<T> {
}
