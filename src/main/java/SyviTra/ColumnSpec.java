package SyviTra;

/**
 * The `ColumnSpec` class represents the specification of a column. It includes three properties:
 * - `index`: An integer that represents the index of the column.
 * - `label`: The name or label of the column.
 * - `values`: A string array of values for the column.
 */
class ColumnSpec {
    /**
     * -1 and the empty label and values are the defaults before the column is assigned.
     */
    public int index = -1;
    public String label = "";
    public String[] values = new String[0];
    
}
