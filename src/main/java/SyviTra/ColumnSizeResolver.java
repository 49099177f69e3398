package SyviTra;

import java.sql.Types;

/**
 * Resolves the column size from a metadata row.
 */
class ColumnSizeResolver extends ColumnValueResolver
{
    /**
     * Built once on the first call to getCachedMetadata and reused afterwards; never reset.
     */
    private TypeInfo cached;

    /**
     * Calculates the applicable column size.
     */
    @Override
    public Object resolveColumnSize(DatabaseContext colDef, ResultCursor row) throws Exception {
        // Declare sql base type.
        int sqlBaseType = Types.VARCHAR;
        // Declare display size.
        int displaySize = 2000;
        // Declare precision.
        int precision = 0;
        // Initialize row wrapper.
        TableList wrap = new TableList(row.getColumns());
        // Extract sql base type id.
        int i = wrap.indexOf("DataType", null);
        // Check index.
        if (i > -1)
            // Extract sql base type id as integer.
            sqlBaseType = (Integer) row.getValue(i, Types.INTEGER);
        // Extract display size offset.
        i = wrap.indexOf("DisplaySize", null);
        // Check index.
        if (i > -1)
            // Extract display size as string, and parse it.
            displaySize = StringUtils.parseInt(
                    (String) row.getValue(i, Types.VARCHAR), -1);
        // Extract numeric precision offset.
        i = wrap.indexOf("NumericPrecision", null);
        // Check index.
        if (i > -1)
            // Extract precision to return.
            precision = StringUtils.parseInt(
                    (String) row.getValue(i, Types.VARCHAR), -1);
        // Check display size.
        if (displaySize > -1) {
            // Select by SQL base type.
            switch (sqlBaseType) {
                // Numeric types report their precision rather than a display size, so a row with
                // DisplaySize 10 and NumericPrecision 19 yields 19.
                case Types.TINYINT:
                case Types.BIGINT:
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.INTEGER:
                case Types.SMALLINT:
                case Types.FLOAT:
                case Types.DOUBLE:
                    // Return precision.
                    return precision;
                // These types, and any type not listed, report the display size; the explicit list
                // and default give the same result.
                case Types.LONGVARBINARY:
                case Types.VARBINARY:
                case Types.BINARY:
                case Types.VARCHAR:
                case Types.BOOLEAN:
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                case Types.OTHER:
                case Types.JAVA_OBJECT:
                case Types.BLOB:
                    // Return display size.
                    return displaySize;
                // Types not named above, such as CHAR or CLOB, also fall back to the display size.
                default:
                    return displaySize;
            }
        }
        // Default to null.
        return null;
    }

    /**
     * Computes and caches the type descriptor, if it's not already cached.
     */
    @Override
    public TypeInfo getCachedMetadata(DatabaseContext colDef) throws Exception {
        // Check metadata.
        if (cached == null) {
            // Derive metadata.
            int[] type = TypeSizeCalculator.calculate(colDef.getSession(), Types.INTEGER, null, null, null, false);
            // Initialize metadata wrapper.
            cached = new TypeInfo(Types.INTEGER, type[0], type[1], type[2]);
        }
        // Return cached metadata.
        return cached;
    }
}
