/*
 * Base for statement implementations: subclasses must say whether they are read-only and whether
 * they match a set of tables, and must implement bind and invoke. The lifecycle hooks default to
 * doing nothing and fetchTable to null. Static helpers compare table sets, join table names, and
 * run a query expected to return at most one row.
 */
package SyviTra;

abstract class AbstractStatement {
    AbstractStatement() {
    }

    public abstract boolean isReadOnly();

    public abstract boolean matches(TableInfo[] tables);

    public abstract AbstractStatement bind(ProviderSession settings, EngineConnection connection, TableReference columns, BindContext context);

    public abstract Object invoke(String name, BufferList buffers) throws Exception;

    public void open() throws Exception {
    }

    public void close() throws Exception {
    }

    public BufferList fetchTable(ColumnInfo column, String tableName, String schemaName) throws Exception {
        return null;
    }

    public void onStart(BufferList bufferList) throws Exception {
    }

    public void onEnd(BufferList bufferList) throws Exception {
    }

    /**
     * Order is ignored: the lengths must match, and each name in two must be contained in a
     * TableList built from one.
     */
    protected static boolean sameTypes(TableInfo[] one, TableInfo[] two) {
        if(one.length != two.length) {
            return false;
        } else {
            TableList list = new TableList(one);

            for(int i = 0; i < one.length; ++i) {
                if(!list.contains(two[i].getColumnName())) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Joins names with a comma and a space; an empty array gives an empty string.
     */
    protected static String typeNames(TableInfo[] types) {
        StringBuilder b = new StringBuilder();

        for(TableInfo tableInfo : types) {
            if(b.length() > 0) {
                b.append(", ");
            }

            b.append(tableInfo.getColumnName());
        }

        return b.toString();
    }

    // Runs the query and returns its only row, or null when it returns none
    protected static Object[] querySingle(EngineConnection con, String query, Parameters params) throws Exception {
        SessionContext statement = null;
        ResultCursor reader = null;

        Object[] row;
        try {
            statement = con.prepare(new QueryRequest(SqlStatement.parse(query), 1));
            reader = con.execute(statement, params, 0);
            if(!reader.next()) {
                return null;
            }

            row = new Object[reader.getColumns().length];

            for(int i = 0; i < row.length; ++i) {
                row[i] = reader.getValue(i);
            }

            // A second row makes the result ambiguous, so this throws instead of returning the
            // first row.
            if(reader.next()) {
                throw new Exception("More than one record retrieved from Server.");
            }
        } finally {
            // This runs on every exit, including the early null return. The reader is closed
            // before the statement, and close failures are swallowed so they cannot replace the
            // result or an exception already in flight.
            if(reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }

            if(statement != null) {
                try {
                    statement.close();
                } catch (Exception e) {
                }
            }

        }

        return row;
    }
}
