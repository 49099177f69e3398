package SyviTra;

final class NameMatcher implements TableMatcher {

	private NameMatchRule comparator = new NameMatchRule();

	@Override
	public boolean matches(TableMetadata iTable1, TableMetadata iTable2) {
		// Qualifiers must match first; if they differ the names and aliases are never compared.
		if (comparator.matches(iTable1.getQualifier(), iTable2.getQualifier())) {
			// both directions are always evaluated
			boolean matches = OptionUtils.isMatch(iTable1.getName(), iTable2.getAlias());
			boolean reverseMatches = OptionUtils.isMatch(iTable2.getName(), iTable1.getAlias());

			return matches || reverseMatches;
		}

		return false;
	}
}
