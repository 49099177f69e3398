package SyviTra;

// Matches two items when the source name of either one equals the target name of the other;
// a null on either side always matches.
final class NameMatchRule implements PairMatcher {
    @Override
    public boolean matches(TableReference first, TableReference second) {
        // With one side missing there is nothing to compare, so the pair counts as a match.
        if (first != null && second != null) {
            boolean forward = StringUtils.equalsIgnoreCase(first.getName(), second.getAlias());
            boolean backward = StringUtils.equalsIgnoreCase(second.getName(), first.getAlias());
            return forward || backward;
        } else {
            return true;
        }
    }
}
