/*
 * Serves the sys_functionparameters metadata table, with one row per procedure parameter.
 * initColumns defines fourteen base columns whose positions equal the COL_ constants. getRows
 * reads the catalog, schema and function name inputs and a column-name filter, then asks the
 * session for parameter descriptions. It turns each matching description into a row of strings
 * sized to the base columns plus any extra fields. A lookup error is rethrown only when
 * shouldRethrow allows it, and otherwise the result is an empty list.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

class ProcedureParameters extends TableBase {

    public static final int COL_CATALOG_NAME = 0;
    public static final int COL_SCHEMA_NAME = 1;
    public static final int COL_FUNCTION_NAME = 2;
    public static final int COL_COLUMN_NAME = 3;
    public static final int COL_COLUMN_TYPE = 4;
    public static final int COL_DATA_TYPE = 5;
    public static final int COL_DATA_TYPE_NAME = 6;
    public static final int COL_NUMERIC_PRECISION = 7;
    public static final int COL_LENGTH = 8;
    public static final int COL_NUMERIC_SCALE = 9;
    public static final int COL_IS_NULLABLE = 10;
    public static final int COL_DESCRIPTION = 11;
    public static final int COL_ORDINAL = 12;
    public static final int COL_SPECIFIC_NAME = 13;
    

    public ProcedureParameters() throws Exception {
        super("sys_functionparameters");
    }

    @Override
    public void initColumns() throws Exception {
        // Array slots must equal the COL_ constants, because getRows fills rows by those
        // constants.
        columns = new ColumnDef[14];
        columns[0] = createColumn(COL_CATALOG_NAME, "CatalogName", 255);
        columns[1] = createColumn(COL_SCHEMA_NAME, "SchemaName", 255);
        columns[2] = createColumn(COL_FUNCTION_NAME, "FunctionName", 512);
        columns[3] = createColumn(COL_COLUMN_NAME, "ColumnName", 512);
        columns[4] = intColumn(COL_COLUMN_TYPE, "ColumnType");
        columns[5] = intColumn(COL_DATA_TYPE, "DataType");
        columns[6] = createColumn(COL_DATA_TYPE_NAME, "DataTypeName", 32);
        columns[7] = intColumn(COL_NUMERIC_PRECISION, "NumericPrecision");
        columns[8] = intColumn(COL_LENGTH, "Length");
        columns[9] = intColumn(COL_NUMERIC_SCALE, "NumericScale");
        columns[10] = booleanColumn(COL_IS_NULLABLE, "IsNullable");
        columns[11] = createColumn(COL_DESCRIPTION, "Description", 512);
        columns[12] = intColumn(COL_ORDINAL, "Ordinal");
        columns[13] = createColumn(COL_SPECIFIC_NAME, "SpecificName", 255);
        
        super.initColumns();
    }

    @Override
    protected ConnectionOption getProcedureType() {
        return ConnectionOption.CustomizedProcedureParameters;
    }

    @Override
    public List<ConnectionConfig> getRows(QueryContext conn, QueryNode root, Parameters inputs) throws Exception {
        ProviderSession s = (ProviderSession) ((QueryContext) conn).getSettings();

        String catalog = getInput(root, "CatalogName", inputs);
        String schema = getInput(root, "SchemaName", inputs);
        String name = getInput(root, "FunctionName", inputs);
        NameFilter colName = getFilter(root, "ColumnName", inputs);
        // A missing or unreadable IsOdbcTypeCode input counts as false, so native type codes are
        // reported.
        boolean oll_odbcTypeCodes = OptionUtils.toBoolean(getInput(root, "IsOdbcTypeCode", inputs), false);

        QueryOptions options = new QueryOptions();
        options.includeOdbcColumns = true;
        options.includeProviderColumns = false;
        options.nativeTypes = true;
        options.includeAll = true;

        ColumnDesc[] cols = null;
        try {
            cols = s.getProcedureParameters(catalog, schema, name);

        } catch (Exception e) {
            // If the error is not rethrown, cols stays null and the method returns an empty list
            // below.
            if (shouldRethrow(conn, e))
                throw e;
        }
        
        if(cols == null){
          return new ArrayList<ConnectionConfig>();
        }

        List entries = new ArrayList();

        ExtraField[] ext = getExtraFields(conn);
        // The row width comes from the merged definitions, so extra fields get slots after the
        // base columns.
        ColumnDef[] cdef = mergeColumns(columns, ext);

        HashMap cmap = toColumnMap(cdef);

        for (int c = 0; c < cols.length; c++) {
            ColumnDesc col = cols[c];

            Vector row = new Vector(cdef.length);
            // setSize pads the vector with nulls, because Vector.set throws for any index at or
            // beyond the current size.
            row.setSize(cdef.length);
            
            // An exact name takes precedence over a pattern, and when the filter has neither,
            // every parameter is kept.
            if (colName.value != null) {
                if (!OptionUtils.nameMatches(colName.value, col.getName()))
                    continue;
            } else if (colName.pattern != null) {
                if (!OptionUtils.patternMatches(colName.pattern, col.getName()))
                    continue;
            }

            row.set(COL_CATALOG_NAME, col.getCatalog());
            row.set(COL_SCHEMA_NAME, col.getSchema());
            row.set(COL_FUNCTION_NAME, col.getProcedureName());
            row.set(COL_COLUMN_NAME, col.getName());

            // Numeric values are stored as strings through concatenation, so every cell in the row
            // is a String or null.
            row.set(COL_COLUMN_TYPE, toColumnType(col.getColumnType()) + "");
            // The same column holds either the ODBC code or the native code, depending on the
            // IsOdbcTypeCode input.
            row.set(COL_DATA_TYPE, (oll_odbcTypeCodes ? toOdbcType(col.getDataType()) : col.getDataType()) + "");
            row.set(COL_DATA_TYPE_NAME, col.getTypeName());

            row.set(COL_NUMERIC_PRECISION, col.getPrecision() + "");
            row.set(COL_LENGTH, col.getLength() + "");
            row.set(COL_NUMERIC_SCALE, col.getScale() + "");
            // A boolean is stored as the text "true" or "false".
            row.set(COL_IS_NULLABLE, col.isNullable() + "");

            row.set(COL_DESCRIPTION, col.getDescription());
            row.set(COL_ORDINAL, col.getOrdinal() + "");
            row.set(COL_SPECIFIC_NAME, col.getSpecificName());
            // Extra fields are filled last, into the slots that follow the fourteen base columns.
            fillExtraFields(ext, row, col);

            // Each row is paired with the shared column map, so every entry resolves column names
            // the same way.
            entries.add(new ClientConfig(new ItemQuery("", new TableData(false, cmap, row, null)), true));
        }

        return entries;

    }

}
