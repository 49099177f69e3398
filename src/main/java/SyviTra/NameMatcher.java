/*
 * Two expressions match when a NameMatchRule accepts both qualifiers and either one's name equals
 * the other's alias under OptionUtils.equalsIgnoreCase; otherwise false.
 */
package SyviTra;

final class NameMatcher implements ColumnMatcher {

	private NameMatchRule comparator = new NameMatchRule();

	@Override
	public boolean matches(Expression iTable1, Expression iTable2) {
		if (comparator.matches(TableReference.qualifier(iTable1.getQualifier()), TableReference.qualifier(iTable2.getQualifier()))) {
			// both directions are always evaluated
			boolean matches = OptionUtils.equalsIgnoreCase(iTable1.getName(), iTable2.getAlias());
			boolean reverseMatches = OptionUtils.equalsIgnoreCase(iTable2.getName(), iTable1.getAlias());

			return matches || reverseMatches;
		}

		return false;
	}
}
