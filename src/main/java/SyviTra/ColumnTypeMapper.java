/*
 * Contract for listing server column types, and for naming, testing and converting values by type
 * code for a given table.
 */
package SyviTra;

public interface ColumnTypeMapper {
    void setCatalog(String catalog);

    ServerDataType[] getColumns();

    String getTypeName(TableInfo table);

    boolean supportsType(TableInfo table, int type);

    Object convert(Object value, TableInfo table, int type);
}
