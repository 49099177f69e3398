/*
 * Reads and converts column values, turns values into byte arrays, and normalizes SQL text by
 * parsing it and formatting it again. It also maps a connection's last error to a status and
 * builds prepared SELECT queries from parts. The helpers share no state and work independently of
 * each other: boolean columns are coerced before any typed read, and query text is reformatted
 * only when it parses.
 */
package SyviTra;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;

public class OdbcStatement extends StatementBase
{
    private RowSource _pending;
    private ConnHandle _conn;

    /**
     * The value s stays null unless the column's own type is 16. Any other column goes straight to
     * the typed read at the end. A null boolean returns null at once, without a second read.
     */
    private Object readColumnValue(final ResultRow row, final int column, final int sqlType) throws Exception {
        // Boolean (type 16) columns are converted to 1/0 for the requested numeric target type.
        Object s = null;
        if (16 == row.getColumns()[column].getType()) {
            s = row.getValue(column, 16);
            if (s == null) {
                return null;
            }
        }
        // For example, true with sqlType 5 yields Short 1, and false with -5 yields Long 0. A
        // Boolean paired with a type not listed here falls through and is read a second time with
        // that type.
        if (s instanceof Boolean) {
            switch (sqlType) {
                case 2:
                case 3: {
                    return ((Boolean)s) ? 1.0 : 0.0;
                }
                case 6: {
                    return ((Boolean)s) ? 1.0f : 0.0f;
                }
                case 8: {
                    return ((Boolean)s) ? 1.0 : 0.0;
                }
                case 5: {
                    return ((Boolean)s) ? (short)1 : (short)0;
                }
                case 4: {
                    return ((Boolean)s) ? 1 : 0;
                }
                case -5: {
                    return ((Boolean)s) ? 1L : 0L;
                }
                case -6: {
                    return ((Boolean)s) ? (byte)1 : (byte)0;
                }
                case 16: {
                    return s;
                }
            }
        }
        return row.getValue(column, sqlType);
    }

    /**
     * Returns true only when binary.value was set from a byte array or a string. A byte array is
     * stored as the same reference. Every other case, including exceptions, clears the holder and
     * returns false.
     */
    private boolean toBinary(final Object obj, final int integer, final Locale locale, final ValueHolder<byte[]> binary) {
        Object lhsVal = obj;
        if (lhsVal instanceof byte[]) {
            binary.value = (byte[])(byte[])lhsVal;
            return true;
        }
        try {
            boolean isTemporal = lhsVal instanceof Timestamp || lhsVal instanceof Date || lhsVal instanceof CalendarDate;
            if (isTemporal) {
                final ValueHolder text = new ValueHolder<>();
                // If formatting fails, lhsVal stays a temporal object, so the String check below
                // fails and the method returns false.
                if (this.formatTemporal(lhsVal, integer, locale, text)) {
                    lhsVal = text.value;
                }
            }
            if (lhsVal instanceof String) {
                binary.value = StringUtils.toBytes((String)lhsVal, OptionsStore.getCharset());
                return true;
            }
            binary.value = null;
            return false;
        }
        catch (Exception e) {
            binary.value = null;
            return false;
        }
    }

    /**
     * Null or empty text is returned unchanged. So is text whose parse yields no tree, which means
     * formatting applies only to input that parsed.
     */
    public static String formatQuery(final ConnHandle connHandle, String query, final OdbcOptions odbcOptions) throws Exception {
        if (StringUtils.isNullOrEmpty(query)) {
            return query;
        }
        // statements in escape syntax are passed through unchanged
        if (query.trim().startsWith("{")) {
            return query;
        }
        final SqlNode parseTree = Sql.parseWithContext(query, odbcOptions).getNode();
        if (parseTree != null) {
            final QueryBuilder formatter = QueryBuilder.create(odbcOptions);
            // without options, quote identifiers with the configured quote characters
            if (odbcOptions == null) {
                final DialectRegistry handler = formatter.getEventHandler();
                final String openQuote = SqlConfig.defaults.get(ConnectionOption.IdentifierOpenQuote, "\"");
                final String closeQuote = SqlConfig.defaults.get(ConnectionOption.IdentifierCloseQuote, "\"");
                handler.setQuotePattern(String.valueOf(openQuote) + "%s" + closeQuote);
                formatter.setEventHandler(handler);
            }
            query = formatter.format(parseTree);
        }
        return query;
    }

    /**
     * Returns null when there is no last error. Otherwise it reports the error only if there is no
     * sql or the built row source has flag bit 0x4 set. For example, flags 5 reports it and flags
     * 3 does not.
     */
    private static Status checkError(final ConnHandle connHandle, final Sql sql) {
        if (null == connHandle.getLastError()) {
            return null;
        }
        RowSource cmd = null;
        if (sql != null) {
            try {
                cmd = new ParseTreeBuilder().build(connHandle.getSettings(), sql);
            }
            catch (Exception e) {
                return OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
            }
        }
        if (cmd == null || (cmd.getFlags() & 0x4) > 0) {
            return OdbcConstants.GENERAL_ERROR.withMessage(connHandle.getLastError().getMessage());
        }
        return null;
    }

    private static RowSource createSelectQuery(final ConnectionSettings settings, final Expression indexExpr, final ExpressionList<SelectItem> expressionList, final OrderByClause orderByClause) {
        final SelectStatement node = new SelectStatement(null);
        node.setSource(indexExpr);
        node.setColumns(expressionList);
        node.setOrderBy(orderByClause);
        final RowSource query = new DefaultQuery(false);
        query.setSettings(settings);
        query.setSql(new Sql(null, node, StatementType.SELECT));
        // Settings and SQL are assigned before prepare runs, so the returned query is already
        // prepared.
        query.setKind(1);
        query.prepare();
        return query;
    }
}
