package SyviTra;

/**
 * Looks at one element of a list; ColumnCollector keeps the elements it gives a non-negative
 * result for.
 */
interface ElementChecker<T> {
	int check(T element);
}
