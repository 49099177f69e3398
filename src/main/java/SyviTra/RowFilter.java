/*
 * Callback that decides whether a schema row and column pass, given the provider session.
 */
package SyviTra;

public interface RowFilter {
  boolean accepts(TableInfo schemaRow, SchemaColumn schemaColumn, ProviderSession extender);
}
