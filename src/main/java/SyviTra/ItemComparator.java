package SyviTra;

import java.util.List;

/**
 * The last test of whether two items of a query run in memory are the same, once their names
 * agree: they must be of one class, and column expressions must have equal children in order.
 */
public final class ItemComparator {
	private ItemComparator() {
	}

	public static boolean isEqual(QueryItem a, QueryItem b, ItemSettings ctx) throws Exception {
		if (b == null || a.getClass() != b.getClass()) {
			return false;
		}
		if (!(a instanceof ColumnExpression)) {
			return true;
		}
		List<ColumnExpression> left = ((ColumnExpression) a).getChildren();
		List<ColumnExpression> right = ((ColumnExpression) b).getChildren();
		int n = left == null ? 0 : left.size();
		if (n != (right == null ? 0 : right.size())) {
			return false;
		}
		for (int i = 0; i < n; i++) {
			if (!left.get(i).isEqualTo(right.get(i), ctx)) {
				return false;
			}
		}
		return true;
	}
}
