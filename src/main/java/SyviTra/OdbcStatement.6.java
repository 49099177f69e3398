/*
 * Implements the statement side of an ODBC driver over a native connection: it parses and rewrites
 * SQL, works out result-column descriptions, answers catalog queries and clears per-statement
 * state. executeStatement parses text into parsedStatement and lets parseProcedureCall turn call
 * escapes and EXEC/CALL statements into EXEC text with named arguments before checking connection
 * status. getPreparedStatement reads that same parsedStatement, so it must run after parsing.
 * Column records in boundColumns and the two row descriptors are filled by populateColumn and
 * checked by locateRow. clearStatement and closeStatements release the result cursor, converters
 * and helper cursors, and each catalog method builds a filter over a system table, or a list of
 * literal rows, and returns a ResultCursor.
 */
package SyviTra;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

// ODBC statement handle.
public class OdbcStatement extends SqlHandle {
    private OdbcStatementState statementState;
    /**
     * Closed and cleared in closeStatements; a failure while closing is ignored and the field is
     * still nulled.
     */
    private Cursor bookmarks;
    /**
     * Set by getPreparedStatement when the prepared-schema path is tried, and kept only if that
     * cursor reports a schema; closeStatements closes it.
     */
    private Cursor metadataExecutor;
    /**
     * The current result cursor; clearStatement(true) releases it and sets it to null.
     */
    private ResultCursor resultSet;
    /**
     * Cleared by clearStatement and whenever executeStatement catches an exception.
     */
    private Handle handle;
    /**
     * Optional; when set and it maps a column, its answer replaces both the type name and the
     * local type name in populateColumn.
     */
    private ColumnTypeMapper paramSource;
    /**
     * Replaced up to three times while a statement is prepared: by the raw parse, after a brace
     * escape is unwrapped, and after a procedure call is rebuilt.
     */
    private SqlStatement parsedStatement;
    /**
     * Set from the caller's value in executeStatement and reset to 0 by clearStatement.
     */
    private int queryMode;
    /**
     * volatile, so a value written by one thread is seen by another; closeStatements resets it to
     * false.
     */
    private volatile boolean cancelled;
    /**
     * Together with lookupMode, holds where locateRow found a null value with no implicit buffer:
     * the column ordinal here, the row in lookupMode.
     */
    private int currentParam;
    private int lookupMode;
    private SqlDescriptor appRowDescriptor;
    /**
     * When 1, executeStatement creates one implicit row-descriptor record per parameter of the
     * parsed statement.
     */
    private int paramMode;
    private SqlDescriptor implicitAppRowDescriptor;
    private SqlDescriptor boundColumns;
    /**
     * When 1, catalog name arguments become exact patterns; any other value uses normalized
     * patterns.
     */
    private int identifierCase;
    /**
     * Values of 3 or more make the MSysConf rejection use the base-table-not-found state instead
     * of table-not-found.
     */
    private int paramBindState;
    private boolean hasResult;
    /**
     * Read by populateColumn: character and wide-character columns are reported case sensitive
     * only while this is true.
     */
    private boolean closed;

    /**
     * Fills one result-column record from column metadata, and leaves the record untouched when
     * columnInfo is null. The holders act as in/out arguments: the first four are seeded from the
     * source column and handed to populateColumnMetadata, and the last four start empty and are
     * filled by it.
     */
    private void populateColumn(ResultColumn el, TableInfo columnInfo) throws Exception {
        if (columnInfo != null) {
            ValueHolder isWide = new ValueHolder<>(Integer.valueOf(columnInfo.getDataType()));
            ValueHolder size = new ValueHolder<>(Long.valueOf(columnInfo.getColumnSize()));
            ValueHolder flags = new ValueHolder<>(Integer.valueOf(columnInfo.getNumericPrecision()));
            ValueHolder scale = new ValueHolder<>(Short.valueOf((short) columnInfo.getNumericScale()));
            ValueHolder displaySize = new ValueHolder<>();
            ValueHolder mappedCode = new ValueHolder<>();
            ValueHolder fixedWidth = new ValueHolder<>();
            ValueHolder nativeType = new ValueHolder<>();
            OdbcTypeMapper.populateColumnMetadata(isWide, size, flags, scale,
                    displaySize, mappedCode, fixedWidth, nativeType,
                    columnInfo.getDataTypeName(),
                    getConnectionType(), sqlTypeMapping, cTypeMapping, findConnection().getConnProperties());
            String columnName = columnInfo.getColumnName();
            // The label falls back to the column name when it is empty, so a column with label ""
            // and name "id" is labelled "id"; this value also becomes the base column name.
            String catalog2 = columnInfo.getColumnLabel();
            if (StringUtils.isNullOrEmpty(catalog2)) {
                catalog2 = columnName;
            }
            String schema = columnInfo.getTableName();
            String table = columnInfo.getBaseTableName();
            // The base table name falls back to the table name when the source gives none.
            if (StringUtils.isNullOrEmpty(table)) {
                table = schema;
            }
            String literalPrefix = ((ColumnInfo2) nativeType.value).getTypeName();
            String literalSuffix2 = ((ColumnInfo2) nativeType.value).getLocalTypeName();
            // A mapping from paramSource overrides both names reported by the native type; a null
            // answer keeps them.
            if (paramSource != null) {
                String basicType = paramSource.mapTypeName(columnInfo);
                if (basicType != null) {
                    literalPrefix = basicType;
                    literalSuffix2 = basicType;
                }
            }
            Short col_nullable = null;
            // The unsigned flag stays null unless the native type carries an unsigned attribute
            // and the column has an IsUnsigned attribute; then "false" in any letter case gives 0
            // and any other text gives 1.
            if (((ColumnInfo2) nativeType.value).getUnsignedAttribute() != null) {
                String label = columnInfo.getAttribute("IsUnsigned");
                if (label != null) {
                    col_nullable = (short) (StringUtils.equalsIgnoreCase("false", label) ? 0 : 1);
                }
            }
            short typeNonUnicDefault = ((ColumnInfo2) nativeType.value).getSqlType();
            int result;
            // Only character and wide-character types can be case sensitive; every other type
            // reports 0.
            if (!OdbcTypeMapper.isCharType(typeNonUnicDefault) && !OdbcTypeMapper.isWideCharType(typeNonUnicDefault)) {
                result = 0;
            } else {
                result = closed ? 1 : 0;
            }
            // The concise type comes from the holder after mapping, while type below comes from
            // the native type descriptor, so the two can differ.
            el.conciseType = (short) ((Integer) isWide.value).intValue();
            el.caseSensitive = result;
            el.catalogName = columnInfo.getCatalogName();
            el.setAutoUniqueValue(((ColumnInfo2) nativeType.value).getAutoUniqueValue());
            el.displaySize = (Long) displaySize.value;
            el.fixedPrecScale = ((ColumnInfo2) nativeType.value).getFixedPrecScale();
            el.baseColumnName = catalog2;
            el.length = (Long) size.value;
            el.literalPrefix = ((ColumnInfo2) nativeType.value).getLiteralPrefix();
            el.literalSuffix = ((ColumnInfo2) nativeType.value).getLiteralSuffix();
            el.localTypeName = literalSuffix2;
            el.label = catalog2;
            el.name = columnName;
            el.nullable = (short) (columnInfo.isNullable() ? 1 : 0);
            // The radix is narrowed to short before boxing, and a missing radix stays null.
            el.numPrecRadix = ((ColumnInfo2) nativeType.value).getNumPrecRadix() == null ? null : Integer.valueOf(((ColumnInfo2) nativeType.value).getNumPrecRadix().shortValue());
            // The octet length is the value populateColumnMetadata produced, not the column size.
            el.octetLength = (Long) mappedCode.value;
            el.dataPointer = null;
            el.setPrecision(Short.valueOf((short) ((Integer) flags.value).intValue()));
            el.scale = (Short) scale.value;
            el.rowVer = 0;
            el.schemaName = columnInfo.getSchemaName();
            el.searchable = ((ColumnInfo2) nativeType.value).getSearchable();
            el.baseTableName = table;
            el.tableName = schema;
            el.type = typeNonUnicDefault;
            el.typeName = literalPrefix;
            // Read-only columns report 0, all others 1.
            el.updatable = (short) (columnInfo.isReadOnly() ? 0 : 1);
            // Because the label already fell back to the column name, a column is unnamed only
            // when both label and name are empty.
            el.unnamed = (short) (StringUtils.isNullOrEmpty(el.label) ? 1 : 0);
            el.unsigned = col_nullable;
        }
    }

    /**
     * With true, drops each record's converter; with false, keeps it and calls reset on it. Null
     * records and records without a converter are skipped.
     */
    private void releaseColumns(boolean paramBool) {
        for (ResultColumn columnInfo : boundColumns.getRecords()) {
            if (columnInfo != null && columnInfo.getConverter() != null) {
                if (paramBool) {
                    columnInfo.setConverter(null);
                    continue;
                }
                columnInfo.getConverter().reset();
            }
        }
    }

    /**
     * Full clear that also releases the result cursor.
     */
    private void resetState() {
        clearStatement(true);
    }

    /**
     * With true, also releases the result cursor, ignoring any failure, and forgets it; with false
     * the cursor is kept. In both cases the handle, queryMode, bound column records, their
     * converters and hasResult are cleared.
     */
    private void clearStatement(boolean paramBool) {
        if (paramBool) {
            if (resultSet != null) {
                try {
                    resultSet.release();
                } catch (Exception localException) {
                }
            }
            resultSet = null;
        }
        if (handle != null) {
        }
        handle = null;
        queryMode = 0;
        boundColumns.reset();
        // Passing true drops the converters rather than only resetting them.
        releaseColumns(true);
        hasResult = false;
    }

    /**
     * Clears statement state first, then closes the two helper cursors. Each finally block nulls
     * its field even when close throws, so a later call skips that cursor.
     */
    private void closeStatements() {
        resetState();
        cancelled = false;
        if (bookmarks != null) {
            try {
                bookmarks.close();
            } catch (Exception localException1) {
            } finally {
                bookmarks = null;
            }
        }
        if (metadataExecutor != null) {
            try {
                metadataExecutor.close();
            } catch (Exception localException2) {
                return;
            } finally {
                metadataExecutor = null;
            }
        }
    }

    /**
     * Checks every column that has an implicit row-descriptor record against one row. Returns
     * SQL_NO_DATA when an implicit record has no matching application record, or when the
     * application value is null for that row and the implicit record has no buffer; in the second
     * case it first stores the ordinal and row. Returns null when every column passes.
     */
    private SqlResult locateRow(int current_row) {
        List localArrayList = new ArrayList<>();
        for (ResultColumn localObject : implicitAppRowDescriptor.getRecords()) {
            localArrayList.add(localObject);
        }
        for (ResultColumn localObject : (List<ResultColumn>) localArrayList) {
            if (localObject != null) {
                ResultColumn localObject2 = appRowDescriptor.getRecord(localObject.getOrdinal(), false);
                ResultColumn localObject3 = implicitAppRowDescriptor.getRecord(localObject.getOrdinal(), false);
                if (localObject3 != null && localObject2 == null) {
                    return OdbcConstants.SQL_NO_DATA;
                }
                // For example, a null at row 3 in column 2 with no buffer on implicit record 2
                // sets currentParam to 2 and lookupMode to 3.
                if (localObject2 != null && localObject2.isNullValue(current_row) && localObject3 != null && localObject3.buffer == null) {
                    currentParam = localObject.getOrdinal();
                    lookupMode = current_row;
                    return OdbcConstants.SQL_NO_DATA;
                }
            }
        }
        return null;
    }

    // Describes the result columns of a statement without running it against the data.
    private Handle getPreparedStatement(SqlStatement input) throws Exception {
        // Null input has no columns to describe.
        if (input == null) {
            return null;
        }
        ConnectionSettings4 local = findConnection().getNativeConnection();
        FetcherFactory fetcherFactory = local.getFetcherFactory();
        ConnectionSettings6 ctx = findConnection().getNativeConnection().getSqlContext();
        // First choice: when the connection allows prepared statements and can report a prepared
        // query's schema, that schema is returned directly and metadataExecutor keeps the cursor;
        // without a schema the field is cleared and the later paths are tried.
        if (local.getBooleanProperty("AllowPreparedStatement", false) && local.hasCapability(ConnectionOption.SupportPreparedQuerySchema, true)) {
            metadataExecutor = fetcherFactory.createCursor(local, 1, input.getSql());
            metadataExecutor.prepare();
            if (metadataExecutor.getSchema() != null) {
                return metadataExecutor.getSchema();
            }
            metadataExecutor = null;
        }
        // EXEC statements, when exec metadata is enabled, run through executeParsed and are
        // described from the columns of the returned result, which is released even if building
        // the handle fails.
        if (parsedStatement.getType() == StatementType.EXEC && findConnection().getConnProperties().isExecMetadataEnabled()) {
            ValueHolder schemaOut = new ValueHolder<>(Integer.valueOf(1));
            ValueHolder resultSet = new ValueHolder<>();
            executeParsed(parsedStatement, 0, 2, true, resultSet, schemaOut);
            try {
                return new Handle(BufferFactory.fromColumns(((ResultCursor) resultSet.value).getColumnInfo()), null);
            } finally {
                try {
                    ((ResultCursor) resultSet.value).release();
                } catch (Exception localException2) {
                }
            }
        }
        // For data changing statements, build a query over the affected columns of the target table
        String sql = null;
        // A SELECT is used as parsed, with its text taken from parsedStatement rather than input.
        if (input.asSelect() != null) {
            sql = parsedStatement.getSql();
        } else if (input.asInsert() != null) {
            // For an INSERT the select lists exactly the inserted columns of the target table.
            ColumnList m = new ColumnList<>();
            m.addAll(parsedStatement.getNode().getColumns());
            SelectBuilder builder = new SelectBuilder(ctx);
            builder.setTable(parsedStatement.getNode().getTarget());
            builder.setColumns((ColumnList) m.clone());
            // With no columns no query is built and sql stays null, which leads to the log entry
            // and null return below.
            if (builder.getColumns().size() > 0) {
                sql = SqlDialect.create(ctx).buildSelect(builder);
            }
        } else if (input.asUpdate() != null) {
            // For an UPDATE the select lists the assigned columns followed by the columns named in
            // the WHERE clause, so UPDATE t SET a = ? WHERE b = ? yields a select of a and b from
            // t.
            ArrayList m = new ArrayList<>();
            ExpressionFactory.collectColumns((Condition) parsedStatement.getNode().getWhere(), (List) m);
            ColumnList expr_list = new ColumnList<>();
            expr_list.addAll(parsedStatement.getNode().getColumns());
            expr_list.addAll(m);
            SelectBuilder builder = new SelectBuilder(ctx);
            builder.setTable(parsedStatement.getNode().getTarget());
            builder.setColumns((ColumnList) expr_list.clone());
            if (builder.getColumns().size() > 0) {
                sql = SqlDialect.create(ctx).buildSelect(builder);
            }
        } else if (input.asDelete() != null) {
            // For a DELETE only the WHERE columns are selected, so a DELETE whose condition names
            // no column leaves sql null.
            ArrayList m = new ArrayList<>();
            ExpressionFactory.collectColumns((Condition) parsedStatement.getNode().getWhere(), (List) m);
            ColumnList expr_list = new ColumnList<>();
            expr_list.addAll(m);
            SelectBuilder builder = new SelectBuilder(ctx);
            builder.setTable(parsedStatement.getNode().getTarget());
            builder.setColumns((ColumnList) expr_list.clone());
            if (builder.getColumns().size() > 0) {
                sql = SqlDialect.create(ctx).buildSelect(builder);
            }
        } else if (input.getNode() != null) {
            sql = null;
        } else if (findConnection().getNativeConnection().supportsOption(ConnectionOption.SupportSchemaOnlyQuery)) {
            sql = input.getSql();
        }
        if (StringUtils.isNullOrEmpty(sql)) {
            logMessage(5, "SQLPrepare", "Unable to prepare for the statement: {0}", new Object[]{parsedStatement.getSql()});
            return null;
        }
        // The derived query runs with mode 2 and its current result supplies the column list; that
        // result is released in finally whatever happens.
        Cursor exc = fetcherFactory.createCursor(local, 1, sql);
        exc.execute(2);
        ResultCursor result = exc.fetchResult(exc.getCurrentId());
        try {
            return new Handle(BufferFactory.fromColumns(result.getColumnInfo()), null);
        } finally {
            try {
                result.release();
            } catch (Exception localException1) {
            }
        }
    }

    /**
     * Parses and prepares statement text, returning null on success or an error result. An error
     * from the procedure rewrite is kept as the return value but does not stop the method; an
     * error from resolveStatus returns at once in its place.
     */
    private SqlResult executeStatement(String sql, int defaultMetadata) {
        SqlResult localSQLRETURN = null;
        parsedStatement = SqlStatement.parseWithContext(sql, findConnection().getNativeConnection().getSqlContext());
        boolean unsupportedMetadata = findConnection().getNativeConnection().isParsingDisabled();
        queryMode = defaultMetadata;
        if (!unsupportedMetadata) {
            try {
                parseProcedureCall(sql);
                // For paramMode 1, implicit records 1 through n are created for n parameters, for
                // example ordinals 1, 2 and 3 for a call with three parameters.
                if (paramMode == 1 && parsedStatement != null) {
                    int currentColumn = 0;
                    ColumnList outputParams = parsedStatement.getNode().getParameters();
                    for (int i = 0; i < outputParams.size(); ++i) {
                        implicitAppRowDescriptor.getRecord(currentColumn + 1, true);
                        currentColumn++;
                    }
                }
            } catch (Exception localException) {
                // The error is recorded but execution goes on to the status check.
                localSQLRETURN = OdbcConstants.SYNTAX_ERROR.withMessage(localException.toString());
            }
        }
        SqlResult err = resolveStatus(findConnection(), parsedStatement);
        if (err != null) {
            return err;
        }
        try {
            // A SELECT from the MSysConf table is rejected, but it first switches on the global
            // override and, if linked mode is still undecided, decides it.
            if (parsedStatement != null && parsedStatement.asSelect() != null && isMSysConfQuery(parsedStatement.asSelect())) {
                ConnectionProperties2.globalOverride = true;
                if (findConnection().getConnProperties().getMsAccessLinkedMode() == null) {
                    findConnection().getConnProperties().setMsAccessLinkedMode(false);
                    // Linked mode is turned on when SupportAccessLinkedMode is true or absent and
                    // either the default config lacks multiple-id select support or
                    // UseCacheInAccessLinkedMode is true; otherwise it stays false.
                    if (StringUtils.toBoolean(findConnection().getNativeConnection().getProperty("SupportAccessLinkedMode"), true)
                            && (!SqlConfig.defaults.supports(ConnectionOption.SupportsAccessMultipleIdSelect)
                            || StringUtils.toBoolean(findConnection().getNativeConnection().getProperty("UseCacheInAccessLinkedMode"), false))) {
                        findConnection().getConnProperties().setMsAccessLinkedMode(true);
                    }
                }
                String message = "The MSysConf table is not supported by this ODBC driver.";
                localSQLRETURN = paramBindState >= 3 ? OdbcConstants.BASE_TABLE_NOT_FOUND.withMessage(message)
                        : OdbcConstants.TABLE_NOT_FOUND.withMessage(message);
            }
            // globalOverride is read through the class, so once set it changes this connection's
            // type mapping on every later statement, whether or not that statement is an MSysConf
            // query.
            if (ConnectionProperties2.globalOverride != null && ConnectionProperties2.globalOverride) {
                findConnection().getConnProperties().setMapToWVarchar(false);
                findConnection().getConnProperties().setMapBigintToVarchar(true);
            }
        } catch (Exception ex) {
            handle = null;
            localSQLRETURN = OdbcConstants.SYNTAX_ERROR.withMessage(ex.toString());
            // Errors other than AuthException get a result built from the syntax-error state and
            // code, using the default message when the exception has none; an AuthException keeps
            // the exception text.
            if (!(ex instanceof AuthException)) {
                localSQLRETURN = new SqlResult(OdbcConstants.SYNTAX_ERROR.getState(), OdbcConstants.SYNTAX_ERROR.getNativeCode(),
                        ex.getMessage() == null ? OdbcConstants.SYNTAX_ERROR.getMessage() : ex.toString());
            }
        }
        return localSQLRETURN;
    }

    // Rewrites an escaped call or EXEC/CALL statement into a call with named parameters.
    private void parseProcedureCall(String sql) throws Exception {
        // Nothing is rewritten when parsing is disabled.
        if (findConnection().getNativeConnection().isParsingDisabled()) {
            return;
        }
        // Only text the parser could not classify is checked for the ODBC brace escape.
        if (parsedStatement.getType() == StatementType.UNKNOWN) {
            TokenReader session = new TokenReader(sql);
            Token tm = session.readToken();
            if (tm.text.equals("{")) {
                sql = sql.trim();
                sql = removePrefix(sql, "{");
                sql = removeSuffix(sql, "}");
                Token[] tez = session.readTokens(2);
                // A return-value marker is dropped, so {? = call p(?)} becomes call p(?) before it
                // is parsed again.
                if (tez[0].matches("?") && tez[1].matches("=")) {
                    sql = removePrefix(sql.trim(), "?").trim();
                    sql = removePrefix(sql, "=").trim();
                }
                parsedStatement = SqlStatement.parseWithContext(sql, findConnection().getNativeConnection().getSqlContext());
            }
        }
        StatementType type = parsedStatement.getType();
        if (type == StatementType.EXEC || type == StatementType.CALL) {
            SqlNode clc = parsedStatement.getNode();
            ColumnList params = new ColumnList<>();
            // Positional arguments are matched to the procedure's parameters by index: arguments
            // beyond the known parameters are ignored, and parameters without an argument are left
            // out.
            if (clc instanceof ProcedureNode) {
                ColumnList ptypes = clc.getParameters();
                ColumnDesc[] cdl = getProcedureParams(clc.getTarget(), false);
                if (cdl != null) {
                    for (int i = 0; i < cdl.length; i++) {
                        ColumnDesc colDesc = cdl[i];
                        ConstantNode node = i < ptypes.size() ? (ConstantNode) ptypes.get(i) : null;
                        if (node != null) {
                            String pname = colDesc.getName();
                            // A parameter marker becomes an @-prefixed name and a literal keeps
                            // its text; with parameters A and B and arguments (?, 5), A is bound
                            // to @A and B to 5.
                            if (node.isParameter()) {
                                pname = "@" + pname;
                                params.add(new ParamBinding(colDesc.getName(), new ConstantNode(pname)));
                            } else {
                                params.add(new ParamBinding(colDesc.getName(), new ConstantNode(node.getText())));
                            }
                        }
                    }
                } else {
                    throw ErrorFactory.create("The procedure '{0}' does not exist.", clc.getTarget());
                }
            } else if (clc instanceof ExecProcedure) {
                // A call that already names its arguments only needs the procedure to exist; the
                // names come from the call itself.
                ColumnDesc[] cdl = getProcedureParams(clc.getTarget(), false);
                if (cdl == null) {
                    throw ErrorFactory.create("The procedure '{0}' does not exist.", clc.getTarget());
                }
                for (Expression p : clc.getColumns()) {
                    ConstantNode ptype = (ConstantNode) p.getValue();
                    String pname = p.getName();
                    if (ptype.isParameter()) {
                        pname = "@" + pname;
                        params.add(new ParamBinding(p.getName(), new ConstantNode(pname)));
                    } else {
                        params.add(new ParamBinding(p.getName(), new ConstantNode(ptype.getText())));
                    }
                }
            } else {
                // Any other node means the parse failed, so its error is raised.
                throw parsedStatement.getError();
            }
            ExecProcedure pc = new ExecProcedure(clc.getTarget(), params, findConnection().getNativeConnection().getSqlContext());
            // The rebuilt EXEC is rendered by the default dialect and parsed again, so later steps
            // see the named form.
            parsedStatement = SqlStatement.parseWithContext(SqlDialect.createDefault().buildExec(pc), findConnection().getNativeConnection().getSqlContext());
        }
        // A parse error in the final statement is raised even when no rewrite happened.
        if (parsedStatement.getError() != null) {
            throw parsedStatement.getError();
        }
    }

    /**
     * Failures are logged and turned into null, or into an empty array when throwException is
     * true; callers here pass false and treat null as a missing procedure.
     */
    private ColumnDesc[] getProcedureParams(Expression2 name, boolean throwException) {
        try {
            return this.findConnection().getNativeConnection().getProcedureParameters(
                    name.getCatalog(), name.getSchema(),
                    name.getName());
        } catch (Exception ex) {
            logMessage(4, null, "Error: GetProcedureParameters, '{0}' ", new Object[]{ex.toString()});
            return throwException ? new ColumnDesc[0] : null;
        }
    }

    /**
     * When the first holder is empty and the second holds one fixed name, both are replaced with
     * the connection's product and server names; otherwise both stay as they are.
     */
    private void applyDefaultNames(ValueHolder<String> ss, ValueHolder<String> cs) {
        if (ss.value == null && "CData".equals(cs.value)) {
            ss.value = findConnection().getProductName();
            cs.value = findConnection().getServerName();
        }
    }

    private String addAtPrefix(String columnName) {
        return stripAffixes(columnName, "@");
    }

    /**
     * Lists catalogs as literal rows of five values with the name in the first slot, run through
     * MetadataQuery with the tableColumns layout. When bit 1 of the catalog usage flags is clear
     * no rows are added.
     */
    private ResultCursor getCatalogs() throws Exception {
        Vector arrayList = new Vector<>();
        if ((findConnection().getCatalogUsage() & 1) > 0) {
            for (DataTypeInfo info : findConnection().getNativeConnection().getCatalogs()) {
                Vector values = new Vector<>();
                values.add(info.getName());
                values.add(null);
                values.add(null);
                values.add(null);
                values.add(null);
                arrayList.add(values);
            }
        }
        return new MetadataQuery(findConnection().getNativeConnection()).execute(MetadataQuery.tableColumns, arrayList).getResults();
    }

    /**
     * Returns one row per schema from getSchemas, with the schema name in the second of five
     * slots; no rows are added unless bit 1 of the schema usage flags is set.
     */
    private ResultCursor getTablePrivileges(String paramColumnName) throws Exception {
        Vector arrayList = new Vector<>();
        if ((findConnection().getSchemaUsage() & 1) > 0) {
            for (TableEntry info : findConnection().getNativeConnection().getSchemas(paramColumnName)) {
                Vector values = new Vector<>();
                values.add(null);
                values.add(info.getName());
                values.add(null);
                values.add(null);
                values.add(null);
                arrayList.add(values);
            }
        }
        return new MetadataQuery(findConnection().getNativeConnection()).execute(MetadataQuery.tableColumns, arrayList).getResults();
    }

    /**
     * Collects the table types and then the view types into rows of the same five-slot shape, so
     * table types come first.
     */
    private ResultCursor getTypeList() throws Exception {
        Vector arrayList = new Vector<>();
        ObjectNames objects = findConnection().getNativeConnection().getObjectNames();

        // the type name goes into the fourth column
        for (String name : objects.getTableTypes()) {
            Vector values = new Vector<>();
            values.add(null);
            values.add(null);
            values.add(null);
            values.add(name);
            values.add(null);
            arrayList.add(values);
        }

        for (String name : objects.getViewTypes()) {
            Vector values = new Vector<>();
            values.add(null);
            values.add(null);
            values.add(null);
            values.add(name);
            values.add(null);
            arrayList.add(values);
        }

        return new MetadataQuery(findConnection().getNativeConnection()).execute(MetadataQuery.tableColumns, arrayList).getResults();
    }

    /**
     * Builds an AND filter over sys_tables from LIKE patterns; a null or empty pattern adds no
     * condition.
     */
    private ResultCursor getTables(String paramCatName, String paramSchName, String paramName, String[] tableTypes) throws Exception {
        // identifierCase 1 treats names as exact patterns; any other value normalizes them.
        String catName = identifierCase == 1 ? StringUtils.toExactPattern(paramCatName) : StringUtils.toNormalizedPattern(paramCatName);
        String schName = identifierCase == 1 ? StringUtils.toExactPattern(paramSchName) : StringUtils.toNormalizedPattern(paramSchName);
        String tableName = identifierCase == 1 ? StringUtils.toExactPattern(paramName) : StringUtils.toNormalizedPattern(paramName);

        ColumnList cols = new ColumnList<>();

        cols.add(new ParamBinding("CatalogName"));
        cols.add(new ParamBinding("SchemaName"));
        cols.add(new ParamBinding("TableName"));
        cols.add(new ParamBinding("TableType"));
        cols.add(new ParamBinding("Description"));

        ArrayList conds = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(catName)) {
            conds.add(ExpressionFactory.compare("CatalogName", ComparisonOperator.LIKE, catName));
        }

        if (!StringUtils.isNullOrEmpty(schName)) {
            conds.add(ExpressionFactory.compare("SchemaName", ComparisonOperator.LIKE, schName));
        }

        if (!StringUtils.isNullOrEmpty(tableName)) {
            conds.add(ExpressionFactory.compare("TableName", ComparisonOperator.LIKE, tableName));
        }

        // One type is compared for equality after single quotes are stripped; several types add an
        // IN list and also an OR of equality tests, so {'TABLE', 'VIEW'} adds both forms.
        if (tableTypes != null && tableTypes.length > 0) {

            if (tableTypes.length == 1) {
                conds.add(ExpressionFactory.compare("TableType", ComparisonOperator.EQUAL, stripAffixes(tableTypes[0], "'")));
            } else {
                conds.add(ExpressionFactory.in("TableType", tableTypes, '\''));
            }

            ArrayList typesConds = new ArrayList<>();

            for (int index = 0; index < tableTypes.length; index++) {
                typesConds.add(ExpressionFactory.compare("TableType", ComparisonOperator.EQUAL, stripAffixes(tableTypes[index], "'")));
            }

            conds.add(ExpressionFactory.combine(typesConds, LogicalOperator.Or));
        }

        OrderByClause where = ExpressionFactory.combine(conds, LogicalOperator.And);
        return createQuery(findConnection().getNativeConnection(), Expression2.forName("sys_tables").resolve(), cols, where).fetch(Parameters2.DEFAULT);
    }

    /**
     * Uses the same pattern handling as getTables plus a LIKE filter on the column name; the
     * selected columns fix the order of the returned fields.
     */
    private ResultCursor getColumns(String paramCatName, String paramSchName, String paramName, String paramColumnName) throws Exception {
        String catName = identifierCase == 1 ? StringUtils.toExactPattern(paramCatName) : StringUtils.toNormalizedPattern(paramCatName);
        String schName = identifierCase == 1 ? StringUtils.toExactPattern(paramSchName) : StringUtils.toNormalizedPattern(paramSchName);
        String tableName = identifierCase == 1 ? StringUtils.toExactPattern(paramName) : StringUtils.toNormalizedPattern(paramName);
        String colName = identifierCase == 1 ? StringUtils.toExactPattern(paramColumnName) : StringUtils.toNormalizedPattern(paramColumnName);

        ColumnList cols = new ColumnList<>();

        cols.add(new ParamBinding("CatalogName"));
        cols.add(new ParamBinding("SchemaName"));
        cols.add(new ParamBinding("TableName"));
        cols.add(new ParamBinding("ColumnName"));
        cols.add(new ParamBinding("IsKey"));
        cols.add(new ParamBinding("IsNullable"));
        cols.add(new ParamBinding("Ordinal"));
        cols.add(new ParamBinding("DataType"));
        cols.add(new ParamBinding("DataTypeName"));
        cols.add(new ParamBinding("Length"));
        cols.add(new ParamBinding("NumericPrecision"));
        cols.add(new ParamBinding("NumericScale"));
        cols.add(new ParamBinding("Description"));
        cols.add(new ParamBinding("IsPseudoColumn"));

        ArrayList conds = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(catName)) {
            conds.add(ExpressionFactory.compare("CatalogName", ComparisonOperator.LIKE, catName));
        }

        if (!StringUtils.isNullOrEmpty(schName)) {
            conds.add(ExpressionFactory.compare("SchemaName", ComparisonOperator.LIKE, schName));
        }

        if (!StringUtils.isNullOrEmpty(tableName)) {
            conds.add(ExpressionFactory.compare("TableName", ComparisonOperator.LIKE, tableName));
        }

        if (!StringUtils.isNullOrEmpty(colName)) {
            conds.add(ExpressionFactory.compare("ColumnName", ComparisonOperator.LIKE, colName));
        }

        OrderByClause where = ExpressionFactory.combine(conds, LogicalOperator.And);

        return createQuery(findConnection().getNativeConnection(), Expression2.forName("sys_tablecolumns").resolve(), cols, where).fetch(Parameters2.DEFAULT);
    }

    /**
     * Unlike the table and column lookups, names here are matched with EQUAL and passed on without
     * pattern conversion; empty names add no condition.
     */
    private ResultCursor getPrimaryKeys(String paramCatName, String paramSchName, String paramName) throws Exception {
        ColumnList cols = new ColumnList<>();

        cols.add(new ParamBinding("CatalogName"));
        cols.add(new ParamBinding("SchemaName"));
        cols.add(new ParamBinding("TableName"));
        cols.add(new ParamBinding("ColumnName"));
        cols.add(new ParamBinding("KeySeq"));
        cols.add(new ParamBinding("KeyName"));

        ArrayList conds = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(paramCatName)) {
            conds.add(ExpressionFactory.compare("CatalogName", ComparisonOperator.EQUAL, paramCatName));
        }

        if (!StringUtils.isNullOrEmpty(paramSchName)) {
            conds.add(ExpressionFactory.compare("SchemaName", ComparisonOperator.EQUAL, paramSchName));
        }

        if (!StringUtils.isNullOrEmpty(paramName)) {
            conds.add(ExpressionFactory.compare("TableName", ComparisonOperator.EQUAL, paramName));
        }

        OrderByClause where = ExpressionFactory.combine(conds, LogicalOperator.And);
        return createQuery(findConnection().getNativeConnection(), Expression2.forName("sys_primarykeys").resolve(), cols, where).fetch(Parameters2.DEFAULT);
    }

    // A key type of 2 asks for the keys exported by the table, anything else for the imported ones.
    private ResultCursor getForeignKeys(String paramCatName, String paramSchName, String paramName, int foreignKeyType) throws Exception {
        ColumnList cols = new ColumnList<>();

        cols.add(new ParamBinding("CatalogName"));
        cols.add(new ParamBinding("SchemaName"));
        cols.add(new ParamBinding("TableName"));
        cols.add(new ParamBinding("ColumnName"));
        cols.add(new ParamBinding("PrimaryKeyName"));
        cols.add(new ParamBinding("ForeignKeyName"));
        cols.add(new ParamBinding("ReferencedCatalogName"));
        cols.add(new ParamBinding("ReferencedSchemaName"));
        cols.add(new ParamBinding("ReferencedTableName"));
        cols.add(new ParamBinding("ReferencedColumnName"));
        cols.add(new ParamBinding("KeySeq"));

        ArrayList conds = new ArrayList<>();
        // Exported keys are filtered on the referenced table's names and imported keys on the
        // owning table's names; the key type condition is added either way, so the filter is never
        // empty.
        if (2 == foreignKeyType) {
            if (!StringUtils.isNullOrEmpty(paramCatName)) {
                conds.add(ExpressionFactory.compare("ReferencedCatalogName", ComparisonOperator.EQUAL, paramCatName));
            }

            if (!StringUtils.isNullOrEmpty(paramSchName)) {
                conds.add(ExpressionFactory.compare("ReferencedSchemaName", ComparisonOperator.EQUAL, paramSchName));
            }

            if (!StringUtils.isNullOrEmpty(paramName)) {
                conds.add(ExpressionFactory.compare("ReferencedTableName", ComparisonOperator.EQUAL, paramName));
            }

            conds.add(ExpressionFactory.compare("ForeignKeyType", ComparisonOperator.EQUAL, "FOREIGNKEY_TYPE_EXPORT"));

        } else {

            if (!StringUtils.isNullOrEmpty(paramCatName)) {
                conds.add(ExpressionFactory.compare("CatalogName", ComparisonOperator.EQUAL, paramCatName));
            }

            if (!StringUtils.isNullOrEmpty(paramSchName)) {
                conds.add(ExpressionFactory.compare("SchemaName", ComparisonOperator.EQUAL, paramSchName));
            }

            if (!StringUtils.isNullOrEmpty(paramName)) {
                conds.add(ExpressionFactory.compare("TableName", ComparisonOperator.EQUAL, paramName));
            }

            conds.add(ExpressionFactory.compare("ForeignKeyType", ComparisonOperator.EQUAL, "FOREIGNKEY_TYPE_IMPORT"));
        }

        OrderByClause where = ExpressionFactory.combine(conds, LogicalOperator.And);
        return createQuery(findConnection().getNativeConnection(), Expression2.forName("sys_foreignkeys").resolve(), cols, where).fetch(Parameters2.DEFAULT);
    }
}
