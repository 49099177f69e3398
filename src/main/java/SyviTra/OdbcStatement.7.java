/*
 * Turns catalog requests for indexes, procedures and procedure parameters into queries over system
 * tables, formats date values as text, and decodes one column value for one row from a raw byte
 * buffer. The three metadata methods work the same way: they fold the name arguments to one case
 * according to columnsCasing, turn every non-empty argument into a LIKE filter, join the filters
 * with And, and select a fixed column list. readColumn looks up the column in appRowDescriptor and
 * appParamDescriptor, finds the row's slot in the buffer and uses byteReader to decode it by type
 * code. The decoded value goes out through a ValueHolder, while the return value carries only
 * errors. The flags treatReturnedIntegersAsBoolean and inMetadataRequest change what object
 * readColumn produces for bit and time columns.
 */
package SyviTra;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A statement handle that holds the per-statement descriptors, reader and flags used by the
 * catalog queries and by column decoding.
 */
public class OdbcStatement extends SqlHandle {

    private DatabricksConnection connection;
    private Cursor bookmarks;
    /**
     * Looked up by column number in readColumn to get the column's type code, null flags, its data
     * and the value it passes as the numeric scale.
     */
    private SqlDescriptor appRowDescriptor;
    /**
     * Looked up by the same column number in readColumn; its buffer supplies the bytes to decode
     * when the row descriptor marks the row as null.
     */
    private SqlDescriptor appParamDescriptor;

    /**
     * Shared by all three metadata methods: 1 upper-cases the name filters and any other value
     * lower-cases them, so the LIKE patterns match names stored in that case.
     */
    private int columnsCasing;

    /**
     * Decodes fixed-layout values (bit, integers, floats, strings, date, time, timestamp, GUID,
     * numeric) at a byte offset inside a ByteBuffer; readColumn calls it through a local alias.
     */
    private BufferRecordReader byteReader;

    /**
     * When set, a bit column is returned as a Boolean (any non-zero byte is true) rather than as
     * the raw byte.
     */
    private boolean treatReturnedIntegersAsBoolean;
    /**
     * When set, time columns are returned as TimeValue objects rather than as CalendarDate objects
     * with a placeholder date.
     */
    private boolean inMetadataRequest;

    /**
     * Returns a cursor over the index system table, with one filter for each non-empty name
     * argument, for example catalog "main" and table "t%" with casing 0 give CatalogName LIKE
     * 'main' And TableName LIKE 't%'.
     */
    private ResultCursor getIndexInfo(String catalogName, String schemaName, String tableName) throws Exception {
        // casing 1 selects upper-case names, anything else lower-case
        if(columnsCasing == 1) {
            catalogName = StringUtils.upperCase(catalogName);
            schemaName = StringUtils.upperCase(schemaName);
            tableName = StringUtils.upperCase(tableName);
        } else {
            catalogName = StringUtils.lowerCase(catalogName);
            schemaName = StringUtils.lowerCase(schemaName);
            tableName = StringUtils.lowerCase(tableName);
        }

        // The projected columns, in the order the cursor will present them.
        ExpressionList indexColumns = new ExpressionList();
        indexColumns.add(new ColumnSpec("CatalogName"));
        indexColumns.add(new ColumnSpec("SchemaName"));
        indexColumns.add(new ColumnSpec("TableName"));
        indexColumns.add(new ColumnSpec("IndexName"));
        indexColumns.add(new ColumnSpec("ColumnName"));
        indexColumns.add(new ColumnSpec("IsUnique"));
        indexColumns.add(new ColumnSpec("IsPrimary"));
        indexColumns.add(new ColumnSpec("Type"));
        indexColumns.add(new ColumnSpec("SortOrder"));
        indexColumns.add(new ColumnSpec("Ordinal_Position"));

        // Empty or null arguments add no filter, so they match every value of that column; the
        // values are LIKE patterns, so wildcards in them are matched as patterns.
        ArrayList expressions = new ArrayList<>();
        if(!StringUtils.isEmpty(catalogName)) {
            expressions.add(Expressions.comparison("CatalogName",
                    ComparisonOperator.LIKE, catalogName));
        }
        if(!StringUtils.isEmpty(schemaName)) {
            expressions.add(Expressions.comparison("SchemaName",
                    ComparisonOperator.LIKE, schemaName));
        }
        if(!StringUtils.isEmpty(tableName)) {
            expressions.add(Expressions.comparison("TableName",
                    ComparisonOperator.LIKE, tableName));
        }
        // Filters are joined with And, so a row must match every supplied name.
        OrderByClause whereClause = Expressions.combine(expressions, LogicalOperator.And);

        // The query is built from the metadata of the found descriptor against the index system
        // table, then bound with the default parameters before it is returned.
        return createQuery(findDescriptor().getMetaData(), ColumnList2.of("sys_indexes").build(),
                indexColumns, whereClause).withParameters(Parameters.DEFAULTS);
    }

    /**
     * Same folding and filtering as getIndexInfo, applied to the procedure system table with
     * procedure name in place of table name.
     */
    private ResultCursor getProcedures(String catalogName, String schemaName, String procedureName) throws Exception {
        if(columnsCasing == 1) {
            catalogName = StringUtils.upperCase(catalogName);
            schemaName = StringUtils.upperCase(schemaName);
            procedureName = StringUtils.upperCase(procedureName);
        } else {
            catalogName = StringUtils.lowerCase(catalogName);
            schemaName = StringUtils.lowerCase(schemaName);
            procedureName = StringUtils.lowerCase(procedureName);
        }

        ExpressionList procedureColumns = new ExpressionList();
        procedureColumns.add(new ColumnSpec("CatalogName"));
        procedureColumns.add(new ColumnSpec("SchemaName"));
        procedureColumns.add(new ColumnSpec("ProcedureName"));
        procedureColumns.add(new ColumnSpec("ProcedureType"));
        procedureColumns.add(new ColumnSpec("Description"));

        ArrayList expressions = new ArrayList<>();
        if(!StringUtils.isEmpty(catalogName)) {
            expressions.add(Expressions.comparison("CatalogName",
                    ComparisonOperator.LIKE, catalogName));
        }
        if(!StringUtils.isEmpty(schemaName)) {
            expressions.add(Expressions.comparison("SchemaName",
                    ComparisonOperator.LIKE, schemaName));
        }
        if(!StringUtils.isEmpty(procedureName)) {
            expressions.add(Expressions.comparison("ProcedureName",
                    ComparisonOperator.LIKE, procedureName));
        }
        OrderByClause whereClause = Expressions.combine(expressions, LogicalOperator.And);

        return createQuery(findDescriptor().getMetaData(), ColumnList2.of("sys_procedures").build(),
                procedureColumns, whereClause).withParameters(Parameters.DEFAULTS);
    }

    /**
     * Same pattern again with four filters; parameterName is matched against the ColumnName column
     * of the procedure-parameter system table.
     */
    private ResultCursor getProcedureColumns(String catalogName, String schemaName,
                                    String procedureName, String parameterName) throws Exception {
        if(columnsCasing == 1) {
            catalogName = StringUtils.upperCase(catalogName);
            schemaName = StringUtils.upperCase(schemaName);
            procedureName = StringUtils.upperCase(procedureName);
            parameterName = StringUtils.upperCase(parameterName);
        } else {
            catalogName = StringUtils.lowerCase(catalogName);
            schemaName = StringUtils.lowerCase(schemaName);
            procedureName = StringUtils.lowerCase(procedureName);
            parameterName = StringUtils.lowerCase(parameterName);
        }

        // The Ordinal column gives each parameter's position within its procedure.
        ExpressionList procedureColumns = new ExpressionList();
        procedureColumns.add(new ColumnSpec("CatalogName"));
        procedureColumns.add(new ColumnSpec("SchemaName"));
        procedureColumns.add(new ColumnSpec("ProcedureName"));
        procedureColumns.add(new ColumnSpec("ColumnName"));
        procedureColumns.add(new ColumnSpec("Direction"));
        procedureColumns.add(new ColumnSpec("DataType"));
        procedureColumns.add(new ColumnSpec("DataTypeName"));
        procedureColumns.add(new ColumnSpec("Length"));
        procedureColumns.add(new ColumnSpec("NumericPrecision"));
        procedureColumns.add(new ColumnSpec("NumericScale"));
        procedureColumns.add(new ColumnSpec("IsNullable"));
        procedureColumns.add(new ColumnSpec("Description"));
        procedureColumns.add(new ColumnSpec("Ordinal"));

        ArrayList expressions = new ArrayList<>();
        if(!StringUtils.isEmpty(catalogName)) {
            expressions.add(Expressions.comparison("CatalogName",
                    ComparisonOperator.LIKE, catalogName));
        }
        if(!StringUtils.isEmpty(schemaName)) {
            expressions.add(Expressions.comparison("SchemaName",
                    ComparisonOperator.LIKE, schemaName));
        }
        if(!StringUtils.isEmpty(procedureName)) {
            expressions.add(Expressions.comparison("ProcedureName",
                    ComparisonOperator.LIKE, procedureName));
        }
        // With every argument empty the filter list is empty, and the query covers all parameters
        // of all procedures.
        if(!StringUtils.isEmpty(parameterName)) {
            expressions.add(Expressions.comparison("ColumnName",
                    ComparisonOperator.LIKE, parameterName));
        }
        OrderByClause whereClause = Expressions.combine(expressions, LogicalOperator.And);

        // The result is bound with default parameters, like the other two catalog queries.
        return createQuery(findDescriptor().getMetaData(), ColumnList2.of("sys_procedureparameters").build(),
                procedureColumns, whereClause).withParameters(Parameters.DEFAULTS);
    }

    /**
     * Writes a text form of source into box and returns true on success; a String passes through
     * unchanged, a date-like value is formatted according to sqlType, and anything else leaves box
     * null and returns false.
     */
    private boolean formatValue(Object source, int sqlType, Locale locale, ValueHolder<String> box) {

        // Clearing first means every failing path leaves null in box, never a value from an
        // earlier call.
        box.value = null;

        // Strings take precedence over sqlType, so a String for a date column is returned as is,
        // without parsing.
        if(source instanceof String) {
            box.value = (String)source;
            return true;
        }

        // CalendarDate is turned into a java.util.Date so it reaches the same formatting branch as
        // plain dates.
        if(source instanceof CalendarDate) {
            source = ((CalendarDate) source).toDate();
        }

        SimpleDateFormat dateFormat;

        try {

            if(source instanceof Date) {

                // Going through Timestamp exposes getNanos, which is non-zero here only when the
                // millisecond part is non-zero, so it decides whether milliseconds are printed.
                Timestamp ts = new Timestamp(((Date)source).getTime());

                // 9/91: date types, 10/92: time types, anything else: timestamp
                if(sqlType == 9 || sqlType == 91) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd", locale);
                    box.value = dateFormat.format(ts);
                } else if(sqlType == 10 || sqlType == 92) {
                    // For example a value at 12:30:05.250 gives "12:30:05.250", while 12:30:05.000
                    // gives "12:30:05".
                    if(ts.getNanos() > 0) {
                        dateFormat = new SimpleDateFormat("HH:mm:ss.SSS", locale);
                        box.value = dateFormat.format(ts);
                    } else {
                        dateFormat = new SimpleDateFormat("HH:mm:ss", locale);
                        box.value = dateFormat.format(ts);
                    }
                } else {
                    if(ts.getNanos() > 0) {
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", locale);
                        box.value = dateFormat.format(ts);
                    } else {
                        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                        box.value = dateFormat.format(ts);
                    }
                }
            }

            // Types other than String and Date fall through with box still null, so this returns
            // false for them.
            return box.value != null;

        } catch (Exception ignored) {}

        // Reached only when creating or running a formatter throws; the result is then treated
        // like an unsupported type.
        box.value = null;

        return false;
    }

    /**
     * Decodes column colNumber for row rowNumber into box.value and returns null on success, or an
     * SqlResult for errors and unknown types; message, when not null, collects a "ReadMemory:"
     * trace of each value read.
     */
    private SqlResult readColumn(int colNumber, int colType, int rowNumber, long bufLen, long bufOffset, ByteBuffer buffer, long bufLatterOffset, long indByteSize, StringBuffer message, ValueHolder<Object> box) {

        // Both descriptors must have a record for the column; if either lacks one, box is set to
        // null and null is returned, which looks the same as a successful read of a null value.
        ResultColumn appColumn = appRowDescriptor.getRecord(colNumber, false);
        ResultColumn paramColumn = appParamDescriptor.getRecord(colNumber, false);
        if(appColumn == null || paramColumn == null) {
            box.value = null;
            return null;
        }

        // An indicator of 0 with no column data becomes -3; an indicator of -1 produces a null
        // value and stops before any buffer is read.
        if(indByteSize == 0) {
            if(appColumn.getData() == null) {
                // SQL_NTS
                indByteSize = -3L;
            }
        } else if(indByteSize == -1L) {
            // SQL_NULL_DATA
            box.value = null;
            if(message != null) {
                message.append("ReadMemory: <NULL>, ");
            }
            return null;
        }

        // For a row marked null the read is switched to the parameter record's buffer at offset 0,
        // with its size as the length; zero strides make every row read from the start of that
        // copy, and without a buffer the sentinel result is returned and box is left untouched.
        if(appColumn.isNullValue(rowNumber)) {
            if(paramColumn.buffer == null) {
                return SqlResultCodes.SENTINEL_99;
            }
            buffer = ByteBuffer.wrap(paramColumn.buffer.toByteArray());
            indByteSize = paramColumn.buffer.size();
            bufOffset = 0;
            bufLen = 0;
            bufLatterOffset = 0;
        }

        // ret stays null unless a branch catches an exception or the type code is unknown, so null
        // is the success result.
        SqlResult ret = null;
        BufferRecordReader rb = byteReader;

        switch (appColumn.typeCode) {

            // Each fixed-width case finds its slot as bufOffset + rowNumber * stride, where stride
            // is bufLen if non-zero and otherwise the type's own width; for example row 3 of an
            // int column with bufLen 0 is read at bufOffset + 12.
            case -7:

                // Bit values are one byte wide when no stride is given.
                byte b = rb.readBoolean(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 1 : bufLen))));
                if(treatReturnedIntegersAsBoolean) {
                    box.value = b != 0;
                } else {
                    box.value = b;
                }
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_BIT), ", box.value));
                }

                break;

            // The code groups these type codes with the single-byte read, so all of them are
            // decoded as one byte.
            case -6:
            case -26:
            case -28:
                box.value = rb.readByte(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 1 : bufLen))));
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_TINYINT), ", (Byte)box.value));
                }
                break;
            // Float reads a 4-byte slot and double an 8-byte slot when bufLen is 0.
            case 7:
                box.value = rb.readFloat(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 4 : bufLen))));
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_FLOAT), ", (Float)box.value));
                }
                break;
            case 8:
                box.value = rb.readDouble(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 8 : bufLen))));
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_DOUBLE), ", (Double)box.value));
                }
                break;
            case 5:
            case -15:
            case -17:
                box.value = rb.readShort(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 2 : bufLen))));
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_SHORT), ", (Short)box.value));
                }
                break;
            case 4:
            case -16:
            case -18:
                box.value = rb.readInt(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 4 : bufLen))));
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_LONG), ", (Integer)box.value));
                }
                break;
            case -25:
            case -27:
                box.value = rb.readLong(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 8 : bufLen))));
                if(message != null) {
                    message.append(formatMessage("ReadMemory: {0} (SQL_C_SBIGINT), ", (Long)box.value));
                }
                break;
            case 1:
                try {
                    // the slot holds a pointer to a block: 8-byte length followed by the data
                    if(-99L == indByteSize) {
                        // The 8-byte slot is read as a native long and used as the address of the
                        // block.
                        long pointer = StringCodec.readNativeLong(buffer, (int) (bufOffset + (rowNumber * (bufLen == 0 ? 8 : bufLen))));
                        // The block at that address is wrapped as a direct buffer, so the string
                        // is read in place from that memory rather than from the passed buffer.
                        ByteBuffer arrayByteBuffer = Jni.NewDirectByteBuffer(pointer);

                        // The length is taken from the block's first 8 bytes and the text starts
                        // right after them, at offset 8.
                        long length = StringCodec.readNativeLong(arrayByteBuffer, 0);

                        box.value = rb.readStringPrimary(arrayByteBuffer, 8, (int) length);
                    } else {
                        // In the inline case the row stride falls back to bufLatterOffset when
                        // bufLen is 0, and indByteSize is passed as the length.
                        box.value = rb.readStringPrimary(buffer, (int) (bufOffset + (rowNumber * (bufLen == 0 ? bufLatterOffset : bufLen))), (int)indByteSize);
                    }
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0} (SQL_C_CHAR), ", box.value));
                    }
                } catch (Exception ex) {
                    // Any failure in pointer handling or decoding is reported as a general error
                    // carrying the exception text; box may still hold a value from before the
                    // failure.
                    ret = SqlResultCodes.GENERAL_ERROR.toResult(ex.toString());
                }
                break;
            // Wide-character columns use the same two layouts as the character case but decode
            // with readStringFallback.
            case -8:
                try {
                    if(-99L == indByteSize) {
                        long pointer = StringCodec.readNativeLong(buffer, (int) (bufOffset + (rowNumber * (bufLen == 0 ? 8 : bufLen))));
                        ByteBuffer arrayByteBuffer = Jni.NewDirectByteBuffer(pointer);

                        long length = StringCodec.readNativeLong(arrayByteBuffer, 0);

                        box.value = rb.readStringFallback(arrayByteBuffer, 8, (int) length);
                    } else {
                        box.value = rb.readStringFallback(buffer, (int) (bufOffset + (rowNumber * (bufLen == 0 ? bufLatterOffset : bufLen))), (int) indByteSize);
                    }
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0} (SQL_C_WCHAR), ", box.value));
                    }
                } catch (Exception ex) {
                    ret = SqlResultCodes.GENERAL_ERROR.toResult(ex.toString());
                }
                break;
            // Binary columns use the same two layouts and give a byte array; the trace prints it
            // in hex.
            case -2:
                try {
                    if(-99L == indByteSize) {
                        long pointer = StringCodec.readNativeLong(buffer, (int) (bufOffset + (rowNumber * (bufLen == 0 ? 8 : bufLen))));
                        ByteBuffer arrayByteBuffer = Jni.NewDirectByteBuffer(pointer);

                        long length = StringCodec.readNativeLong(arrayByteBuffer, 0);

                        box.value = rb.readBytes(arrayByteBuffer, 8, (int) length);
                    } else {
                        box.value = rb.readBytes(buffer, (int) (bufOffset + (rowNumber * (bufLen == 0 ? bufLatterOffset : bufLen))), (int) indByteSize);
                    }
                    if (message != null) {
                        byte[] toMess = (byte[])box.value;
                        message.append(formatMessage("ReadMemory: {0} (SQL_C_BINARY), ", StringUtils.toHexString(toMess)));
                    }
                } catch (Exception ex) {
                    ret = SqlResultCodes.GENERAL_ERROR.toResult(ex.toString());
                }
                break;
            case 9:
            case 91:
                try {
                    // Dates default to a 6-byte slot; the decoded year, month and day become a
                    // CalendarDate with format 1.
                    DateValue sqlDate = rb.readDate(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 6 : bufLen))));
                    CalendarDate calendarDate = new CalendarDate(sqlDate.year, sqlDate.month, sqlDate.day);
                    calendarDate.setFormat(1);
                    box.value = calendarDate;
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0}-{1}-{2} (SQL_C_DATE), ", sqlDate.year, sqlDate.month, sqlDate.day));
                    }
                } catch (Exception ex) {
                    ret = SqlResultCodes.GENERAL_ERROR.toResult(ex.toString());
                }
                break;
            case 10:
            case 92:
                try {
                    // Time slots also default to 6 bytes.
                    ShortTripletRecord time = rb.readTime(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 6 : bufLen))));
                    // During a metadata request the time is returned as a TimeValue with a zero
                    // fraction; otherwise it becomes a CalendarDate dated 1-1-1 with format 2.
                    if(inMetadataRequest) {
                        box.value = TimeValue.of(time.hour, time.minute, time.second, 0);
                    } else {
                        CalendarDate cd = new CalendarDate(1, 1, 1,
                                time.hour, time.minute, time.second);
                        cd.setFormat(2);
                        box.value = cd;
                    }
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0}:{1}:{2} (SQL_C_TIME), ", time.hour, time.minute, time.second));
                    }
                } catch (Exception ex) {
                    ret = SqlResultCodes.GENERAL_ERROR.toResult(ex.toString());
                }
                break;
            case 11:
            case 93:
                try {
                    // Timestamps default to a 16-byte slot and become a CalendarDate with format
                    // 0.
                    SixShortRecord ts = rb.readTimestamp(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 16 : bufLen))));
                    CalendarDate cd = new CalendarDate(ts.year, ts.month, ts.day,
                            ts.hour, ts.minute, ts.second);
                    // The stored fraction is divided by 100 before it is set, for example
                    // 123456700 becomes 1234567; the trace still prints the undivided value.
                    cd.setFraction((long) (ts.fraction / 100));
                    cd.setFormat(0);
                    box.value = cd;
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0}-{1}-{2} {3}:{4}:{5}.{6} (SQL_C_TIMESTAMP), ", ts.year, ts.month, ts.day, ts.hour, ts.minute, ts.second, ts.fraction));
                    }
                } catch (Exception ex) {
                    ret = SqlResultCodes.GENERAL_ERROR.toResult(ex.toString());
                }
                break;
            case 16385:
                try {
                    // The extended time record defaults to a 12-byte slot and, unlike the plain
                    // time case, carries a fraction.
                    ShortsAndIntRecord tz = rb.readTimeExt(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 12 : bufLen))));

                    // In a metadata request the full fraction goes into the TimeValue; otherwise
                    // it is divided by 100 and set on a 1-1-1 CalendarDate with format 2.
                    if(inMetadataRequest) {
                        box.value = TimeValue.ofFraction(tz.hour, tz.minute, tz.second, tz.fraction);
                    } else {
                        CalendarDate zd = new CalendarDate(1, 1, 1,
                                tz.hour, tz.minute, tz.second);
                        zd.setFraction((long) (tz.fraction / 100));
                        zd.setFormat(2);
                        box.value = zd;
                    }
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0}:{1}:{2}.{3} (SQL_C_TIME_EXT), ", tz.hour, tz.minute, tz.second, tz.fraction));
                    }
                } catch (Exception ex) {
                    ret = SqlResultCodes.GENERAL_ERROR.toResult(ex.toString());
                }
                break;
            case -11:

                try {
                    // GUID slots default to 16 bytes.
                    GuidValue fg = rb.readGuid(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 16 : bufLen))));
                    StringBuilder sb = new StringBuilder();
                    // The text is built in five hyphen-separated groups: data1, data2, data3, the
                    // first two bytes of data4, then the remaining six bytes of data4.
                    sb.append(StringUtils.formatHex(fg.data1, 4, true)).append("-").append(StringUtils.formatHex(fg.data2, 2, true)).append("-").append(StringUtils.formatHex(fg.data3, 2, true)).append("-");
                    sb.append(StringUtils.formatHex(fg.data4[0], 1, true)).append(StringUtils.formatHex(fg.data4[1], 1, true)).append("-").append(StringUtils.formatHex(fg.data4[2], 1, true)).append(StringUtils.formatHex(fg.data4[3], 1, true)).append(StringUtils.formatHex(fg.data4[4], 1, true));
                    sb.append(StringUtils.formatHex(fg.data4[5], 1, true)).append(StringUtils.formatHex(fg.data4[6], 1, true)).append(StringUtils.formatHex(fg.data4[7], 1, true));

                    box.value = sb.toString();
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0} (SQL_C_GUID), ", box.value));
                    }
                } catch (Exception ex) {
                    ret = SqlResultCodes.GENERAL_ERROR.toResult(ex.toString());
                }
                break;
            case 2:
                try {
                    // Numeric slots default to 19 bytes; val holds the magnitude as little-endian
                    // bytes and sign holds the sign, with 1 meaning positive.
                    FlagRecord number = rb.readNumeric(buffer, (int)(bufOffset + (rowNumber * (bufLen == 0 ? 19 : bufLen))));

                    // Counts the zero bytes at the high end to see whether the magnitude needs
                    // more than 8 bytes.
                    int zeroInARow = 0;
                    for(int i = number.val.length - 1; i > -1; i--) {
                        if(number.val[i] == 0) {
                            zeroInARow += 1;
                        } else {
                            break;
                        }
                    }
                    // This requires the top 8 bytes to be zero and byte 7's high bit to be clear,
                    // so the low 8 bytes form a non-negative long.
                    if(zeroInARow >= 8 && (number.val[7] & 0x80) == 0) { // value fits in a long
                        // Builds the long by shifting each byte into place, for example bytes
                        // 0x39, 0x30 followed by zeros give 12345.
                        long v = 0;
                        for(int j = 0; j < number.val.length; j++) {
                            v = v + ((long)((0xFF & number.val[j] & 0xFFFFFFFFFFFFFFFFL)) << (8 * j));
                        }
                        // This path returns a double: 12345 with appColumn.signed of 2 gives
                        // 123.45, negated when sign is not 1, and it ends the case before any
                        // trace is written.
                        box.value = v / Math.pow(10, appColumn.signed) * (number.sign == 1 ? 1 : -1);
                        break;
                    }

                    // reverse the little-endian bytes for BigInteger
                    for (int ij = 0; ij < 8; ij++){
                        // Three XORs swap byte ij with byte 15 - ij, so after 8 steps the 16 bytes
                        // are in reverse order.
                        number.val[ij] = (byte)(number.val[ij] ^ number.val[15 - ij]);
                        number.val[15 - ij] = (byte)(number.val[ij] ^ number.val[15 - ij]);
                        number.val[ij] = (byte)(number.val[ij] ^ number.val[15 - ij]);
                    }

                    // BigInteger reads the now big-endian bytes as a two's-complement number.
                    BigInteger bi = new BigInteger(number.val);
                    // appColumn.signed becomes the BigDecimal scale, so an unscaled 12345 with
                    // scale 2 is 123.45.
                    BigDecimal decimal = new BigDecimal(bi, appColumn.signed);
                    // Unlike the long path, this one keeps exact precision as a BigDecimal.
                    box.value = number.sign == 1 ? decimal : decimal.negate();
                    if (message != null) {
                        message.append(formatMessage("ReadMemory: {0} (SQL_C_NUMERIC), ", box.value.toString()));
                    }
                } catch (Exception ex) {
                    ret = SqlResultCodes.GENERAL_ERROR.toResult(ex.toString());
                }
                break;
            // Type codes without a case return UNKNOWN_TYPE and leave box.value as it was on
            // entry.
            default:
                ret = SqlResultCodes.UNKNOWN_TYPE;
                break;
        }

        // Callers must take the value from box and treat a non-null result as an error or special
        // status.
        return ret;
    }

}
