package SyviTra;

/**
 * Where a bound of a range comes from: ValuePropagation marks the bounds worked out from other
 * bounds, as the pieces of a split range are.
 */
public enum BoundOrigin {
	ValuePropagation
}
