/*
 * Joins Source and ParameterSource into one type over the same T.
 */
package SyviTra;

public interface ParameterizedSource<T> extends Source<T>, ParameterSource<T>
{
}
