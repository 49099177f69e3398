package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a two-bound range predicate on a date or time dimension column into consecutive
 * sub-ranges for a time span slicing.
 */
class RangeSplitRule implements PredicateSplitter
{

	/**
	 * Returns null when the slicing is not a TimeSpanSlicing, when the predicate cannot be split,
	 * or when the range is empty.
	 */
	@Override
	public List<ColumnPredicate> split(ColumnPredicate original, Slicing slicingLevel,
		ExecutionContext parseContext) throws Exception {
		List<ColumnPredicate> pieces = null;
		if (slicingLevel instanceof TimeSpanSlicing) {
			// Only do split on columns of time dimension.
			boolean skip = !isSplittable(original);

			if (!skip) {
				BoundList predicate = original.get(0);
				pieces = splitRange(original.getColumn(), (TimeSpanSlicing)slicingLevel,
					predicate.get(0), predicate.get(1), parseContext);
			}
		}
		return pieces;
	}

	/**
	 * Only a dimension column reference of data type 91, 92 or 93 qualifies, and only with exactly
	 * one bound list holding exactly two bounds.
	 */
	private boolean isSplittable(ColumnPredicate predicate) {
		boolean splittable = false;
		Expression cExpr = predicate.getColumn();
		Expression expr = cExpr;
		if (expr instanceof ColumnRefExpression) {
			if (((ColumnRefExpression)expr).isDimension()) {
				switch (expr.getDataType()) {
				case 91 :
				case 92 :
				case 93 :
					splittable = predicate.size() == 1 &&
						predicate.get(0).size() == 2;
					break;
				}
			}
		}
		return splittable;
	}

	/**
	 * Splits a range predicate into consecutive sub-ranges, each at most the
	 * slicing length wide.
	 *
	 * @param originalPredicate
	 *            the column expression of the range predicate
	 * @param slicingLevel
	 *            the slicing that gives the sub-range length
	 * @param bound1
	 *            the first bound
	 * @param bound2
	 *            the second bound
	 * @param parseContext
	 *            the parse context
	 * @return list of split predicates, or null if the range is empty
	 */
		private static List<ColumnPredicate> splitRange(
		Expression originalPredicate, TimeSpanSlicing slicingLevel,
		Bound bound1, Bound bound2, ExecutionContext parseContext)
		throws Exception {
		List<ColumnPredicate> splitPredicates = null;

		ComparisonOperator localOp1 = bound1.getOperator();
		// Inner upper bounds are inclusive and later lower bounds exclusive;
		// the last piece restores the original upper operator.
		ComparisonOperator localOp2 = ComparisonOperator.SMALLER_EQUAL;
		Expression expValue1 = bound1.getValue();
		Expression expValue2 = bound2.getValue();
		long low = toLongValue(expValue1, parseContext);
		long high = toLongValue(expValue2, parseContext);
		// Each piece spans getSliceSeconds() times 10000000 ticks (100 ns) of the time value; with a span of 3
		// that is 30000000 per piece.
		long splitLen = slicingLevel.getSliceSeconds() * 10000000l;

		// If low is not below high, no piece is made and the result stays null. A range 0 to
		// 70000000 with a piece width of 30000000 gives 0-30000000, 30000000-60000000 and
		// 60000000-70000000.
		for (long pos = low; pos < high;) {
			long end = Math.min(pos + splitLen, high);
			// the last piece keeps the original upper bound operator
			if (end == high) {
				localOp2 = bound2.getOperator();
			}

			// child range from pos to end
			Expression start = makeTimeExpression(
				originalPredicate.getDataType(), pos, parseContext);
			Expression endExp = makeTimeExpression(
				originalPredicate.getDataType(), end, parseContext);
			BoundList value = new BoundList();
			value.add(new Bound(start, localOp1, BoundOrigin.ValuePropagation));
			value.add(new Bound(endExp, localOp2, BoundOrigin.ValuePropagation));
			ColumnPredicate predicate = new ColumnPredicate(originalPredicate, value);
			if (splitPredicates == null) {
				splitPredicates = new ArrayList<ColumnPredicate>();
			}

			splitPredicates.add(predicate);
			localOp1 = ComparisonOperator.BIGGER;
			pos = end;
		}

		return splitPredicates;
	}

	/**
	 * Kind 2 is set for type 92 and kind 1 for type 91; type 93 keeps the default, a timestamp.
	 */
	private static Expression makeTimeExpression(
		int dateType, long value, ExecutionContext parseContext)
		throws Exception {
		CalendarDate date = new CalendarDate(value);
		if (dateType == 92) {
			date.setFormat(2);
		} else if (dateType == 91) {
			date.setFormat(1);
		}
		ConstantNode literal = new ConstantNode(dateType, date, null);
		ConstantNode valExp = (ConstantNode) literal.clone();
		ConversionNode dateFn = new ConversionNode(valExp, null, null);
		dateFn.resolve(parseContext);

		return new Expression(dateFn, null);
	}

	/**
	 * A value that is not a date even after conversion to type 93 becomes 0, which then serves as
	 * a range bound.
	 */
	private static long toLongValue(Expression exp, ExecutionContext parseContext) throws Exception {
		ExprValue expr = exp.getValue().evaluate(null);
		Object value = expr.get();
		if (value instanceof CalendarDate) {
			return ((CalendarDate)value).getTicks();
		}

		// If the value is not a plain date constant, convert it to type 93 first
		value = new ValueConverter().convertByJdbcType(value, 93, 0, null);
		if (value instanceof CalendarDate) {
			return ((CalendarDate)value).getTicks();
		}

		return 0;
	}

}
