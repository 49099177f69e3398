package SyviTra;

/**
 * A column of a schema that a RowFilter is asked to accept or drop; no caller reads a member of it
 * yet.
 */
public interface SchemaColumn {
}
