package SyviTra;

/**
 * A source of names the query engine looks up; TableMetadataLookup is the one that finds tables
 * and their columns.
 */
public interface FunctionRegistry {
}
