/*
 * Implements the statement handle behind ODBC-style calls. Each public method logs its arguments,
 * clears diagnostics, does its work and returns the int code from checkResult. prepare reads the
 * SQL text and builds hiveStatement and sqlStatement, which describeParam, numParams and
 * numResultCols later read, so prepare has to run first. foreignKeys and getTypeInfo build their
 * rows in memory and run them through MetadataQuery into resultCursor. fetch, getData and
 * numResultCols then read resultCursor. Shared descriptor objects hold column bindings, parameters
 * and array settings, and getStmtAttr exposes them.
 */
package SyviTra;
import java.nio.ByteBuffer;
import java.util.Vector;

public class OdbcStatement extends SqlHandle 
{	
	private ServerConnection dbcConnection;
	
	private Cursor cursor;

	/**
	 * Cursor over the rows that the catalog calls produce. foreignKeys and getTypeInfo replace it,
	 * and getData and numResultCols read it.
	 */
	private ResultCursor resultCursor;
	
	/**
	 * Prepared statement built by prepare, which sets it back to null when preparation fails. Its
	 * column definitions serve both as parameter descriptions in describeParam and as result
	 * columns in numResultCols.
	 */
	private Handle hiveStatement;
	
	/**
	 * When this is null or has no type map, getTypeInfo uses the fixed rows from
	 * OdbcTypeMapper.getTypeInfoRows instead of building rows from the map.
	 */
	private ColumnTypeMapper odbcToHiveDataTypeMapper;
	
	/**
	 * Parsed form of the prepared text. numParams counts its parameters, and numResultCols uses
	 * its select list when hiveStatement gives no column definitions.
	 */
	private Sql sqlStatement;

	/**
	 * Parameter number used by paramData: reset to -1 before processParamData runs and read back
	 * after it returns.
	 */
	private int currentParam;

	/**
	 * Filled in on first use by getCursorName, so repeated calls report the same name until it is
	 * cleared.
	 */
	private String cursorName;

	/**
	 * Descriptor whose bind offset, bind type, array status and array size are reported by
	 * getStmtAttr. paramData also looks up parameter records in it.
	 */
	private SqlDescriptor appRowDescriptor;

	/**
	 * Column binding descriptor. Option 2 of freeStmt resets it, getData reads its record for the
	 * requested column, and getStmtAttr reports its bind type, offsets and array size.
	 */
	private SqlDescriptor colBindings;

	private int maxRows;

	private int maxLength;

	private int maxRows2;

	private int concurrency;

	/**
	 * Besides being reported as attribute 6, a zero here limits extendedFetch and fetchScroll to
	 * fetch type 1; any other type returns FETCH_TYPE_OUT_OF_RANGE.
	 */
	private int asyncEnabled;

	private int paramMode;

	/**
	 * getStmtAttr returns only the native address of this buffer (attribute 16), never its
	 * contents.
	 */
	private ByteBuffer bookmarkBuffer;

	/**
	 * getStmtAttr reports this descriptor's array status pointer, rows-processed pointer and
	 * handle.
	 */
	private SqlDescriptor paramDescriptor;

	/**
	 * getData passes this descriptor's record for the column next to the colBindings record, and
	 * getStmtAttr exposes its status and rows-processed pointers.
	 */
	private SqlDescriptor boundColumns;

	private int queryTimeout;

	private int maxLength2;

	private int errorCode;

	private int identifierCase;

	private int bufferLength;

	private int asyncMode;

	private int precision;

	private int rowsetSizeTemp;

	private int columnCount;

	private int noScanOption;

	private int bindOffset;

	/**
	 * Passed unchanged to OdbcTypeMapper.buildTypeInfoForCode when getTypeInfo builds rows from
	 * the type map.
	 */
	private int paramBindState;


	/**
	 * 获取预处理语句参数的描述
	 */
	public int describeParam(int astmt, ByteBuffer buf1, ByteBuffer buf2, ByteBuffer buf3, ByteBuffer buf4){
		// Log level 9999 records the raw call with its buffer arguments. The level 5 messages
		// further down record the decoded values.
		logMessage(9999, "SQLDescribeParam", "Handler: {0}, ipar: {1}, pfSqlType: {2}, pcbParamDef: {3}, pibScale: {4}, pfNullable: {5}", new Object[]{getGlobalRef(), astmt, buf1, buf2, buf3, buf4});
		
		clearDiagnostics();
		
		// Without a prepared statement there is nothing to describe, so this returns
		// NO_SCHEMA_TABLES before touching any buffer.
		if (hiveStatement == null) return checkResult(OdbcConstants.NO_SCHEMA_TABLES);
		
		try {
			TableInfo columnDefn = null;
			
			ColumnInfo[] paramDefinitions = hiveStatement.getColumnDefinitions();
			
			// astmt is 1-based: with three definitions, astmt 1 selects element 0 and astmt 3
			// selects element 2. Zero, a negative value or 4 leaves columnDefn null and produces
			// INVALID_DESCRIPTOR_INDEX_ALT.
			if (paramDefinitions != null && paramDefinitions.length>0 && astmt >0 && astmt <=paramDefinitions.length){
				columnDefn = paramDefinitions[astmt-1];
			}
			
			if (columnDefn == null) return checkResult(OdbcConstants.INVALID_DESCRIPTOR_INDEX_ALT);
			
			String columnName = (columnDefn==null)?null:columnDefn.getName();
			
			logMessage(5, "Info", "columnName: {0}", new Object[]{columnName});
			
			// The holders start with the column's own type, size, radix and scale.
			// populateColumnMetadata adjusts them in place for the connection type and type
			// options, and the adjusted values are what get written out.
			ValueHolder sqlType = new ValueHolder<>(Integer.valueOf(columnDefn.getSqlType()));
			ValueHolder columnSize = new ValueHolder<>(Long.valueOf(columnDefn.getSize()));						
			ValueHolder radix = new ValueHolder<>(Integer.valueOf(columnDefn.getRadix()));
			ValueHolder scale = new ValueHolder<>(Short.valueOf((short)columnDefn.getScale()));
			
			OdbcTypeMapper.populateColumnMetadata(sqlType, columnSize, radix, scale, null, null, null, null, columnDefn.getTypeName(), getConnectionType(), this.indicatorBuffer, this.lengthBuffer, findDescriptor().getTypeOptions());
		
			logMessage(5, "Info", "sqlType: {0}, size: {1}, scale: {2}", new Object[]{sqlType.value, columnSize.value, scale.value});
			
			// Each output buffer is optional and written at offset 0. The SQL type and the scale
			// go out as shorts and the size as a long, so the caller's buffers must be at least
			// that wide.
			if (buf1 != null){
				StringCodec.writeShort((short)((Integer)sqlType.value).intValue(), buf1, 0);
			}
			
			if (buf2 != null){
				StringCodec.writeLong(((Long)columnSize.value).longValue(), buf2, 0);
			}
			if (buf3 != null){
				StringCodec.writeShort(((Short)scale.value).shortValue(), buf3, 0);
			}
		} catch (Exception e) {
			// An exception in this block is only logged. Control then reaches the same
			// checkResult(null) as the normal path, and any buffers written before the failure
			// keep their values.
			logMessage(4,"Error:", e.toString(), new Object[0]);
		}
		
		return checkResult(null);
	}

	
	/**
	 * 批量取回结果行（bulk fetches）
	 */
	public int extendedFetch(int fetchType, long rowNumber, ByteBuffer pcrow, ByteBuffer rgfRowStatus){
		logMessage(9999, "SQLExtendedFetch", "Handler: {0}, fFetchType: {1}, irow: {2}, pcrow: {3}, rgfRowStatus: {4}", new Object[]{getGlobalRef(), fetchType, rowNumber, pcrow, rgfRowStatus});
		
		clearDiagnostics();
		
		// only forward fetching is allowed while the cursor is not scrollable
		if ((asyncEnabled == 0) && (fetchType != 1)) return checkResult(OdbcConstants.FETCH_TYPE_OUT_OF_RANGE);

		// pcrow and rgfRowStatus go straight to fetchRows, which does the actual row movement.
		// fetch reaches the same routine with nulls instead.
		return fetchRows(pcrow, rgfRowStatus);
	}


	/**
	 * 检索外键列表
	 */
	public int foreignKeys(ByteBuffer szPkCatalogName, short cbPkCatalogName, 
						   ByteBuffer szPkSchemaName, short cbPkSchemaName, 
						   ByteBuffer szPkTableName, short cbPkTableName, 
						   ByteBuffer szFkCatalogName, short cbFkCatalogName, 
						   ByteBuffer szFkSchemaName, short cbFkSchemaName, 
						   ByteBuffer szFkTableName, short cbFkTableName, int codepage){
		logMessage(9999, "SQLForeignKeys", "Handler: {0}, szPkCatalogName: {1}, cbPkCatalogName: {2}, szPkSchemaName: {3}, cbPkSchemaName: {4}, szPkTableName: {5}, cbPkTableName: {6}, szFkCatalogName: {7}, cbFkCatalogName: {8}, szFkSchemaName: {9}, cbFkSchemaName: {10}, szFkTableName: {11}, cbFkTableName: {12}, codepage:{13}", new Object[]{getGlobalRef(),
						  szPkCatalogName, cbPkCatalogName,
						  szPkSchemaName, cbPkSchemaName,
						  szPkTableName, cbPkTableName,
						  szFkCatalogName, cbFkCatalogName,
						  szFkSchemaName, cbFkSchemaName,
						  szFkTableName, cbFkTableName,
						  codepage});
		
		clearDiagnostics();
		
		String fkTableName = null;
		
		String fkSchemaName = null;
		
		String fkCatalogName = null;
		
		String pkTableName = null;
		
		String pkSchemaName = null;
		
		String pkCatalogName = null;
		
		// Any earlier result on this handle is closed before the new catalog result replaces
		// resultCursor.
		closeStatements();
		
		ValueHolder pkCatalogHolder = new ValueHolder<>();
		
		SqlResult localResult = null;
		
		//szPkCatalogName
		if(szPkCatalogName != null 
		   && (localResult = paramParser.readString(szPkCatalogName, cbPkCatalogName, 2, pkCatalogHolder, codepage)) != null)
		{
			return checkResult(localResult);
		}
		
		pkCatalogName = (String) pkCatalogHolder.value;
		
		
		ValueHolder fkCatalogHolder = new ValueHolder<>();
		//szFkCatalogName
		if(szFkCatalogName != null 
		   && (localResult = paramParser.readString(szFkCatalogName, cbFkCatalogName, 2, fkCatalogHolder, codepage)) != null)
		{
			return checkResult(localResult);
		}
		
		fkCatalogName = (String) fkCatalogHolder.value;
		
		ValueHolder pkSchemaHolder = new ValueHolder<>();
		// szPkSchemaName
		if (szPkSchemaName != null 
			&& (localResult = paramParser.readString(szPkSchemaName, cbPkSchemaName, 2, pkSchemaHolder, codepage)) != null)
		{
			return checkResult(localResult);
		}
		
		pkSchemaName = (String) pkSchemaHolder.value;
		
		ValueHolder fkSchemaHolder = new ValueHolder<>();
		//szFkSchemaName
		if (szFkSchemaName != null 
			&& (localResult = paramParser.readString(szFkSchemaName, cbFkSchemaName, 2, fkSchemaHolder, codepage)) != null)
		{
			return checkResult(localResult);
		}
		
		fkSchemaName = (String) fkSchemaHolder.value;
		
		ValueHolder pkTableHolder = new ValueHolder<>();
		//szPkTableName
		if (szPkTableName != null 
			&& (localResult = paramParser.readString(szPkTableName, cbPkTableName, 2, pkTableHolder, codepage)) != null)
		{
			return checkResult(localResult);
		}
		
		pkTableName = (String) pkTableHolder.value;
		
		ValueHolder fkTableHolder = new ValueHolder<>();
		//szFkTableName
		if (szFkTableName != null 
			&& (localResult = paramParser.readString(szFkTableName, cbFkTableName, 2, fkTableHolder, codepage)) != null)
		{
			return checkResult(localResult);
		}
		
		fkTableName = (String) fkTableHolder.value;
		
		logMessage(5, null, "szPkCatalogName: {0}", new Object[]{szPkCatalogName, cbPkCatalogName, codepage});
		logMessage(5, null, "szPkSchemaName: {0}", new Object[]{szPkSchemaName, cbPkSchemaName, codepage});
		logMessage(5, null, "szPkTableName: {0}", new Object[]{szPkTableName, cbPkTableName, codepage});
		logMessage(5, null, "szFkCatalogName: {0}", new Object[]{szFkCatalogName, cbFkCatalogName, codepage});
		logMessage(5, null, "szFkSchemaName: {0}", new Object[]{szFkSchemaName, cbFkSchemaName, codepage});
		logMessage(5, null, "szFkTableName: {0}", new Object[]{szFkTableName, cbFkTableName, codepage});
		logMessage(5, null, "PkCatalogName: {0}, PkSchemaName: {1}, PkTableName: {2}, FkCatalogName: {3}, FkSchemaName: {4}, FkTableName: {5}", new Object[]{pkCatalogHolder, pkSchemaHolder, pkTableHolder, fkCatalogHolder, fkSchemaHolder, fkTableHolder});
		
		// The names are decoded before this connection check, so a decoding error is reported
		// before a missing connection.
		if (!findDescriptor().isConnected()) return checkResult(OdbcConstants.CONNECTION_DOES_NOT_EXIST);
		
		// Only the lowest bit of the catalog and schema usage flags counts. For example, a usage
		// value of 0x6 has that bit clear, so both the PK and FK catalog names become null and are
		// ignored by the lookup and the filter.
		boolean usePkCatalogName = (findDescriptor().getCatalogUsage() & 0x1) > 0 ? true : false;
		
		boolean usePkSchemaName = (findDescriptor().getSchemaUsage() & 0x1) > 0 ? true : false;
		
		pkCatalogName = usePkCatalogName ? pkCatalogName : null;
		String fkCatName = usePkCatalogName ? fkCatalogName : null;
		pkSchemaName = usePkSchemaName ? pkSchemaName : null;
		String fkSchName = usePkSchemaName ? fkSchemaName : null;
		
		ResultCursor queryResult = null;
		
		boolean filterRequired = false;
		
		// If foreign key detection is off, queryResult stays null. The call then still succeeds,
		// returning a result with the foreign key columns and no rows.
		if (findDescriptor().getProperties().getBoolean("enableforeignkeydetection", false))	{
			
			// If only the PK table is given, the lookup runs on it with mode 2. If only the FK
			// table is given, it runs on that with mode 1. If neither is given, no lookup runs and
			// the result is empty.
			if ((TextUtil.isEmpty(fkTableName)) || (TextUtil.isEmpty(pkTableName))) {
				if (!TextUtil.isEmpty(pkTableName)) {
					try {
						queryResult = getForeignKeys(pkCatalogName, pkSchemaName, pkTableName, 2);
					}
					catch (Exception ex) {
		            	return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(ex.toString()));
					}
				}
				else if (!TextUtil.isEmpty(fkTableName)) {
					try {
						queryResult = getForeignKeys(fkCatName, fkSchName, fkTableName, 1);
					}
					catch (Exception ex) {
		            	return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(ex.toString()));
					}
				}
			}
			else {
				// With both tables given, the lookup runs from the FK side. Each returned row is
				// then kept only if its PK table matches, and its PK schema and catalog too when
				// those are usable and not empty.
				filterRequired = true;
				try {
					queryResult = getForeignKeys(fkCatName, fkSchName, fkTableName, 1);
				}
				catch (Exception ex) {
	            	return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(ex.toString()));
				}
			}
		}
		
		try {
			String PK_CAT_NAME = null;
			String PK_SCH_NAME = null;
			String PK_TBL_NAME = null;
			String PK_COL_NAME = null;
			String FK_CAT_NAME = null;
			String FK_SCH_NAME = null;
			String FK_TBL_NAME = null;
			String FK_COL_NAME = null;
			Short KEY_SEQ = null;
			Short UPDATE_RULE = null;
			Short DELETE_RULE = null;
			String FK_NAME = null;
			String PK_NAME = null;
			Short DEFERRABILITY = null;
			
			Vector rowData = new Vector();
			
			if (queryResult != null) {
				// Iterate over result set to filter and map columns.
				while (queryResult.next()) {
					// The lookup's columns come in FK-first order (FK catalog, schema, table and
					// column at 0 to 3, the two key names at 4 and 5, PK names at 6 to 9, sequence
					// at 10). They are read into named variables so the output row can be rebuilt
					// in a different order.
					FK_CAT_NAME = (String) queryResult.getValue(0, 12);
					FK_SCH_NAME = (String) queryResult.getValue(1, 12);
					FK_TBL_NAME = (String) queryResult.getValue(2, 12);
					FK_COL_NAME = (String) queryResult.getValue(3, 12);
					PK_NAME = (String) queryResult.getValue(4, 12);
					FK_NAME = (String) queryResult.getValue(5, 12);
					PK_CAT_NAME = (String) queryResult.getValue(6, 12);
					PK_SCH_NAME = (String) queryResult.getValue(7, 12);
					PK_TBL_NAME = (String) queryResult.getValue(8, 12);
					PK_COL_NAME = (String) queryResult.getValue(9, 12);
					KEY_SEQ = (Short) queryResult.getValue(10, 5);
					
					// The update rule, delete rule and deferrability are not taken from the
					// lookup, so every output row carries null in those three columns.
					UPDATE_RULE = null;
					DELETE_RULE = null;
					DEFERRABILITY = null;
					
					if (!filterRequired || (TextUtil.isEqual(PK_TBL_NAME,pkTableName) && (!usePkSchemaName || TextUtil.isEmpty(pkSchemaName) || TextUtil.isEqual(PK_SCH_NAME,pkSchemaName)) && (!usePkCatalogName || TextUtil.isEmpty(pkCatalogName) || TextUtil.isEqual(PK_CAT_NAME,pkCatalogName)))) {
	                	// The output row is PK names first, then FK names, then sequence, the two
	                	// rules, FK name, PK name and deferrability: 14 values in the order of
	                	// MetadataQuery.foreignKeyColumns.
	                	Vector row = new Vector();
	                	
	                	row.add(PK_CAT_NAME);
						row.add(PK_SCH_NAME);
						row.add(PK_TBL_NAME);
						row.add(PK_COL_NAME);	
						row.add(FK_CAT_NAME);
						row.add(FK_SCH_NAME);
						row.add(FK_TBL_NAME);
						row.add(FK_COL_NAME);
						row.add(KEY_SEQ);
						row.add(UPDATE_RULE);				
						row.add(DELETE_RULE);
						row.add(FK_NAME);
						row.add(PK_NAME);
						row.add(DEFERRABILITY);
		                
		                rowData.add(row);
	                }
				}
			}
			MetadataQuery query = new MetadataQuery(findDescriptor().getProperties());
			
			// The collected rows, which may be none, become the new resultCursor, and its columns
			// are published with setResultColumns so that column metadata calls see them.
			this.resultCursor = query.execute(MetadataQuery.foreignKeyColumns, rowData).getResults();
			
			setResultColumns(this.resultCursor.getColumns());
			
		} catch (Exception e) {
            return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
		}
		
		return checkResult(null);
	}

	/**
	 * 结束语句的处理
	 */
	public int freeStmt(int fOption){
		logMessage(9999, "SQLFreeStmt", "Handler: {0}, option: {1}", new Object[]{getGlobalRef(), fOption});
		
		clearDiagnostics();
		
		SqlResult result = null;
		
		// Option 0 closes open results, 1 returns dropStatement's own code without passing through
		// checkResult here, 2 clears the column bindings, 3 succeeds without changing anything,
		// and any other value returns INVALID_OPTION_ID.
		switch (fOption) {
			case 0:
				closeStatements();
				break;
			case 1:
				return dropStatement();
			case 2:
				this.colBindings.reset();
				break;
			case 3:
				break;
			default:
				result = OdbcConstants.INVALID_OPTION_ID;
				break;
		}
		
		return checkResult(result);
	}

	/**
	 * 取回查询结果的下一行
	 */
	public int fetch(){
		logMessage(9999, "SQLFetch", "Handler: {0}", new Object[]{getGlobalRef()});
		
		clearDiagnostics();
		
		// A plain fetch has no row count or row status buffers, so both arguments are null.
		return fetchRows((ByteBuffer) null, (ByteBuffer) null);
	}

	/**
	 * 返回翻动（scroll）查询结果集的下一个结果rowSet
	 */
	public int fetchScroll(short fetchOrientation, long fetchOffset){
		logMessage(9999, "SQLFetchScroll", "Handler: {0}, fetchOrientation: {1}, fetchOffset: {2}", new Object[]{getGlobalRef(), fetchOrientation, fetchOffset});
		
		clearDiagnostics();
		
		// This is the same forward-only gate as extendedFetch, applied to fetchOrientation. The
		// offset plays no part in the fetch.
		if ((asyncEnabled == 0) && (fetchOrientation != 1)) return checkResult(OdbcConstants.FETCH_TYPE_OUT_OF_RANGE);
		
		return fetchRows((ByteBuffer) null, (ByteBuffer) null);
	}

	/**
	 * Writes the cursor name into szCursor using the code page. Its length goes to pcbCursor,
	 * sized as a short, and truncation is handled by paramParser.writeString.
	 */
	public int getCursorName(ByteBuffer szCursor, short cbCursorMax, ByteBuffer pcbCursor, int codepage){
		logMessage(9999, "SQLGetCursorName", "Handler: {0}, cursorName: {1}, bufferLength: {2}, nameLength: {3}, codepage: {4}", new Object[]{getGlobalRef(), szCursor, cbCursorMax, pcbCursor, codepage});
		
		clearDiagnostics();
		
		SqlResult result = null;
		
		// When no name is set, the next name from findDescriptor is stored, so the same name is
		// returned on later calls.
		if (TextUtil.isEmpty(this.cursorName)) this.cursorName = findDescriptor().nextCursorName();
		
		logMessage(5, null, "cursorName: {0}", new Object[]{this.cursorName});
		
		result = paramParser.writeString(this.cursorName, szCursor, cbCursorMax, pcbCursor, "short", 2, codepage);
		
		return checkResult(result);
	}


	/**
	 *  获取一列的数据
	 */
	public int getData(int colNumber, short targetType, long targetValue, long bufferLength, long strLen_or_Ind){
		// The trace text is built only when logging is on. The memory dump below is added after
		// writeColumnValue runs, so it shows the bytes actually written.
		StringBuilder traceBuilder = null;
		if(!suppressLog){
			traceBuilder = new StringBuilder();
			logMessage(9999, "SQLGetData", "Handler: {0}, columnNumber: {1}, targetType: {2}, targetValue: {3}, bufferLength: {4}, strLen_or_Ind: {5}", new Object[]{getGlobalRef(), colNumber, targetType, targetValue, bufferLength, strLen_or_Ind});
		}
		
		clearDiagnostics();
		
		// targetValue and strLen_or_Ind are raw native addresses, not buffers. The three zero
		// arguments go to writeColumnValue in place of the row and offset values that a bulk fetch
		// would supply.
		SqlResult result = writeColumnValue(this.resultCursor, colNumber, targetType, 0, 0L, 0L, targetValue, bufferLength, strLen_or_Ind, this.colBindings.getRecord(colNumber, false), this.boundColumns.getRecord(colNumber, false), traceBuilder);
		
		if (null != traceBuilder){
			// Dumps bufferLength bytes at the target address and one native word at the indicator
			// address, whose width comes from NativeConfig.instance.wordSize.
			traceBuilder.append(formatMessage("Memory(targetValue): {0}, ", new Object[]{formatBuffer(this.jniEnv.NewDirectByteBuffer(targetValue), 0, (int)bufferLength)}));
			traceBuilder.append(formatMessage("Memory(strLen_or_Ind): {0}, ", new Object[]{formatBuffer(this.jniEnv.NewDirectByteBuffer(strLen_or_Ind), 0, NativeConfig.instance.wordSize)}));
			logMessage(5, "SQLGetData", traceBuilder.toString(), new Object[0]);
		}
		
		return checkResult(result);
	}

	/**
	 * 检索语句属性的当前设置
	 */
	public int getStmtAttr(int attribute, ByteBuffer atributeValue, int bufferLength, ByteBuffer stringLength, int codepage){
		logMessage(9999, "SQLGetStmtAttr", "Handler: {0}, attribute: {1}, value: {2}, bufferLength: {3}, stringLength: {4}, codepage: {5}", new Object[]{getGlobalRef(), attribute, atributeValue, bufferLength, stringLength, codepage});
		
		clearDiagnostics();
		
		SqlResult result = null;
		StatementAttribute param = null;
		// Each known attribute is wrapped as either a long value or a native pointer. Pointer
		// cases turn a descriptor's buffer into its address through StringCodec.getAddress, and
		// cases 10010 to 10013 hand back descriptor handles. Attribute 13 and any unlisted id fall
		// to default.
		switch (attribute) {
			case -2:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.concurrency);
				break;
			case -1:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.maxRows2);
				break;
			case 0:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.asyncMode);
				break;
			case 1:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.errorCode);
				break;
			case 2:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.bufferLength);
				break;
			case 3:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.maxLength2);
				break;
			case 4:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.maxRows);
				break;
			case 5:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.colBindings.getBindType());
				break;
			case 6:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.asyncEnabled);
				break;
			case 7:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.maxLength);
				break;
			case 8:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.queryTimeout);
				break;
			case 9:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.bindOffset);
				break;
			case 10:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.columnCount);
				break;
			case 11:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.precision);
				break;
			case 12:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.noScanOption);
				break;
			case 14:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.rowsetSizeTemp);
				break;
			case 15:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.paramMode);
				break;
			case 16:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, StringCodec.getAddress(this.bookmarkBuffer, this.jniEnv));
				break;
			case 17:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, StringCodec.getAddress(this.appRowDescriptor.getBindOffsetPtr(), this.jniEnv));
				break;
			case 18:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.appRowDescriptor.getBindType());
				break;
			case 19:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, StringCodec.getAddress(this.appRowDescriptor.getArrayStatusPtr(), this.jniEnv));
				break;
			case 20:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, StringCodec.getAddress(this.paramDescriptor.getArrayStatusPtr(), this.jniEnv));
				break;
			case 21:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, StringCodec.getAddress(this.paramDescriptor.getRowsProcessedPtr(), this.jniEnv));
				break;
			case 22:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.appRowDescriptor.getArraySize());
				break;
			case 23:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, StringCodec.getAddress(this.colBindings.getBindOffsetPtr(), this.jniEnv));
				break;
			case 24:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, StringCodec.getAddress(this.colBindings.getArrayStatusPtr(), this.jniEnv));
				break;
			case 25:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, StringCodec.getAddress(this.boundColumns.getArrayStatusPtr(), this.jniEnv));
				break;
			case 26:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, StringCodec.getAddress(this.boundColumns.getRowsProcessedPtr(), this.jniEnv));
				break;
			case 27:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.colBindings.getArraySize());
				break;
			case 10010:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, this.colBindings.getHandle().longValue());
				break;
			case 10011:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, this.appRowDescriptor.getHandle().longValue());
				break;
			case 10012:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, this.boundColumns.getHandle().longValue());
				break;
			case 10013:
				param = new StatementAttribute(attribute, AttributeType.AVT_Pointer, this.paramDescriptor.getHandle().longValue());
				break;
			case 10014:
				param = new StatementAttribute(attribute, AttributeType.AVT_Long, this.identifierCase);
				break;
			default:
				result = OdbcConstants.INVALID_OPTION_ID;
				break;
		}
		
		// An unknown attribute returns here, before anything is logged or written to the caller's
		// buffer.
		if(null != result){
			return checkResult(result);
		}
		
		logMessage(5, null, "Value:{0}", new Object[]{param!=null&&param.value!=null?param.value:"<NULL>"});
		
		if(null != param){
			// Writing into atributeValue and stringLength, including the size check against
			// bufferLength, is left to paramParser.writeAttribute.
			result = paramParser.writeAttribute(param, atributeValue, bufferLength, stringLength, "int", codepage);
		}
		
		return checkResult(result);
	}

	/**
	 * 返回一个给定数据类型的可支持数据类型信息
	 */
	public int getTypeInfo(short dataType, int codepage){
		logMessage(9999, "SQLGetTypeInfo", "Handler: {0}, dataType: {1}, codepage:{2}", new Object[]{getGlobalRef(), dataType, codepage});
		
		clearDiagnostics();		
		
		// The type list replaces any earlier result on this handle, just as the catalog calls do.
		closeStatements();
		
		TypeInfoRow[] allHiveTypes = null;
		
		// With a type map present, rows are built for the requested code from that map and the
		// type options. Otherwise the fixed rows for the code are used.
		if (odbcToHiveDataTypeMapper != null && odbcToHiveDataTypeMapper.getTypeMap() != null){
			allHiveTypes = OdbcTypeMapper.buildTypeInfoForCode(odbcToHiveDataTypeMapper.getTypeMap(), dataType, paramBindState, findDescriptor().getTypeOptions());
		} else {
			allHiveTypes = OdbcTypeMapper.getTypeInfoRows(dataType);
		}
		
		// An unsupported code gives an empty array instead of an error. The call still succeeds,
		// with a result that has all columns and no rows.
		if (null == allHiveTypes) {
			logMessage(5, null, "Unsupported data type '{0}'", new Object[]{dataType});
			allHiveTypes = new TypeInfoRow[0];
		}
		
		try
        {
            Vector rowData = new Vector();
            
            for(TypeInfoRow type : allHiveTypes){
            	 // The reported column size is clamped to the limits set by the type options, then
            	 // narrowed to int.
            	 int columnPrecision = (int)OdbcTypeMapper.clampToLimits(type.getDataType(), type.getColumnSize(), false, findDescriptor().getTypeOptions());
            	 
            	 short searchable = type.getSearchable();
            	 
            	 // The 19 values are added in the order of MetadataQuery.typeInfoColumns. Adding,
            	 // removing or moving one would shift every later column.
            	 Vector row = new Vector();
                 row.add(type.getTypeName());
                 row.add(type.getDataType());
                 row.add(columnPrecision);
                 row.add(type.getLiteralPrefix());
                 row.add(type.getLiteralSuffix());
                 row.add(type.getCreateParams());
                 row.add(type.getNullable());
                 row.add(type.getCaseSensitive());
                 row.add(searchable);
                 row.add(type.getUnsignedAttribute());
                 row.add(type.getFixedPrecScale());
                 row.add(type.getAutoUniqueValue());
                 row.add(type.getLocalTypeName());
                 row.add(type.getMinimumScale());
                 row.add(type.getMaximumScale());
                 row.add(type.getSqlDataType());
                 row.add(type.getDatetimeSub());
                 row.add(type.getNumPrecRadix());
                 row.add(type.getIntervalPrecision());
                 
                 rowData.add(row);
            }
            
            MetadataQuery query = new MetadataQuery(findDescriptor().getProperties());
            
            this.resultCursor = query.execute(MetadataQuery.typeInfoColumns, rowData).getResults();
            
            setResultColumns(this.resultCursor.getColumns());
        }
        catch (Exception ex)
        {
        	logMessage(4, "Error", ex.toString(), new Object[0]);
        	return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(ex.toString()));
        }
        
        return checkResult(null);
	}

	/**
	 * No statement on this handle ever produces a second result, so this always reports no more
	 * data.
	 */
	public int moreResults(){
		logMessage(9999, "SQLMoreResults", "Handler: {0}", new Object[]{getGlobalRef()});
		
		clearDiagnostics();
		
		logMessage(5, null, "SQL_NO_DATA", new Object[0]);
		
		return 100; // SQL_NO_DATA
	}

	public int numResultCols(ByteBuffer pccol){
		logMessage(9999, "SQLNumResultCols", "Handler: {0}, columnCount: {1}", new Object[]{getGlobalRef(), pccol});
		
		clearDiagnostics();
		
		SqlResult result = null;
		
		int columnCount = 0;
		
		ColumnInfo[] columnDefns = null;
		// Before a catalog call has produced resultCursor, the count comes from the prepared
		// statement's column definitions. If there are none, it comes from the parsed select list,
		// and otherwise it is 0.
		if (this.resultCursor == null){
			
			try {
				columnDefns = hiveStatement.getColumnDefinitions();
			} catch (Exception e) {
				return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
			}
			
			columnCount = hiveStatement != null && columnDefns != null ? columnDefns.length :
						  sqlStatement != null && sqlStatement.getSelect() != null ? sqlStatement.getSelect().getColumns().size() : 0;
			
		} else {
			try {
				TableInfo[] defs = this.resultCursor.getColumns();
				columnCount = defs == null ? 0 :defs.length;
			} catch (Exception e) {
				return checkResult(OdbcConstants.GENERAL_ERROR.withMessage(e.toString()));
			}
		}
		
		logMessage(5, null, "columnCount: {0}", new Object[]{columnCount});
		
		// The count is written as a short at offset 0 only when the caller supplied a buffer.
		if(pccol != null) StringCodec.writeShort((short)columnCount, pccol, 0);
		
		return checkResult(result);
	}

	/**
	 * 返回语句中参数的个数
	 */
	public int numParams(ByteBuffer pcpar){
		logMessage(9999, "SQLNumParams", "Handler: {0}, pcpar: {1}", new Object[]{getGlobalRef(), pcpar});
		
		clearDiagnostics();
		
		SqlResult result = null;
		
		short count = 0;
		
		// Counting needs a parsed statement from prepare. Without one, the call returns
		// FUNCTION_SEQUENCE_ERROR and pcpar is not touched.
		if(sqlStatement.getParsedStatement() != null){
			count = (short)sqlStatement.getParsedStatement().getParameters().size();
			
			logMessage(5, null, "pcpar: {0}", new Object[]{Short.valueOf(count)});
			
			if(pcpar != null) StringCodec.writeShort(count, pcpar, 0);
			
			return checkResult(result);
		}
		
		return checkResult(OdbcConstants.FUNCTION_SEQUENCE_ERROR);
	}

	/**
	 * 取参数（inserts 和 updates）数据
	 */
	public int paramData(ByteBuffer prgbValue){
		logMessage(9999, "SQLParamData", "Handler: {0}, value: {1}", new Object[]{getGlobalRef(), prgbValue});
		
		clearDiagnostics();
		
		// -1 marks that no parameter has been picked yet. The number read after processParamData
		// returns decides which record is used below.
		this.currentParam = -1;
		
		SqlResult result = null;
		
		result = processParamData();
		
		// A null result means there is nothing left to supply, so success is returned at once.
		// Only the need-data code goes on to report a buffer address.
		if (result == null) return checkResult(result);
		
		// 99 = SQL_NEED_DATA
		if (result.getReturnCode() != 99) return checkResult(result);
		
		int parNumber = this.currentParam;
		
		// The parameter's record is fetched from appRowDescriptor with true as the second
		// argument.
		ColumnDescriptor record = this.appRowDescriptor.getRecord(parNumber, true);
		
		if (record.dataPointer != null)
		{
			try
			{
				// The address of the parameter's data buffer is written into prgbValue so the
				// caller can tell which parameter is asking for data. A record without a data
				// pointer leaves prgbValue unchanged.
				StringCodec.writePointer(StringCodec.getAddress(record.dataPointer, this.jniEnv), prgbValue, 0);
			} catch (Exception ex) {
            	result = OdbcConstants.GENERAL_ERROR.withMessage(ex.toString());
            }
		}
		
		return checkResult(result);
	}

	/**
	 * Prepares SQL text: the earlier result is closed first, then the text is decoded with the
	 * code page, processed by executeStatement, and only if that returns null turned into
	 * hiveStatement.
	 */
	public int prepare(ByteBuffer szSqlStr, int cbSqlStr, int codepage){
		logMessage(9999, "SQLPrepare", "Handler: {0}, statementText: {1}, textLength: {2}, codepage: {3}", new Object[]{getGlobalRef(), szSqlStr, cbSqlStr, codepage});
		
		clearDiagnostics();
		
		closeStatements();
		
		ValueHolder szStringParameter = new ValueHolder<>();
		
		SqlResult result = null;
		
		if ((result = paramParser.readString(szSqlStr, cbSqlStr, 2, szStringParameter, codepage)) != null) return checkResult(result);
		
		logMessage(5, "SQLPrepare", "statementText: {0}", new Object[]{szStringParameter.value});
		
		result = executeStatement((String)szStringParameter.value, codepage);
		
		if (result == null)
			try {
				// On success this replaces hiveStatement, which describeParam and numResultCols
				// read.
				this.hiveStatement = getPreparedStatement(this.sqlStatement);
			}
			catch (Exception e) {
				// A failure clears hiveStatement so that no earlier statement survives, and
				// reports a syntax error.
				this.hiveStatement = null;
				
				result = OdbcConstants.SYNTAX_ERROR.withMessage(e.toString());
				
				// A ConfigException keeps the message built from e.toString(). For other
				// exceptions a new result with the same code and state is built, which uses the
				// default syntax error message when e.getMessage() is null and e.toString()
				// otherwise.
				if (!(e instanceof ConfigException)) {
					result = new SqlResult(OdbcConstants.SYNTAX_ERROR.getReturnCode(), OdbcConstants.SYNTAX_ERROR.getSqlState(), e.getMessage() == null ? OdbcConstants.SYNTAX_ERROR.getMessage() : e.toString());
				}
			}
		
		return checkResult(result);
	}


}
