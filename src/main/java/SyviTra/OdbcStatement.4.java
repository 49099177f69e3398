/*
 * Implements the statement-level part of an ODBC-style call surface: scroll options, several
 * catalog calls that build synthetic result sets, row counting, descriptor resets, closing, and
 * helpers for parameter names and generated inserts. The catalog methods share one pattern: log
 * the call, clear diagnostics, decode each name buffer through ParamParser.decodeString, run a
 * metadata query, then filter or reshape each row into a Vector record. Those records are wrapped
 * by MetadataQuery into m_oRowsSource, and its column definitions are published through
 * setResultColumns. m_oRowsSource is the state shared across the file: the catalog methods replace
 * it, getRowCount reads it, and close2 closes it and nulls it. Every failure is turned into a
 * status through checkResult and returned early.
 */
package SyviTra;
import java.nio.ByteBuffer;
import java.util.Vector;

public class OdbcStatement extends Handle {
    private ConnHandle m_oDSN;
    private RowFetcher m_iFetch;
    /**
     * Current result rows. The catalog calls replace it, getRowCount counts it, and close2 closes
     * it and then sets it to null.
     */
    private RowSource m_oRowsSource;
    private ParentHandle m_hParent;
    /**
     * Each descriptor role has an active field and an Auto twin. resetDescriptor points the active
     * field back at its Auto twin when the current descriptor is released.
     */
    private DescHandle m_oAppRowDescriptor;
    private DescHandle m_oAppRowDescriptorAuto;
    private DescHandle m_oAppParamDescriptor;
    private DescHandle m_oAppParamDescriptorAuto;
    private DescHandle m_oImpRowDescriptor;
    private DescHandle m_oImpRowDescriptorAuto;
    private DescHandle m_oImpParamDescriptor;
    private DescHandle m_oImpParamDescriptorAuto;
    /**
     * Read only by setScrollOptions. It picks the value for statement attribute 6 and is itself
     * the value written for attribute 8.
     */
    private int m_lMaxRows;
    /**
     * Released by close2 when present.
     */
    private RowCache m_iParamData;

    /**
     * Validates a keyset size and a concurrency mode against capability bits from the descriptor's
     * getInfo, then writes statement attributes 6, 7, 8 and 9 in that order. A positive status
     * from any step is returned unchanged, so the later attributes are never set once an earlier
     * one fails; 0 means every step succeeded.
     */
    public int setScrollOptions(int fConcurrency, long crowKeyset, int crowRowset, int dwMode) {
        logMessage(9999, "SQLSetScrollOptions", "Handler: {0}, fConcurrency: {1}, crowKeyset: {2}, crowRowset: {3}, codepage: {4}", new Object[]{getGlobalRef(), Integer.valueOf(fConcurrency), Long.valueOf(crowKeyset), Integer.valueOf(crowRowset), Integer.valueOf(dwMode)});
        clearDiagnostics();
        // The getInfo type depends only on crowKeyset. The values 0, -3, -1 and -2 each select a
        // fixed type, and any other keyset larger than the rowset shares the -1 type.
        int fAttrType = -1;
        if (crowKeyset == 0) {
            fAttrType = 147;
        } else if (crowKeyset == -3) {
            fAttrType = 168;
        } else if (crowKeyset == -1) {
            fAttrType = 151;
        } else if (crowKeyset == -2) {
            fAttrType = 145;
        } else if (crowKeyset <= crowRowset) {
            return checkResult(ErrorUtil.ROW_VALUE_OUT_OF_RANGE);
        } else {
            fAttrType = 151;
        }
        // getInfo writes a 4-byte native int into this buffer. A status above zero from it ends
        // the call before any attribute is touched.
        ByteBuffer pValue = ByteBuffer.allocate(4);
        int DAStatus = findDescriptor().getInfo(fAttrType, pValue, (short) 0, null, 0);
        if (DAStatus > 0) {
            return DAStatus;
        }
        // The capability word is read as a bit set. Concurrency 1, 2, 3 and 4 need bits 1, 2, 4
        // and 8, so a word of 5 accepts modes 1 and 3 and rejects 2 and 4.
        int pCaps = Codec.readNativeInt(pValue, 0);
        if (fConcurrency == 1) {
            if ((pCaps & 1) == 0) {
                return checkResult(ErrorUtil.OPTIONAL_FEATURE_NOT_IMPLEMENTED);
            }
        } else if (fConcurrency == 2) {
            if ((pCaps & 2) == 0) {
                return checkResult(ErrorUtil.OPTIONAL_FEATURE_NOT_IMPLEMENTED);
            }
        } else if (fConcurrency == 3) {
            if ((pCaps & 4) == 0) {
                return checkResult(ErrorUtil.OPTIONAL_FEATURE_NOT_IMPLEMENTED);
            }
        } else if (fConcurrency == 4) {
            if ((pCaps & 8) == 0) {
                return checkResult(ErrorUtil.OPTIONAL_FEATURE_NOT_IMPLEMENTED);
            }
        } else {
            // Any concurrency outside 1 to 4 is rejected before any statement attribute is
            // changed.
            return checkResult(ErrorUtil.CONCURRENCY_OUT_OF_RANGE);
        }
        // Attribute 6 takes 0, -3, 1 or 2 when m_lMaxRows is 0, -3, -1 or -2. For other m_lMaxRows
        // values it is written only when crowKeyset exceeds crowRowset, and then the value is 1.
        if (this.m_lMaxRows == 0) {
            int DAStatus2 = setStmtAttr(6, Native.NewDirectByteBuffer(0), 0, dwMode);
            if (DAStatus2 > 0) {
                return DAStatus2;
            }
        } else if (this.m_lMaxRows == -3) {
            int DAStatus3 = setStmtAttr(6, Native.NewDirectByteBuffer(-3), 0, dwMode);
            if (DAStatus3 > 0) {
                return DAStatus3;
            }
        } else if (this.m_lMaxRows == -1) {
            int DAStatus4 = setStmtAttr(6, Native.NewDirectByteBuffer(1), 0, dwMode);
            if (DAStatus4 > 0) {
                return DAStatus4;
            }
        } else if (this.m_lMaxRows == -2) {
            int DAStatus5 = setStmtAttr(6, Native.NewDirectByteBuffer(2), 0, dwMode);
            if (DAStatus5 > 0) {
                return DAStatus5;
            }
        } else if (crowKeyset > crowRowset) {
            int DAStatus6 = setStmtAttr(6, Native.NewDirectByteBuffer(1), 0, dwMode);
            if (DAStatus6 > 0) {
                return DAStatus6;
            }
        }
        // The concurrency value is written as given, since it has already been checked against the
        // capability bits.
        int DAStatus7 = setStmtAttr(7, Native.NewDirectByteBuffer(fConcurrency), 0, dwMode);
        if (DAStatus7 > 0) {
            return DAStatus7;
        }
        // The value written for attribute 8 is m_lMaxRows rather than crowKeyset; crowKeyset only
        // steers the info type, the range check and the attribute 6 choice.
        int DAStatus8 = setStmtAttr(8, Native.NewDirectByteBuffer(this.m_lMaxRows), 0, dwMode);
        if (DAStatus8 > 0) {
            return DAStatus8;
        }
        int DAStatus9 = setStmtAttr(9, Native.NewDirectByteBuffer(crowRowset), 0, dwMode);
        if (DAStatus9 > 0) {
            return DAStatus9;
        }
        return 0;
    }

    /**
     * Builds a special-columns result from the table's column metadata. It decodes the three
     * names, fetches the columns, keeps the rows that pass the identifier-type, nullable and scope
     * filter, maps each kept row's SQL type, and stores an eight-field record per row in
     * m_oRowsSource.
     */
    public int getSpecialColumns(int fIdentifierType, ByteBuffer rgCatalogName, short cbCatalogName, ByteBuffer rgSchemaName, short cbSchemaName, ByteBuffer rgTableName, short cbTableName, int fScope, int fNullable, int dwMode) {
        logMessage(9999, "SQLSpecialColumns", "Handler: {0}, identifierType: {1}, catalogName: {2}, nameLength1: {3}, schemaName: {4}, nameLength2: {5}, tableName: {6}, nameLength3: {7}, scope: {8}, nullable: {9}, codepage: {10}", new Object[]{getGlobalRef(), Integer.valueOf(fIdentifierType), rgCatalogName, Short.valueOf(cbCatalogName), rgSchemaName, Short.valueOf(cbSchemaName), rgTableName, Short.valueOf(cbTableName), Integer.valueOf(fScope), Integer.valueOf(fNullable), Integer.valueOf(dwMode)});
        clearDiagnostics();
        Object rs = null;
        closeStatements();
        ValueHolder iCatInst = new ValueHolder();
        // A null buffer skips decoding and leaves the holder's value unset, and that unset value
        // is what the metadata query receives for the name. A decode failure returns its status at
        // once, so the later names are never read.
        if (null != rgCatalogName) {
            Status iStat = ParamParser.decodeString(rgCatalogName, cbCatalogName, 2, iCatInst, dwMode);
            if (null != iStat) {
                return checkResult(iStat);
            }
        }
        ValueHolder iSchInst = new ValueHolder();
        if (null != rgSchemaName) {
            Status iStat2 = ParamParser.decodeString(rgSchemaName, cbSchemaName, 2, iSchInst, dwMode);
            if (null != iStat2) {
                return checkResult(iStat2);
            }
        }
        ValueHolder iTabInst = new ValueHolder();
        if (null != rgTableName) {
            Status iStat3 = ParamParser.decodeString(rgTableName, cbTableName, 2, iTabInst, dwMode);
            if (null != iStat3) {
                return checkResult(iStat3);
            }
        }
        logMessage(5, null, "Memory(catalogName): {0}", new Object[]{rgCatalogName, Short.valueOf(cbCatalogName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(schemaName): {0}", new Object[]{rgSchemaName, Short.valueOf(cbSchemaName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(tableName): {0}", new Object[]{rgTableName, Short.valueOf(cbTableName), Integer.valueOf(dwMode)});
        // Applied after all three names are decoded, so the defaults only see the decoded catalog
        // and schema values.
        applyCDataDefaults(iCatInst, iSchInst);
        RowSource oRowSrc = null;
        try {
            // No column pattern is given. Any exception from the query becomes GENERAL_ERROR
            // carrying the exception text.
            oRowSrc = getColumns((String) iCatInst.value, (String) iSchInst.value, (String) iTabInst.value, (String) null);
        } catch (Exception oException) {
            return checkResult(ErrorUtil.GENERAL_ERROR.withMessage(oException.toString()));
        }
        // When the connection property is true, the record carries the source's own type name;
        // otherwise it carries the name produced by mapSqlType.
        boolean bUseNativeDataType = findDescriptor().getNativeConnection().getBooleanProperty("SupportNativeDataType", false);
        try {
            Vector oRecordSet = new Vector();
            while (oRowSrc.next()) {
                String szColumnName = (String) oRowSrc.getValue(3);
                boolean bNull = ((Boolean) oRowSrc.getValue(4)).booleanValue();
                boolean bIsBestRow = ((Boolean) oRowSrc.getValue(5)).booleanValue();
                int lDataType = ((Integer) oRowSrc.getValue(7)).intValue();
                String szTypeName = (String) oRowSrc.getValue(8);
                int lColumnSize = ((Integer) oRowSrc.getValue(9)).intValue();
                Integer iDecimalDigits = (Integer) oRowSrc.getValue(10);
                Integer iNumPrecRadix = (Integer) oRowSrc.getValue(11);
                boolean bIsSigned = ((Boolean) oRowSrc.getValue(13)).booleanValue();
                // Column 4 is folded to 1 or -1 and must equal fIdentifierType. Column 5 must
                // match whether fNullable is 1, and fScope must be at most 2. For example, a row
                // with column 4 true passes the first test only when fIdentifierType is 1.
                int nullable = bNull ? 1 : -1;
                int fScope2 = 2;
                if (nullable == fIdentifierType && bIsBestRow == (fNullable == 1) && fScope <= fScope2) {
                    ValueHolder iDataType = new ValueHolder(lDataType);
                    ValueHolder iColumnSize = new ValueHolder(Long.valueOf(lColumnSize));
                    ValueHolder iDecimalDigits2 = new ValueHolder(iDecimalDigits);
                    ValueHolder iNumPrecRadix2 = new ValueHolder(iNumPrecRadix == null ? null : Short.valueOf((short) iNumPrecRadix.intValue()));
                    ValueHolder iBufferLength = new ValueHolder();
                    ValueHolder iTypeName = new ValueHolder();
                    // mapSqlType rewrites the holders in place. The data type, column size, buffer
                    // length and type name are read back from them below, so they must hold an
                    // Integer, Long, Long and ColumnInfo2 after the call.
                    NumberUtils.mapSqlType(iDataType, iColumnSize, iDecimalDigits2, iNumPrecRadix2, null, iBufferLength, null, iTypeName, false, getConnectionType(), m_oTypeSettings, m_oTypeOverrides, findDescriptor().getConnProperties());
                    Vector oRecord = new Vector();
                    // Every record reports scope 2 whatever fScope was requested.
                    oRecord.add(Short.valueOf((short) fScope2));
                    oRecord.add(szColumnName);
                    oRecord.add(Short.valueOf((short) ((Integer) iDataType.value).intValue()));
                    oRecord.add(bUseNativeDataType ? szTypeName : ((ColumnInfo2) iTypeName.value).getName());
                    // Masking with Integer.MAX_VALUE keeps the low 31 bits and drops the sign. A
                    // size of -1 or 4294967295 becomes 2147483647, while 255 stays 255.
                    oRecord.add((int) ((((Long) iColumnSize.value).longValue()) & Integer.MAX_VALUE));
                    oRecord.add((int) ((((Long) iBufferLength.value).longValue()) & Integer.MAX_VALUE));
                    oRecord.add(iNumPrecRadix2.value);
                    // A signed column is reported as 2 and an unsigned one as 1.
                    oRecord.add(Short.valueOf((short) (bIsSigned ? 2 : 1)));
                    oRecordSet.add(oRecord);
                }
            }
            // The finished record set replaces any earlier row source, and its column definitions
            // become the statement's result columns.
            this.m_oRowsSource = new MetadataQuery(findDescriptor().getNativeConnection()).addRows(MetadataQuery.specialColumns, oRecordSet).build();
            setResultColumns(this.m_oRowsSource.getColumnDefs());
        } catch (Exception e) {
            return checkResult(ErrorUtil.GENERAL_ERROR.withMessage(e.toString()));
        }
        return checkResult((Status) null);
    }

    /**
     * Builds an index-statistics result from getIndexInfo rows after decoding the three names as
     * getSpecialColumns does. Each kept row becomes a 13-field record, with clustered-index rows
     * moved ahead of the others.
     */
    public int getStatistics(ByteBuffer szCatalogName, short cbCatalogName, ByteBuffer szSchemaName, short cbSchemaName, ByteBuffer szTableName, short cbTableName, int fUnique, int fReserved, int dwMode) {
        logMessage(9999, "SQLStatistics", "Handler: {0}, catalogName: {1}, nameLength1: {2}, schemaName: {3}, nameLength2: {4}, tableName: {5}, nameLength3: {6}, unique: {7}, reserved: {8}, codepage: {9}", new Object[]{getGlobalRef(), szCatalogName, Short.valueOf(cbCatalogName), szSchemaName, Short.valueOf(cbSchemaName), szTableName, Short.valueOf(cbTableName), Integer.valueOf(fUnique), Integer.valueOf(fReserved), Integer.valueOf(dwMode)});
        clearDiagnostics();
        Object rs = null;
        closeStatements();
        ValueHolder iCatInst = new ValueHolder();
        if (null != szCatalogName) {
            Status iStat = ParamParser.decodeString(szCatalogName, cbCatalogName, 2, iCatInst, dwMode);
            if (null != iStat) {
                return checkResult(iStat);
            }
        }
        ValueHolder iSchInst = new ValueHolder();
        if (null != szSchemaName) {
            Status iStat2 = ParamParser.decodeString(szSchemaName, cbSchemaName, 2, iSchInst, dwMode);
            if (null != iStat2) {
                return checkResult(iStat2);
            }
        }
        ValueHolder iTabInst = new ValueHolder();
        if (null != szTableName) {
            Status iStat3 = ParamParser.decodeString(szTableName, cbTableName, 2, iTabInst, dwMode);
            if (null != iStat3) {
                return checkResult(iStat3);
            }
        }
        logMessage(5, null, "Memory(catalogName): {0}", new Object[]{szCatalogName, Short.valueOf(cbCatalogName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(schemaName): {0}", new Object[]{szSchemaName, Short.valueOf(cbSchemaName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(tableName): {0}", new Object[]{szTableName, Short.valueOf(cbTableName), Integer.valueOf(dwMode)});
        applyCDataDefaults(iCatInst, iSchInst);
        RowSource oRowSrc = null;
        try {
            oRowSrc = getIndexInfo((String) iCatInst.value, (String) iSchInst.value, (String) iTabInst.value);
        } catch (Exception oException) {
            return checkResult(ErrorUtil.GENERAL_ERROR.withMessage(oException.toString()));
        }
        // Catalog and schema values are emitted only when bit 1 of the descriptor's usage flags is
        // set; otherwise those fields are null.
        boolean bUseCatalog = (findDescriptor().getCatalogUsage() & 1) > 0;
        boolean bUseSchema = (findDescriptor().getSchemaUsage() & 1) > 0;
        String szCatalog = null;
        String szSchema = null;
        String szTable = null;
        String szIndexName = null;
        int fType = -1;
        try {
            Vector oRecordSet = new Vector();
            int lClusterIndex = 0;
            while (oRowSrc.next()) {
                Vector oRecord = new Vector();
                szCatalog = (String) oRowSrc.getValue(0);
                szSchema = (String) oRowSrc.getValue(1);
                szTable = (String) oRowSrc.getValue(2);
                String szIndexQualifier = (String) oRowSrc.getValue(3);
                szIndexName = (String) oRowSrc.getValue(4);
                boolean bUnique = ((Boolean) oRowSrc.getValue(5)).booleanValue();
                boolean bClustered = ((Boolean) oRowSrc.getValue(6)).booleanValue();
                short iType = ((Short) oRowSrc.getValue(7)).shortValue();
                String szColumnName = (String) oRowSrc.getValue(8);
                short lOrdinalPosition = ((Short) oRowSrc.getValue(9)).shortValue();
                // Source types 1 and 2 pass through unchanged, and every other type is reported as
                // 3.
                switch (iType) {
                    case 1:
                        fType = 1;
                        break;
                    case 2:
                        fType = 2;
                        break;
                    default:
                        fType = 3;
                        break;
                }
                // Narrowing to short and comparing back to the int passes only when fReserved fits
                // in a short. For example, 70000 narrows to 4464, so no row is kept.
                short fResult = (short) fReserved;
                Object iCardinality = null;
                Object iPages = null;
                Object szFilterCondition = null;
                // With fUnique 0, only unique indexes are kept; any nonzero fUnique keeps all
                // indexes.
                if ((0 != fUnique || bUnique) && fResult == fReserved) {
                    oRecord.add(bUseCatalog ? szCatalog : null);
                    oRecord.add(bUseSchema ? szSchema : null);
                    oRecord.add(szTable);
                    // The non-unique field is 0 for a unique index and 1 otherwise. The
                    // cardinality, pages and filter fields are always null.
                    oRecord.add(Short.valueOf((short) (bUnique ? 0 : 1)));
                    oRecord.add(iCardinality);
                    oRecord.add(szIndexQualifier);
                    oRecord.add(Short.valueOf((short) fType));
                    // The ordinal is shifted up by one, so a source position 0 is reported as 1.
                    oRecord.add(Short.valueOf((short) (lOrdinalPosition + 1)));
                    oRecord.add(szIndexName);
                    oRecord.add(szColumnName);
                    oRecord.add(iCardinality);
                    oRecord.add(iPages);
                    oRecord.add(szFilterCondition);
                    // clustered index rows come first
                    if (bClustered) {
                        // lClusterIndex counts the clustered rows placed so far, so clustered rows
                        // keep their arrival order. Rows N1, C1, N2, C2 come out as C1, C2, N1,
                        // N2.
                        oRecordSet.insertElementAt(oRecord, lClusterIndex);
                        lClusterIndex++;
                    } else {
                        oRecordSet.add(oRecord);
                    }
                }
            }
            this.m_oRowsSource = new MetadataQuery(findDescriptor().getNativeConnection()).addRows(MetadataQuery.indexInfoColumns, oRecordSet).build();
            setResultColumns(this.m_oRowsSource.getColumnDefs());
        } catch (Exception e) {
            return checkResult(ErrorUtil.GENERAL_ERROR.withMessage(e.toString()));
        }
        return checkResult((Status) null);
    }

    /**
     * Logs the arguments and closes earlier statements, then always reports DRIVER_NOT_CAPABLE
     * without decoding any name.
     */
    public int listTablePrivileges(ByteBuffer szCatalogName, short cbCatalogName, ByteBuffer szSchemaName, short cbSchemaName, ByteBuffer szTableName, short cbTableName, int dwMode) {
        logMessage(9999, "SQLTablePrivileges", "Handler: {0}, szCatalogName: {1}, cbCatalogName: {2}, szSchemaName: {3}, cbSchemaName: {4}, szTableName: {5}, cbTableName: {6}, codepage: {7}", new Object[]{getGlobalRef(), szCatalogName, Short.valueOf(cbCatalogName), szSchemaName, Short.valueOf(cbSchemaName), szTableName, Short.valueOf(cbTableName), Integer.valueOf(dwMode)});
        clearDiagnostics();
        closeStatements();
        return checkResult(ErrorUtil.DRIVER_NOT_CAPABLE);
    }

    /**
     * Decodes four arguments and then picks one of several listings. The special values
     * ALL_CATALOGS, ALL_SCHEMAS and ALL_TABLE_TYPES route to getCatalogs, getTablePrivileges and
     * getTypeList. All other cases list tables filtered by type and by name length.
     */
    public int listTables(ByteBuffer szCatalogName, short cbCatalogName, ByteBuffer szSchemaName, short cbSchemaName, ByteBuffer szTableName, short cbTableName, ByteBuffer szTableType, short cbTableType, int dwMode) {
        logMessage(9999, "SQLTables", "Handler: {0}, catalogName: {1}, nameLength1: {2}, schemaName: {3}, nameLength2: {4}, tableName: {5}, nameLength3: {6}, tableType: {7}, nameLength4: {8}, codepage: {9}", new Object[]{getGlobalRef(), szCatalogName, Short.valueOf(cbCatalogName), szSchemaName, Short.valueOf(cbSchemaName), szTableName, Short.valueOf(cbTableName), szTableType, Short.valueOf(cbTableType), Integer.valueOf(dwMode)});
        clearDiagnostics();
        closeStatements();
        ValueHolder iCatInst = new ValueHolder();
        if (null != szCatalogName) {
            Status iStat = ParamParser.decodeString(szCatalogName, cbCatalogName, 2, iCatInst, dwMode);
            if (null != iStat) {
                return checkResult(iStat);
            }
        }
        ValueHolder iSchInst = new ValueHolder();
        if (null != szSchemaName) {
            Status iStat2 = ParamParser.decodeString(szSchemaName, cbSchemaName, 2, iSchInst, dwMode);
            if (null != iStat2) {
                return checkResult(iStat2);
            }
        }
        ValueHolder iTabInst = new ValueHolder();
        if (null != szTableName) {
            Status iStat3 = ParamParser.decodeString(szTableName, cbTableName, 2, iTabInst, dwMode);
            if (null != iStat3) {
                return checkResult(iStat3);
            }
        }
        ValueHolder iTypInst = new ValueHolder();
        if (null != szTableType) {
            Status iStat4 = ParamParser.decodeString(szTableType, cbTableType, 2, iTypInst, dwMode);
            if (null != iStat4) {
                return checkResult(iStat4);
            }
        }
        logMessage(5, null, "Memory(catalogName): {0}", new Object[]{szCatalogName, Short.valueOf(cbCatalogName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(schemaName): {0}", new Object[]{szSchemaName, Short.valueOf(cbSchemaName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(tableName): {0}", new Object[]{szTableName, Short.valueOf(cbTableName), Integer.valueOf(dwMode)});
        logMessage(5, null, "Memory(tableType): {0}", new Object[]{szTableType, Short.valueOf(cbTableType), Integer.valueOf(dwMode)});
        logMessage(5, null, "CatalogName: {0}, SchemaName: {1}, TableName: {2}, TableType: {3}", new Object[]{iCatInst.value, iSchInst.value, iTabInst.value, iTypInst.value});
        try {
            // Branches are tried in order and the first match wins. The strict form needs actual
            // empty strings, and the next form also accepts null or empty values for schema, table
            // and type.
            if (ResultCheck.ALL_CATALOGS.equals(iCatInst.value) && "".equals(iSchInst.value) && "".equals(iTabInst.value)) {
                this.m_oRowsSource = getCatalogs();
            } else if (ResultCheck.ALL_CATALOGS.equals(iCatInst.value) && OptionUtils.isNullOrEmpty((String) iSchInst.value) && OptionUtils.isNullOrEmpty((String) iTabInst.value) && OptionUtils.isNullOrEmpty((String) iTypInst.value)) {
                this.m_oRowsSource = getCatalogs();
            } else if (ResultCheck.ALL_SCHEMAS.equals(iSchInst.value) && "".equals(iCatInst.value) && "".equals(iTabInst.value)) {
                this.m_oRowsSource = getTablePrivileges((String) null);
            } else if (ResultCheck.ALL_SCHEMAS.equals(iSchInst.value) && OptionUtils.isNullOrEmpty((String) iCatInst.value) && OptionUtils.isNullOrEmpty((String) iTabInst.value)) {
                this.m_oRowsSource = getTablePrivileges((String) null);
            } else if (ResultCheck.ALL_TABLE_TYPES.equals(iTypInst.value) && "".equals(iCatInst.value) && "".equals(iSchInst.value) && "".equals(iTabInst.value)) {
                this.m_oRowsSource = getTypeList();
            } else {
                String[] rgTableTypes = null;
                // An empty type argument or ALL_TABLE_TYPES leaves rgTableTypes null, so getTables
                // applies no type filter.
                if (!OptionUtils.isNullOrEmpty((String) iTypInst.value) && !ResultCheck.ALL_TABLE_TYPES.equals(iTypInst.value)) {
                    if (ConnectionProperties2.mapBaseTableType) {
                        // With the mapping on, BASE TABLE is added to the requested list. For
                        // example, "TABLE,VIEW" becomes "TABLE,VIEW, BASE TABLE" before splitting
                        // on commas.
                        rgTableTypes = OptionUtils.split(((String) iTypInst.value) + ", BASE TABLE", true, ',', false, true);
                    } else {
                        rgTableTypes = OptionUtils.split((String) iTypInst.value, true, ',', false, true);
                    }
                }
                RowSource oRowSrc2 = getTables((String) iCatInst.value, (String) iSchInst.value, (String) iTabInst.value, rgTableTypes);
                boolean bUseCatalog = (findDescriptor().getCatalogUsage() & 1) > 0;
                boolean bUseSchema = (findDescriptor().getSchemaUsage() & 1) > 0;
                // A maximum of zero or less turns the length check off. Otherwise longer names are
                // logged and left out, so a 40-character name with a maximum of 32 is skipped.
                int maxTableLength = findDescriptor().getMaxTableNameLength();
                Vector oRecordSet = new Vector();
                while (oRowSrc2.next()) {
                    String szTableCat = (String) oRowSrc2.getValue(0);
                    String szTableSchem = (String) oRowSrc2.getValue(1);
                    String szTableName3 = (String) oRowSrc2.getValue(2);
                    String szTableType2 = (String) oRowSrc2.getValue(3);
                    String szRemarks = (String) oRowSrc2.getValue(4);
                    if (maxTableLength > 0 && szTableName3 != null && szTableName3.length() > maxTableLength) {
                        logMessage(4, "SQLTables", "The length of table name '{0}' is greater than {1}. Skipping table. Set SqlMaxTableNameLen to a higher value to include the table.", new Object[]{szTableName3, Integer.valueOf(maxTableLength)});
                    } else {
                        // Rows of type BASE TABLE are reported as TABLE when the mapping is on,
                        // matching the type added to the filter above.
                        if (ConnectionProperties2.mapBaseTableType && OptionUtils.equalsIgnoreCase("BASE TABLE", szTableType2)) {
                            szTableType2 = "TABLE";
                        }
                        Vector oRecord = new Vector();
                        oRecord.add(bUseCatalog ? szTableCat : null);
                        oRecord.add(bUseSchema ? szTableSchem : null);
                        oRecord.add(szTableName3);
                        oRecord.add(szTableType2);
                        oRecord.add(szRemarks);
                        oRecordSet.add(oRecord);
                    }
                }
                this.m_oRowsSource = new MetadataQuery(findDescriptor().getNativeConnection()).addRows(MetadataQuery.tableColumns, oRecordSet).build();
            }
            // Reached by every branch, so the chosen row source always sets the result columns.
            // Any exception is logged and becomes GENERAL_ERROR.
            setResultColumns(this.m_oRowsSource.getColumnDefs());
        } catch (Exception e) {
            logMessage(4, "Error", e.toString(), new Object[0]);
            return checkResult(ErrorUtil.GENERAL_ERROR.withMessage(e.toString()));
        }
        return checkResult((Status) null);
    }

    /**
     * Returns -1 when there is no current row source or when counting throws, so callers cannot
     * tell those two cases apart.
     */
    public int getRowCount() {
        if (null != this.m_oRowsSource) {
            try {
                return this.m_oRowsSource.getRowCount();
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Compares by identity against the four active descriptors and restores the matching Auto
     * descriptor. Only the first match in the order shown is reset, and a descriptor that matches
     * none changes nothing.
     */
    public void resetDescriptor(DescHandle oNewDesc) {
        if (oNewDesc == this.m_oAppRowDescriptor) {
            this.m_oAppRowDescriptor = this.m_oAppRowDescriptorAuto;
        } else if (oNewDesc == this.m_oAppParamDescriptor) {
            this.m_oAppParamDescriptor = this.m_oAppParamDescriptorAuto;
        } else if (oNewDesc == this.m_oImpRowDescriptor) {
            this.m_oImpRowDescriptor = this.m_oImpRowDescriptorAuto;
        } else if (oNewDesc == this.m_oImpParamDescriptor) {
            this.m_oImpParamDescriptor = this.m_oImpParamDescriptorAuto;
        }
    }

    /**
     * Closes the row source and ignores any exception from it, releases parameter data, then
     * defers to the superclass close.
     */
    @Override
    public int close2() {
        clearDiagnostics();
        try {
            if (this.m_oRowsSource != null) {
                this.m_oRowsSource.close();
            }
        } catch (Exception e) {
        } finally {
            // Nulling in finally ensures the row source is dropped even when close throws, so a
            // later getRowCount returns -1.
            this.m_oRowsSource = null;
        }
        if (this.m_iParamData != null) {
            this.m_iParamData.release();
        }
        return super.close2();
    }

    /**
     * Generates and runs an INSERT into the first column's table with one placeholder per included
     * column. An empty column list returns null without executing anything.
     */
    private Status buildInsertStatement(RowSource oRowSrc, int dwMode) {
        String szSql;
        Status iResult = null;
        ColumnDef[] rgColumnDefs;
        try {
            rgColumnDefs = oRowSrc.getColumnDefs();
        } catch (Exception e) {
            return ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
        }
        if (rgColumnDefs.length > 0) {
            String szTableName = rgColumnDefs[0].getTableName();
            StringBuilder oSql = new StringBuilder();
            oSql.append("INSERT INTO ").append(szTableName).append(" (");
            StringBuilder oParamPart = new StringBuilder();
            for (int i = 0; i < rgColumnDefs.length; i++) {
                // Column i of the row source is paired with application row record i + 1, because
                // records are numbered from 1.
                ColumnDescriptor oColDesc = this.m_oAppRowDescriptor.getRecord(i + 1, true);
                String szColName = rgColumnDefs[i].getColumnName();
                // columns whose indicator is -6 are left out of the insert
                if (oColDesc.getIndicator(0) != -6) {
                    if (i > 0) {
                        oSql.append(", ");
                        oParamPart.append(", ");
                    }
                    oSql.append(szColName);
                    oParamPart.append("?");
                }
            }
            // For columns a, b, c where b's indicator is -6, this yields "INSERT INTO t (a, c)
            // VALUES (?, ?)".
            oSql.append(") VALUES (").append(oParamPart).append(")");
            szSql = oSql.toString();
            Status iResult2 = executeStatement(szSql, dwMode);
            // The statement is executed first; the prepared run follows only when that returned
            // null or a status with code 1. Any other status is returned as is.
            return (iResult2 == null || iResult2.getCode() == 1) ? executePrepared(false) : iResult2;
        }
        return iResult;
    }

    /**
     * Returns a parameter name without its @ prefix for an identifier or parameter token with
     * non-empty text. Tokens of other types, empty text, or text without the @ prefix give null.
     */
    private String extractParameterName(SqlToken oParam) {
        if (oParam != null && (oParam.type == IdentifierType.Identifier || oParam.type == IdentifierType.Parameter) && !OptionUtils.isNullOrEmpty(oParam.text)) {
            String szParam = oParam.text;
            // A quoted token goes through stripAffixes with a double quote before the prefix test,
            // so the test sees the text after that step.
            if (oParam.quoted) {
                szParam = stripAffixes(szParam, "\"");
            }
            if (szParam.startsWith("@")) {
                return removePrefix(szParam, "@");
            }
        }
        return null;
    }

    /**
     * Walks the application row records and clears the data of the matching implementation row
     * record, matched by the same record number, wherever the application record is bound and that
     * data is non-null.
     */
    private void clearStaleRows() {
        for (ColumnDescriptor oColDesc : this.m_oAppRowDescriptor.getRecords()) {
            if (oColDesc != null) {
                ColumnDescriptor oParamDesc = this.m_oImpRowDescriptor.getRecord(oColDesc.getRecordNumber(), false);
                // Null records on either side are skipped, and a record that is not bound keeps
                // its implementation data.
                if (oParamDesc != null && oColDesc.isBound(oColDesc.getRecordNumber()) && oParamDesc.data != null) {
                    oParamDesc.data = null;
                }
            }
        }
    }
}
