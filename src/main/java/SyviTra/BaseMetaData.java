/*
 * Holds the state shared by metadata providers and caches, and leaves every catalog, table,
 * column, key, procedure and index lookup or store abstract for subclasses. The constructor sets
 * every capability flag false and both default names null. initialize then reads the three
 * capability flags from the connection, pins the connection's current catalog and schema when
 * multiple ones are not supported, and builds the table and view type lists. The load methods turn
 * a reference into a fetchRows call with one of the type constants. resolveCatalog and
 * resolveSchema use the flags and pinned names to fill in omitted arguments.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMetaData implements MetaDataProvider, MetaDataCache
{
    /**
     * Type tags passed as the type argument of fetchRows. In the shown code the load methods use
     * ROOT, TABLE and SCHEMA, and TABLE and VIEW also serve as the fallback type lists.
     */
    public final static String TYPE_ROOT = "ROOT";
    public final static String TYPE_CATALOG = "CATALOG";
    public final static String TYPE_SCHEMA = "SCHEMA";
    public final static String TYPE_TABLE = "TABLE";
    public final static String TYPE_VIEW = "VIEW";
    public final static String TYPE_PROCEDURE = "PROCEDURE";
    public final static String TYPE_FUNCTION = "FUNCTION";
    public final static String TYPE_COLUMNS = "COLUMNS";
    public final static String TYPE_INDEXES = "INDEXES";
    public final static String TYPE_PARAMETERS = "PARAMETERS";
    public final static String TYPE_FUNC_PARAMETERS = "FUNC_PARAMETERS";
    public final static String TYPE_PRIMARYKEYS = "PRIMARYKEYS";
    public final static String TYPE_IMPORTED_FOREIGNKEYS = "IMPORTED_FOREIGNKEYS";
    public final static String TYPE_EXPORTED_FOREIGNKEYS = "EXPORTED_FOREIGNKEYS";
    
    /**
     * Source of the capability flags, the default catalog and schema, and the TableTypeSource
     * service, all read in initialize.
     */
    protected MetaDataConnection connection;
    protected ConnectionListener factory;
    /**
     * Default catalog, set only when the connection does not support multiple catalogs. Otherwise
     * it stays null and resolveCatalog never substitutes it.
     */
    protected String catalogName;
    /**
     * Default schema, filled under the same rule as catalogName but keyed on multiple-schema
     * support.
     */
    protected String schemaName;
    
    /**
     * All three stay false until initialize runs. Before that, the resolve methods return their
     * argument unchanged, since the default names are still null.
     */
    protected boolean supportsMultipleCatalogs;
    protected boolean supportsMultipleSchemas;
    /**
     * Combined with multiple-schema support, this drops the catalog from lookups; combined with
     * multiple-catalog support, it drops the schema.
     */
    protected boolean supportsOnlyCatalogOrSchema;
    
    protected String[] tableTypes;
    protected String[] viewTypes;
    
    /**
     * Table types followed by view types, in that order. initialize appends to this list without
     * clearing it, so each call adds the types again.
     */
    protected List<String> allTypes;

    /**
     * conn must be non-null, since its listener is read at once.
     */
    protected BaseMetaData(MetaDataConnection conn)
    {
        this.connection = conn;
        this.factory = conn.getConnectionListener();
        catalogName = null;
        schemaName = null;
        
        supportsMultipleCatalogs = false;
        supportsMultipleSchemas = false;
        supportsOnlyCatalogOrSchema = false;
        
        tableTypes = null;
        viewTypes = null;
        allTypes = new ArrayList<String>();
    }
    
    public void initialize() throws Exception
    {        
        supportsMultipleCatalogs = this.connection.getBoolean(QuoteKey.SupportsMultipleCatalogs, false);
        supportsMultipleSchemas = this.connection.getBoolean(QuoteKey.SupportsMultipleSchemas, false);
        supportsOnlyCatalogOrSchema = this.connection.getBoolean(QuoteKey.SupportsOnlyCatalogOrSchema, false);
        
        // Only a single-catalog connection has its current catalog pinned. A multi-catalog
        // connection leaves catalogName null, so callers must name the catalog themselves.
        if (!supportsMultipleCatalogs)
        {
            this.catalogName = this.connection.getCatalog();
        }
        
        if (!supportsMultipleSchemas)
        {
        	schemaName = this.connection.getSchema();
        }
        
        
        // The service is looked up by class. Without one, the type lists fall back to the single
        // TYPE_TABLE and TYPE_VIEW tags.
        TableTypeSource typeSource = (TableTypeSource)this.connection.getService(TableTypeSource.class);
        if (typeSource != null)
        {
            this.tableTypes = typeSource.getTableTypes();
            this.viewTypes = typeSource.getViewTypes();
        }
        else
        {
            this.tableTypes = new String[]{TYPE_TABLE};
            this.viewTypes = new String[]{TYPE_VIEW};
        }
        // Table types are added before view types, which fixes the order of allTypes.
        for (String tableType : this.tableTypes)
        {
            this.allTypes.add(tableType);
        }
        for (String viewType : this.viewTypes)
        {
            this.allTypes.add(viewType);
        }
    }
    
    public abstract void reset() throws Exception;
    
    public abstract void fetchRows(String catalog, String schema, String name,
        String type, String pattern) throws Exception;
    
    @Override
    public abstract CatalogInfo[] getCatalogs() throws Exception;
    
    @Override
    public abstract TableInfo[] getSchemas(String catalog) throws Exception;

    @Override
    public abstract TableInfo[]  getTables(String catalog, String schema, String type, String[] types)
        throws Exception;
    
    @Override
    public abstract ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception;
    
    @Override
    public abstract ColumnInfo[] getColumnPrivileges(String catalog, String schema, String table) throws Exception;
    
    @Override
    public abstract TableInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

    @Override
    public abstract TableInfo[] getImportedKeys(String catalog, String schema, String table) throws Exception;

    @Override
    public abstract TableInfo[] getExportedKeys(String catalog, String schema, String table) throws Exception;
    
    @Override
    public abstract TableInfo[] getProcedures(String catalog, String schema, String proc) throws Exception;
    
    @Override
    public abstract TableInfo[] getProcedureColumns(String catalog, String schema, String objects) throws Exception;

    @Override
    public abstract TableInfo[] getIndexInfo(String catalog, String schema, String table, int unique) throws Exception;

    @Override
    public abstract void setCatalogs(CatalogInfo[] cats) throws Exception;

    @Override
    public abstract void setSchemas(String catalog, TableInfo[] schemas) throws Exception;
    
    @Override
    public abstract void setTables(String catalog, String schema, String tablePattern,
        String[] typeNames, TableInfo[] cols) throws Exception;

    @Override
    public abstract void setColumns(String catalog, String schema, String table, ColumnInfo[] cols) throws Exception;

    @Override
    public abstract void setColumnPrivileges(String catalog, String schema, String table,
        ColumnInfo[] cols) throws Exception;

    @Override
    public abstract void setPrimaryKeys(String catalog, String schema, String table, TableInfo[] apks)
        throws Exception;

    @Override
    public abstract void setImportedKeys(String catalog, String schema, String table, TableInfo[] afks)
        throws Exception;

    @Override
    public abstract void setExportedKeys(String catalog, String schema, String table, TableInfo[] afks)
        throws Exception;

    @Override
    public abstract void setProcedures(String catalog, String schema, String proc, TableInfo[] procs)
        throws Exception;

    @Override
    public abstract void setProcedureColumns(String catalog, String schema, String proc, TableInfo[] columns)
        throws Exception;
    
    @Override
    public abstract void setIndexInfo(String catalog, String schema, String table, int unique, TableInfo[] indexes)
        throws Exception;

    @Override
    public abstract void addTable(TableInfo table) throws Exception;

    @Override
    public abstract void addPrimaryKeys(TableReference table, TableInfo[] apks) throws Exception;

    @Override
    public abstract void clear() throws Exception;
    
    @Override
    public void loadRootEntries() throws Exception
    {
        // A root fetch has no coordinates. The "*" pattern, used by all three load methods, is
        // passed through to fetchRows unchanged.
        this.fetchRows(null, null, null, TYPE_ROOT, "*");
    }
    
    @Override
    public void loadTable(TableReference table) throws Exception
    {
        this.fetchRows(table.getCatalog(), table.getSchema(), table.getName(), TYPE_TABLE, "*"); 
    }
    
    @Override
    public void loadSchema(TableInfo schema) throws Exception
    {
        // The name is null because the whole schema is fetched rather than one object in it.
        this.fetchRows(schema.getCatalogName(), schema.getSchemaName(), null, TYPE_SCHEMA, "*"); 
    }
    
    public abstract Object fetchObject(String catalog, String schema, String name, String type) throws Exception;
    
    public abstract Object fetchOtherObject(String catalog, String schema, String name, String type) throws Exception;
    
    public abstract long getSize();
    
    /**
     * Returns null outright when the source supports multiple schemas and only one of catalog or
     * schema, so lookups go by schema alone. Otherwise a null catalog on a single-catalog source
     * becomes the pinned catalogName. For example, with all flags false and catalogName MAIN,
     * resolveCatalog(null) gives MAIN and resolveCatalog("X") gives X.
     */
    protected String resolveCatalog(String catalog)
    {
    	if(supportsMultipleSchemas && supportsOnlyCatalogOrSchema)
    	{
    		return null;
    	}
    	
        if (catalog == null && !this.supportsMultipleCatalogs)
        {
            catalog = this.catalogName;
        }
        
        return catalog;
    }
    
    /**
     * Mirror of resolveCatalog. With multiple catalogs and the only-one flag set it returns null.
     * Otherwise a null schema on a single-schema source becomes schemaName, and a given schema
     * passes through unchanged.
     */
    protected String resolveSchema(String schema)
    {
    	if(supportsMultipleCatalogs && supportsOnlyCatalogOrSchema)
    	{
    		return null;
    	}
    	
        if (schema == null && !this.supportsMultipleSchemas)
        {
        	schema = this.schemaName;
        }
        
        return schema;
    }

    
}
