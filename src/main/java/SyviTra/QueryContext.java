package SyviTra;

/**
 * What a system table's rows are read in: the query being run.
 */
public class QueryContext {
}
