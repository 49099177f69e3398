/*
 * Holds per-connection ODBC driver options and moves them in three ways: by property name in
 * applyProperty, by numeric ID from a native buffer in readPropertyFromBuffer, and back out by ID
 * as an AttributeValue in buildProperty. The constructor sets fixed defaults but reads
 * LimitKeySize and MaximumColumnSize from the driver configuration. The static globalOverride,
 * when TRUE, changes what isMapToWVarchar and isMapBigintToVarchar return for every instance
 * without touching their fields. Options named only by string, such as MAP BIGINT TO VARCHAR and
 * the SQL ones, have no ID and cannot pass through a buffer.
 */
package SyviTra;

import java.nio.ByteBuffer;

class OdbcConnectionAttributes
{
    /**
     * Each ID maps to one field in readPropertyFromBuffer and buildProperty. The order is not the
     * name order: 20006 is client culture and 20007 is map-to-int.
     */
    public static final int LIMIT_KEY_SIZE_ID = 20001;
    public static final int MAXIMUM_COLUMN_SIZE_ID = 20002;
    public static final int QUERY_CACHE_ID = 20003;
    public static final int LONG_VARCHAR_SIZE_ID = 20004;
    public static final int MAP_TO_WVARCHAR_ID = 20005;
    public static final int MAP_TO_INT_ID = 20007;
    public static final int CLIENT_CULTURE_ID = 20006;
    public static final int RETURN_PERSIST_ID = 20008;
    public static final int IGNORE_SCHEMA_ID = 21001;
    public static final int EXECUTE_STORED_PROC_FOR_SCHEMA_ID = 21002;
    public static final int MAX_LOG_FILE_SIZE_ID = 21003;
    public static final int MSACCESS_LINKED_MODE_ID = 21004;
    public static final int ENCRYPTION_ALGORITHM_ID = 21005;
    /**
     * Null or FALSE leaves each instance's own flags in effect. TRUE makes isMapToWVarchar return
     * false and isMapBigintToVarchar return true for all instances.
     */
    public static Boolean globalOverride = null;
    /**
     * When set, SQLTables also asks for BASE TABLE objects and reports them as TABLE.
     */
    public static boolean mapBaseTableType = false;
    /**
     * applyProperty accepts these spaced names and also the camel names below, once both sides are
     * upper-cased. For example, "limitkeysize" and "Limit Key Size" both select limitKeySize.
     */
    public static final String LIMIT_KEY_SIZE_NAME = "LIMIT KEY SIZE";
    public static final String MAXIMUM_COLUMN_SIZE_NAME = "MAXIMUM COLUMN SIZE";
    public static final String QUERY_CACHE_NAME = "QUERY CACHE";
    /**
     * This name sets longVarcharSize, an integer, not a flag.
     */
    public static final String MAP_TO_LONG_VARCHAR_NAME = "MAP TO LONG VARCHAR";
    public static final String MAP_TO_WVARCHAR_NAME = "MAP TO WVARCHAR";
    public static final String MAP_TO_INT_NAME = "MAP TO INT";
    public static final String MAP_BIGINT_TO_VARCHAR_NAME = "MAP BIGINT TO VARCHAR";
    public static final String RETURN_PERSIST_NAME = "RETURN PERSIST";
    public static final String CLIENT_CULTURE_NAME = "CLIENT CULTURE";
    public static final String IGNORE_SCHEMA_NAME = "IGNORE SCHEMA";
    public static final String EXECUTE_STORED_PROC_FOR_SCHEMA_NAME = "EXECUTE STORED PROC FOR SCHEMA";
    public static final String MAX_LOG_FILE_SIZE_NAME = "MAX LOG FILE SIZE";
    public static final String MSACCESS_LINKED_MODE_NAME = "MSACCESS LINKED MODE";
    public static final String SQL_CATALOG_USAGE_NAME = "SQL CATALOG USAGE";
    public static final String SQL_SCHEMA_USAGE_NAME = "SQL SCHEMA USAGE";
    public static final String SQL_SCHEMA_TERM_NAME = "SQL SCHEMA TERM";
    public static final String ENCRYPTION_ALGORITHM_NAME = "ENCRYPTION ALGORITHM";
    public static final String SQL_QUOTE_CHARACTER_NAME = "SQL QUOTE CHARACTER";
    public static final String SQL_FETCH_DIRECTION_NAME = "SQL FETCH DIRECTION";
    public static final String SQL_MAX_TABLE_NAME_LEN_NAME = "SQL MAX TABLE NAME LEN";
    public static final String SQL_MAX_COLUMN_NAME_LEN_NAME = "SQL MAX COLUMN NAME LEN";
    public static final String LIMIT_KEY_SIZE_CAMEL_NAME = "LimitKeySize";
    public static final String MAXIMUM_COLUMN_SIZE_CAMEL_NAME = "MaximumColumnSize";
    public static final String QUERY_CACHE_CAMEL_NAME = "QueryCache";
    public static final String MAP_TO_LONG_VARCHAR_CAMEL_NAME = "MapToLongVarchar";
    public static final String MAP_TO_WVARCHAR_CAMEL_NAME = "MapToWVarchar";
    public static final String MAP_TO_INT_CAMEL_NAME = "MapToInt";
    public static final String MAP_BIGINT_TO_VARCHAR_CAMEL_NAME = "MapBigintToVarchar";
    public static final String RETURN_PERSIST_CAMEL_NAME = "ReturnPersist";
    public static final String CLIENT_CULTURE_CAMEL_NAME = "ClientCulture";
    public static final String IGNORE_SCHEMA_CAMEL_NAME = "IgnoreSchema";
    public static final String EXECUTE_STORED_PROC_FOR_SCHEMA_CAMEL_NAME = "ExecuteStoredProcForSchema";
    public static final String MAX_LOG_FILE_SIZE_CAMEL_NAME = "MaxLogFileSize";
    public static final String MSACCESS_LINKED_MODE_CAMEL_NAME = "MSAccessLinkedMode";
    public static final String SQL_CATALOG_USAGE_CAMEL_NAME = "SqlCatalogUsage";
    public static final String SQL_SCHEMA_USAGE_CAMEL_NAME = "SqlSchemaUsage";
    public static final String SQL_SCHEMA_TERM_CAMEL_NAME = "SqlSchemaTerm";
    public static final String ENCRYPTION_ALGORITHM_CAMEL_NAME = "EncryptionAlgorithm";
    public static final String SQL_QUOTE_CHARACTER_CAMEL_NAME = "SqlQuoteCharacter";
    public static final String SQL_FETCH_DIRECTION_CAMEL_NAME = "SqlFetchDirection";
    public static final String SQL_MAX_TABLE_NAME_LEN_CAMEL_NAME = "SqlMaxTableNameLen";
    public static final String SQL_MAX_COLUMN_NAME_LEN_CAMEL_NAME = "SqlMaxColumnNameLen";
    /**
     * Within this class only the static initializer assigns this flag.
     */
    public static boolean runningInExcel = false;

    /**
     * LimitKeySize and MaximumColumnSize fall back to 0 when the configuration has no entry. The
     * Integer options, encryptionAlgorithm and sqlQuoteCharacter stay null until something sets
     * them.
     */
    public OdbcConnectionAttributes()
    {
        limitKeySize = lookupIntValue("LimitKeySize", 0);
        maximumColumnSize = lookupIntValue("MaximumColumnSize", 0);
        // Both start at -1, and buildProperty reports -1 unchanged if no value is ever read or
        // applied.
        queryCache = -1;
        longVarcharSize = -1;
        mapToWVarchar = true;
        mapToInt = false;
        mapBigintToVarchar = false;
        returnPersist = true;
        ignoreSchema = false;
        executeStoredProcForSchema = false;
        maxLogFileSize = null;
        clientCulture = null;
        msAccessLinkedMode = null;
        sqlCatalogUsage = null;
        sqlSchemaUsage = null;
        sqlSchemaTerm = "schema"; // implicit default value
        sqlQuoteCharacter = null;
    }

    public int getLimitKeySize()
    {
        return limitKeySize;
    }

    public int getMaximumColumnSize()
    {
        return maximumColumnSize;
    }

    public int getQueryCache()
    {
        return queryCache;
    }

    public int getLongVarcharSize()
    {
        return longVarcharSize;
    }

    /**
     * setMapToWVarchar changes only the field, so it has no visible effect while globalOverride is
     * TRUE.
     */
    public boolean isMapToWVarchar()
    {
        if(globalOverride != null && globalOverride)
            return false;
        else
            return mapToWVarchar;
    }

    public void setMapToWVarchar(boolean flag)
    {
        mapToWVarchar = flag;
    }

    public boolean isMapToInt()
    {
        return mapToInt;
    }

    /**
     * Returns true regardless of the field while globalOverride is TRUE.
     */
    public boolean isMapBigintToVarchar()
    {
        if(globalOverride != null && globalOverride)
            return true;
        else
            return mapBigintToVarchar;
    }

    public void setMapBigintToVarchar(boolean flag)
    {
        mapBigintToVarchar = flag;
    }

    public boolean isReturnPersist()
    {
        return returnPersist;
    }

    public boolean isIgnoreSchema()
    {
        return ignoreSchema;
    }

    public boolean isExecuteStoredProcForSchema()
    {
        return executeStoredProcForSchema;
    }

    public String getMaxLogFileSize()
    {
        return maxLogFileSize;
    }

    public String getClientCulture()
    {
        return clientCulture;
    }

    /**
     * Null means the option was never set, and buildProperty reports that as 0.
     */
    public Boolean getMsAccessLinkedMode()
    {
        return msAccessLinkedMode;
    }

    public void setMsAccessLinkedMode(boolean flag)
    {
        msAccessLinkedMode = Boolean.valueOf(flag);
    }

    public Integer getSqlCatalogUsage()
    {
        return sqlCatalogUsage;
    }

    public Integer getSqlSchemaUsage()
    {
        return sqlSchemaUsage;
    }

    public String getSqlSchemaTerm()
    {
        return sqlSchemaTerm;
    }

    public String getEncryptionAlgorithm()
    {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String string)
    {
        encryptionAlgorithm = string;
    }

    public String getSqlQuoteCharacter()
    {
        return sqlQuoteCharacter;
    }

    public void setSqlQuoteCharacter(String string)
    {
        sqlQuoteCharacter = string;
    }

    /**
     * Null until applyProperty or setSqlFetchDirection assigns it, because the constructor leaves
     * it unset.
     */
    public Integer getSqlFetchDirection()
    {
        return sqlFetchDirection;
    }

    public void setSqlFetchDirection(int i)
    {
        sqlFetchDirection = Integer.valueOf(i);
    }

    /**
     * Both name-length limits are null until applyProperty sets them, since no ID or setter
     * reaches them.
     */
    public Integer getSqlMaxTableNameLen()
    {
        return sqlMaxTableNameLen;
    }

    public Integer getSqlMaxColumnNameLen()
    {
        return sqlMaxColumnNameLen;
    }

    /**
     * No property sets a limit on driver connections, so the caller's default applies.
     */
    public Integer getMaxDriverConnections()
    {
        return null;
    }

    /**
     * No setting asks for bulk mode, so statements run their rows one at a time.
     */
    public Boolean getBulkMode()
    {
        return null;
    }

    /**
     * Upper-cases s with the default locale and compares it with each option's spaced and camel
     * names in turn. On the first match it stores the parsed value and returns true; an unknown
     * name returns false and changes nothing. The fallback passed to each parse is what a null
     * value yields, and it can differ from the constructor default. For example, IGNORE SCHEMA
     * with null becomes true though the constructor starts it false, and MAP TO LONG VARCHAR with
     * null becomes 60 rather than -1.
     */
    public boolean applyProperty(String s, String s1)
    {
        String s2 = s.toUpperCase();
        if("LIMIT KEY SIZE".equals(s2) || "LimitKeySize".toUpperCase().equals(s2))
        {
            limitKeySize = parseIntOrDefault(s1, 0);
            return true;
        }
        if("MAXIMUM COLUMN SIZE".equals(s2) || "MaximumColumnSize".toUpperCase().equals(s2))
        {
            maximumColumnSize = parseIntOrDefault(s1, 0);
            return true;
        }
        if("QUERY CACHE".equals(s2) || "QueryCache".toUpperCase().equals(s2))
        {
            queryCache = parseIntOrDefault(s1, -1);
            return true;
        }
        if("MAP TO LONG VARCHAR".equals(s2) || "MapToLongVarchar".toUpperCase().equals(s2))
        {
            longVarcharSize = parseIntOrDefault(s1, 60);
            return true;
        }
        if("MAP TO WVARCHAR".equals(s2) || "MapToWVarchar".toUpperCase().equals(s2))
        {
            mapToWVarchar = parseBoolOrDefault(s1, true);
            return true;
        }
        if("MAP TO INT".equals(s2) || "MapToInt".toUpperCase().equals(s2))
        {
            mapToInt = parseBoolOrDefault(s1, false);
            return true;
        }
        if("MAP BIGINT TO VARCHAR".equals(s2) || "MapBigintToVarchar".toUpperCase().equals(s2))
        {
            mapBigintToVarchar = parseBoolOrDefault(s1, false);
            return true;
        }
        if("RETURN PERSIST".equals(s2) || "ReturnPersist".toUpperCase().equals(s2))
        {
            returnPersist = parseBoolOrDefault(s1, true);
            return true;
        }
        if("IGNORE SCHEMA".equals(s2) || "IgnoreSchema".toUpperCase().equals(s2))
        {
            ignoreSchema = parseBoolOrDefault(s1, true);
            return true;
        }
        if("EXECUTE STORED PROC FOR SCHEMA".equals(s2) || "ExecuteStoredProcForSchema".toUpperCase().equals(s2))
        {
            executeStoredProcForSchema = parseBoolOrDefault(s1, true);
            return true;
        }
        if("MAX LOG FILE SIZE".equals(s2) || "MaxLogFileSize".toUpperCase().equals(s2))
        {
            maxLogFileSize = s1;
            return true;
        }
        if("CLIENT CULTURE".equals(s2) || "ClientCulture".toUpperCase().equals(s2))
        {
            clientCulture = s1;
            return true;
        }
        if("MSACCESS LINKED MODE".equals(s2) || "MSAccessLinkedMode".toUpperCase().equals(s2))
        {
            // This stores a Boolean, so after any match the field is no longer null, even for a
            // null value.
            msAccessLinkedMode = Boolean.valueOf(parseBoolOrDefault(s1, true));
            return true;
        }
        if("SQL CATALOG USAGE".equals(s2) || "SqlCatalogUsage".toUpperCase().equals(s2))
        {
            sqlCatalogUsage = Integer.valueOf(parseIntOrDefault(s1, 0));
            return true;
        }
        if("SQL SCHEMA USAGE".equals(s2) || "SqlSchemaUsage".toUpperCase().equals(s2))
        {
            sqlSchemaUsage = Integer.valueOf(parseIntOrDefault(s1, 0));
            return true;
        }
        if("SQL SCHEMA TERM".equals(s2) || "SqlSchemaTerm".toUpperCase().equals(s2))
        {
            // The schema term is stored as given, while ENCRYPTION ALGORITHM and SQL QUOTE
            // CHARACTER are trimmed.
            sqlSchemaTerm = s1;
            return true;
        }
        if("ENCRYPTION ALGORITHM".equals(s2) || "EncryptionAlgorithm".toUpperCase().equals(s2))
        {
            encryptionAlgorithm = s1.trim();
            return true;
        }
        if("SQL QUOTE CHARACTER".equals(s2) || "SqlQuoteCharacter".toUpperCase().equals(s2))
        {
            sqlQuoteCharacter = s1.trim();
            return true;
        }
        if("SQL FETCH DIRECTION".equals(s2) || "SqlFetchDirection".toUpperCase().equals(s2))
        {
            sqlFetchDirection = Integer.valueOf(parseIntOrDefault(s1, 0));
            return true;
        }
        if("SQL MAX TABLE NAME LEN".equals(s2) || "SqlMaxTableNameLen".toUpperCase().equals(s2))
        {
            sqlMaxTableNameLen = Integer.valueOf(parseIntOrDefault(s1, 0));
            return true;
        }
        if("SQL MAX COLUMN NAME LEN".equals(s2) || "SqlMaxColumnNameLen".toUpperCase().equals(s2))
        {
            sqlMaxColumnNameLen = Integer.valueOf(parseIntOrDefault(s1, 0));
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Dispatches on the numeric ID i. Integer options take the value from Codec.addressAsInt, and
     * flag options are true only when that value is exactly 1, so 2 or -1 read as false. String
     * options go through parameterwriter.readString into a ValueHolder. A null return counts as
     * success, and any other return leaves the field unchanged and yields false. Unknown IDs
     * return false.
     */
    public boolean readPropertyFromBuffer(int i, ByteBuffer bytebuffer, ParameterWriter parameterwriter, NativeManager nativemanager, int j)
    {
        switch(i)
        {
        case 20001: 
            limitKeySize = Codec.addressAsInt(bytebuffer, nativemanager);
            return true;

        case 20002: 
            maximumColumnSize = Codec.addressAsInt(bytebuffer, nativemanager);
            return true;

        case 20003: 
            queryCache = Codec.addressAsInt(bytebuffer, nativemanager);
            return true;

        case 20004: 
            longVarcharSize = Codec.addressAsInt(bytebuffer, nativemanager);
            return true;

        case 20005: 
            mapToWVarchar = Codec.addressAsInt(bytebuffer, nativemanager) == 1;
            return true;

        case 20007: 
            mapToInt = Codec.addressAsInt(bytebuffer, nativemanager) == 1;
            return true;

        case 20006: 
            ValueHolder valueholder = new ValueHolder();
            if(parameterwriter.readString(bytebuffer, -3, 1, valueholder, j) == null)
            {
                clientCulture = (String)valueholder.value;
                return true;
            } else
            {
                return false;
            }

        case 20008: 
            returnPersist = Codec.addressAsInt(bytebuffer, nativemanager) == 1;
            return true;

        case 21001: 
            ignoreSchema = Codec.addressAsInt(bytebuffer, nativemanager) == 1;
            return true;

        case 21002: 
            executeStoredProcForSchema = Codec.addressAsInt(bytebuffer, nativemanager) == 1;
            return true;

        case 21003: 
            ValueHolder valueholder1 = new ValueHolder();
            if(parameterwriter.readString(bytebuffer, -3, 1, valueholder1, j) == null)
            {
                maxLogFileSize = (String)valueholder1.value;
                return true;
            } else
            {
                return false;
            }

        case 21004: 
            msAccessLinkedMode = Boolean.valueOf(Codec.addressAsInt(bytebuffer, nativemanager) == 1);
            return true;

        case 21005: 
            ValueHolder valueholder2 = new ValueHolder();
            if(parameterwriter.readString(bytebuffer, -3, 1, valueholder2, j) == null)
            {
                // Only the encryption algorithm is trimmed on this path; a null string is stored
                // as null.
                encryptionAlgorithm = valueholder2.value != null ? ((String)valueholder2.value).trim() : null;
                return true;
            } else
            {
                return false;
            }
        }
        return false;
    }

    /**
     * Reverses readPropertyFromBuffer for the same 13 IDs. Integers and flags are returned as
     * AVT_Long, with flags as 1 or 0, and strings as AVT_String, possibly null. An unknown ID
     * returns null.
     */
    public AttributeValue buildProperty(int i)
    {
        switch(i)
        {
        case 20001: 
            return new AttributeValue(i, AttributeType.AVT_Long, limitKeySize);

        case 20002: 
            return new AttributeValue(i, AttributeType.AVT_Long, maximumColumnSize);

        case 20003: 
            return new AttributeValue(i, AttributeType.AVT_Long, queryCache);

        case 20004: 
            return new AttributeValue(i, AttributeType.AVT_Long, longVarcharSize);

        case 20005: 
            return new AttributeValue(i, AttributeType.AVT_Long, mapToWVarchar ? 1 : 0);

        case 20007: 
            return new AttributeValue(i, AttributeType.AVT_Long, mapToInt ? 1 : 0);

        case 20006: 
            return new AttributeValue(i, AttributeType.AVT_String, clientCulture);

        case 20008: 
            return new AttributeValue(i, AttributeType.AVT_Long, returnPersist ? 1 : 0);

        case 21001: 
            return new AttributeValue(i, AttributeType.AVT_Long, ignoreSchema ? 1 : 0);

        case 21002: 
            return new AttributeValue(i, AttributeType.AVT_Long, executeStoredProcForSchema ? 1 : 0);

        case 21003: 
            return new AttributeValue(i, AttributeType.AVT_String, maxLogFileSize);

        case 21004: 
            // A null msAccessLinkedMode is reported as 0, the same as false.
            return new AttributeValue(i, AttributeType.AVT_Long, msAccessLinkedMode == null || !msAccessLinkedMode.booleanValue() ? 0 : 1);

        case 21005: 
            return new AttributeValue(i, AttributeType.AVT_String, encryptionAlgorithm);
        }
        return null;
    }

    /**
     * A null s gives i directly, and any exception from StringUtils.parseInt also gives i, so a
     * bad number never propagates as an exception.
     */
    protected int parseIntOrDefault(String s, int i)
    {
        if(s == null)
            return i;
        try
        {
            return StringUtils.parseInt(s, i);
        }
        catch(Exception exception)
        {
            return i;
        }
    }

    /**
     * Same pattern as parseIntOrDefault: null or any exception from StringUtils.toBoolean yields
     * flag.
     */
    protected boolean parseBoolOrDefault(String s, boolean flag)
    {
        if(s == null)
            return flag;
        try
        {
            return StringUtils.toBoolean(s, flag);
        }
        catch(Exception exception)
        {
            return flag;
        }
    }

    /**
     * Walks the cursor from DriverConfig.resolveSetting and returns column 3 of the first row
     * whose column 0 equals s, ignoring case. If no row matches it returns s1. Each call resolves
     * the settings again, so the constructor's two lookups make two passes.
     */
    private String lookupConfigValue(String s, String s1)
    {
        for(ConfigCursor configcursor = DriverConfig.resolveSetting(OdbcInitOptions.instance.propsProvider); configcursor.next();)
            if(StringUtils.equalsIgnoreCase(s, configcursor.getString(0)))
                return configcursor.getString(3);

        return s1;
    }

    /**
     * A missing setting passes null to parseIntOrDefault, which then returns i.
     */
    private int lookupIntValue(String s, int i)
    {
        String s1 = lookupConfigValue(s, null);
        return parseIntOrDefault(s1, i);
    }

    private int limitKeySize;
    private int maximumColumnSize;
    private int queryCache;
    private int longVarcharSize;
    private boolean mapToWVarchar;
    private boolean mapToInt;
    private boolean mapBigintToVarchar;
    private boolean returnPersist;
    private String clientCulture;
    private boolean ignoreSchema;
    private boolean executeStoredProcForSchema;
    private String maxLogFileSize;
    private Boolean msAccessLinkedMode;
    private Integer sqlCatalogUsage;
    private Integer sqlSchemaUsage;
    private String sqlSchemaTerm;
    private String encryptionAlgorithm;
    private String sqlQuoteCharacter;
    private Integer sqlFetchDirection;
    private Integer sqlMaxTableNameLen;
    private Integer sqlMaxColumnNameLen;

    static 
    {
        String s = "";
        if("EXCEL.EXE".equalsIgnoreCase(s) || "Microsoft.Mashup.Container.Loader.exe".equalsIgnoreCase(s))
            runningInExcel = true;
    }
}
