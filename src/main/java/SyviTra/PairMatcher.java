/*
 * Decides whether two table references match; implementations define the test.
 */
package SyviTra;

interface PairMatcher
{
    public boolean matches(TableReference cols1, TableReference cols2);
}
