package SyviTra;

/**
 * Finds table and column metadata by catalog, schema and table name.
 */
public interface TableMetadataLookup extends FunctionRegistry
{
    public ColumnDescriptor findTable(String catalog, String schema, String table) throws Exception;

    public ColumnDef[] findColumns(String catalog, String schema, String table) throws Exception;
}
