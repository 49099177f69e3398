/*
 * Answers JDBC-style questions about the parameters of a SQL statement. Every per-parameter query
 * takes a 1-based index. getParameter checks that index with checkIndex against the parameter list
 * size, then looks up the parameter's name among the table's columns. When a column is found,
 * type, precision, scale and nullability come from its TableInfo. Otherwise callers get defaults:
 * type code 12 (java.sql.Types.VARCHAR), precision and scale 0, and unknown nullability.
 */
package SyviTra;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;

/**
 * Retrieves the parameter metadata for a SQL statement that contains
 * parameters that need to be set before execution.
 */
public abstract class ParameterMetaData {
    //..  Data members
    private boolean closed = false;
    /**
     * Column list searched by parameter name; may be null, in which case every lookup yields the
     * defaults.
     */
    private TableList table;
    /**
     * Parameter nodes in statement order; a null list reports zero parameters.
     */
    private List<ParameterNode> columns;

    //..  Protected ctors
    protected ParameterMetaData(List<ParameterNode> variables,
        TableList table) {
        this.columns = variables;
        this.table = table;
    }

    //..  Accessors
    public int getColumnCount() throws SQLException {
        // Without a parameter list there are no parameters.
        if (columns != null)
            return this.columns.size();
        else
            return 0;
    }

    /**
     * An unmatched parameter reports the name of type code 12.
     */
    public String getColumnTypeName(int column) throws SQLException {
        TableInfo intrinsicField = getParameter(column);
        if (intrinsicField != null)
            return SqlTypes.getTypeName(intrinsicField.getDataType());
        else
            return SqlTypes.getTypeName(12);
    }

    /**
     * Ignores the index entirely, so unlike the other accessors it never throws for an
     * out-of-range index.
     */
    public int getNullable(int column) throws SQLException {
        // Always reports nullable.
        return ResultSetMetaData.columnNullable;
    }

    public int getColumnType(int column) throws SQLException {
        TableInfo intrinsicField = getParameter(column);
        if (intrinsicField != null)
            return intrinsicField.getDataType();
        else
            return 12;
    }

    public String getColumnClassName(int column) throws SQLException {
        // Starts at 12 so an unmatched parameter maps to that type's class; a failed class lookup
        // is rethrown as a SQLException.
        int columnType = 12;
        TableInfo intrinsicField = getParameter(column);
        if (intrinsicField != null)
            columnType = intrinsicField.getDataType();
        try {
            return SqlTypeClasses.getClassName(columnType);
        } catch (Exception e) {
            throw SqlExceptions.wrap(e);
        }
    }

    public int getPrecision(int column) throws SQLException {
        TableInfo intrinsicField = getParameter(column);
        if (intrinsicField != null)
            return intrinsicField.getNumericPrecision();
        else
            return 0;
    }

    public int getScale(int column) throws SQLException {
        TableInfo intrinsicField = getParameter(column);
        if (intrinsicField != null)
            return intrinsicField.getNumericScale();
        else
            return 0;
    }

    public int getNullability(int column) throws SQLException {
        TableInfo intrinsicField = getParameter(column);
        if (intrinsicField != null) {
            // Three outcomes: a matched column gives nullable or no-nulls from its TableInfo, and
            // no match gives unknown.
            return intrinsicField.isNullable()
                ? ResultSetMetaData.columnNullable
                : ResultSetMetaData.columnNoNulls;
        } else
            return ResultSetMetaData.columnNullableUnknown;
    }

    /**
     * Always reports not signed.
     *
     * @return <code>false</code> always
     */
    public boolean isSigned(int column) throws SQLException {
        // The index is neither checked nor used.
        return false;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only succeeds when the requested type is this object's class or a supertype of it; any
        // other type throws.
        if (iface.isAssignableFrom(this.getClass()))
            return iface.cast(this);
        throw new SQLException("Cannot unwrap to " + iface.getName());
    }

    //**  Implementation methods

    /**
     * Throws exception if the specified index is out of range for this
     * ParameterMetaData.
     */
    void checkIndex(int index) throws SQLException {
        int parametersCount = getColumnCount();
        // With 3 parameters indexes 1 to 3 pass and 0 or 4 throw; with a null parameter list the
        // count is 0, so every index throws.
        if (index < 1 || index > parametersCount) {
            throw SqlExceptions.create(LicenseException
                .format("Index [{0}] in the parameter metadata is out of range.",
                    index));
        }
    }

    /**
     * Retrieves parameter information for a specified parameter.
     *
     */
    private TableInfo getParameter(int index) throws SQLException {
        checkIndex(index);
        if ((columns != null) && (table != null)) {
            // Shifts the 1-based JDBC index to the 0-based list position, so index 1 reads element
            // 0.
            String columnName = columns.get(index - 1).getName();
            // contains is checked first, so indexOf runs only for names the table holds; any
            // failure in indexOf or get is wrapped as a SQLException.
            if (table.contains(columnName))
                try {
                    return table.get(table.indexOf(columnName, null));
                } catch (Exception e) {
                    throw SqlExceptions.wrap(e);
                }

        }
        return null;
    }

}
