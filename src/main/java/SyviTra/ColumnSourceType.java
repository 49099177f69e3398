package SyviTra;

/**
 * Where a column's description comes from.
 */
public enum ColumnSourceType
{
    FROM_DATA, 
    FROM_COLUMNS, 
    FROM_SCRIPTINFO;
}
