/*
 * Declares lookups of table metadata and column info by catalog, schema and table name.
 */
package SyviTra;

public interface TableMetadataLookup extends FunctionRegistry
{
    public TableMetadata findTable(String catalog, String schema, String table) throws Exception;

    public TableInfo[] findColumns(String catalog, String schema, String table) throws Exception;
}
