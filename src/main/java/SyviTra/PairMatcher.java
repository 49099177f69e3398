package SyviTra;

/**
 * Decides whether two column lists form a matching pair.
 */
interface PairMatcher
{
    public boolean matches(ColumnList2 cols1, ColumnList2 cols2);
}
