package SyviTra;

import java.util.List;

/**
 * Cuts a predicate on a column into predicates that together select the same rows, as a slicing
 * asks; null when the predicate is left whole.
 */
interface PredicateSplitter {
	List<ColumnPredicate> split(ColumnPredicate original, Slicing slicingLevel, ExecutionContext parseContext) throws Exception;
}
