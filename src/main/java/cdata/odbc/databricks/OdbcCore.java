/*
 * Exposes a static, C-style set of ODBC entry points that check the runtime class of each handle
 * argument and forward the call to one shared SyviTra.OdbcCore dispatcher. initialize must run
 * before any other entry point: under a lock it builds the dispatcher once, from a NativeManager
 * shared by a token store factory and a logger factory, and later calls reuse it. Each handle
 * argument is matched against OdbcEnvironment, DatabricksConnection, StmtHandle or SqlDescriptor.
 * A mismatch returns -2 (null from SQLAllocHandle) without reaching the dispatcher. A few entry
 * points clear the sign bit of a long size or offset first, and the dispatcher's int result is
 * returned unchanged.
 */
package cdata.odbc.databricks;

import SyviTra.SqlDescriptor;
import SyviTra.OdbcEnvironment;
import SyviTra.SqlHandle;
import SyviTra.DatabricksConnection;
import SyviTra.LoggerFactory;
import SyviTra.StmtHandle;

import java.nio.ByteBuffer;

/**
 * Has no instance state; every entry point reads the static dispatcher field, so all callers in
 * the process share one dispatcher and the objects built with it.
 */
public final class OdbcCore {
    /**
     * Stays null until the first initialize call, and only initialize writes it. Every other entry
     * point reads it without taking the lock, so calling one before initialize throws
     * NullPointerException once a handle passes its class check. ConfigDSN has no check, so it
     * throws at once.
     */
    private static SyviTra.OdbcCore dispatcher;
    /**
     * Guards only the check-and-create sequence in initialize; the forwarding methods never
     * synchronize on it.
     */
    private static Object lock = new Object();

    /**
     * Returns the dispatcher's own initialize result for the given context, whether or not this
     * call created the dispatcher.
     */
    public static int initialize(Object context) {
        synchronized (lock) {
            // On a repeat call the manager and factories are not rebuilt; the existing dispatcher
            // is simply initialized again with the new context.
            if (dispatcher != null) {
                return dispatcher.initialize(context);
            }
            // One NativeManager is handed to both the token store factory and the logger factory
            // and then to the dispatcher, so all three work against the same manager instance.
            NativeManager manager = new NativeManager();
            ExternalTokenStoreFactory tokenStore = new ExternalTokenStoreFactory(manager);
            LoggerFactory logger = new LoggerFactory(manager);
            // The field is assigned before dispatcher.initialize runs. If that call throws, the
            // field stays set, and the next initialize call takes the repeat path instead of
            // building a new dispatcher.
            dispatcher = new SyviTra.OdbcCore(manager, tokenStore, logger);
            return dispatcher.initialize(context);
        }
    }

    /**
     * Chooses a parent check by handleType and, when it passes, returns whatever allocHandle
     * produces. Unlike the other entry points it reports a rejected parent as null, not -2, so
     * callers must test for null.
     */
    public static Object SQLAllocHandle(short handleType, Object parent, ByteBuffer outputBuffer) {
        switch (handleType) {
            // Type 1 skips the parent check: a null parent reaches allocHandle, while a parent
            // that is not a SqlHandle makes the cast throw ClassCastException.
            case 1 -> {
                return dispatcher.allocHandle(handleType, (SqlHandle) parent, outputBuffer);
            }
            case 2 -> {
                // Type 2 needs an OdbcEnvironment parent; anything else, null included, gives
                // null.
                return !(parent instanceof OdbcEnvironment) ? null 
                    : dispatcher.allocHandle(handleType, (SqlHandle) parent, outputBuffer);
            }
            case 3 -> {
                // Types 3 and 4 both require a DatabricksConnection parent; any other parent, null
                // included, gives null for either.
                return !(parent instanceof DatabricksConnection) ? null 
                    : dispatcher.allocHandle(handleType, (SqlHandle) parent, outputBuffer);
            }
            case 4 -> {
                return !(parent instanceof DatabricksConnection) ? null 
                    : dispatcher.allocHandle(handleType, (SqlHandle) parent, outputBuffer);
            }
            // An unknown handleType returns null as well, so the caller cannot tell it apart from
            // a rejected parent.
            default -> {
                return null;
            }
        }
    }

    /**
     * Forwards column number, C type, target buffer, its size and the length/indicator buffer to
     * bindColumn unchanged; only the statement class is checked.
     */
    public static int SQLBindCol(Object handle, int paramNum, short paramType, ByteBuffer data, long dataSize, ByteBuffer sizeOut) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindColumn((StmtHandle) handle, paramNum, paramType, data, dataSize, sizeOut);
    }

    /**
     * Rejects non-statement handles with -2, then forwards to bindParameterEx with columnSize made
     * non-negative.
     */
    public static int SQLBindParam(Object handle, int param, short inOut, short dataType, long columnSize, short decimalDigits, ByteBuffer data, ByteBuffer sizeOut) {
        if (!(handle instanceof StmtHandle)) return -2;
        // Masking with Long.MAX_VALUE clears only the sign bit. For example -1 becomes
        // 9223372036854775807 and -5 becomes 9223372036854775803, while 0 and positive values pass
        // through unchanged.
        long normalized = columnSize < 0L ? columnSize & Long.MAX_VALUE : columnSize;
        return dispatcher.bindParameterEx((StmtHandle) handle, param, inOut, dataType, normalized, decimalDigits, data, sizeOut);
    }

    /**
     * After the statement check, the call goes to dispatcher.executeStatement with no further
     * arguments.
     */
    public static int SQLCancel(Object handle) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.executeStatement((StmtHandle) handle);
    }

    /**
     * After the statement check, the call goes to dispatcher.fetchNext.
     */
    public static int SQLCloseCursor(Object handle) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.fetchNext((StmtHandle) handle);
    }

    /**
     * recNum, fieldId, the buffer length and the trailing int go to bindParameterWithType exactly
     * as received; no range checks happen here.
     */
    public static int SQLColAttribute(Object handle, int recNum, int fieldId, ByteBuffer attrBuffer, short bufferLength, ByteBuffer metaBuffer, ByteBuffer valueBuffer, int columnCount) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindParameterWithType((StmtHandle) handle, recNum, fieldId, attrBuffer, bufferLength, metaBuffer, valueBuffer, columnCount);
    }

    /**
     * Forwards the four buffer/length pairs and the options int to bindArrayParameters in the
     * order received; the lengths are passed as shorts without adjustment.
     */
    public static int SQLColumns(Object handle, ByteBuffer schemaBuffer, short schemaBufferLength, ByteBuffer schemaFilter, short schemaFilterLength, ByteBuffer nameBuffer, short nameBufferLength, ByteBuffer nameFilter, short nameFilterLength, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindArrayParameters((StmtHandle) handle, schemaBuffer, schemaBufferLength, schemaFilter, schemaFilterLength, nameBuffer, nameBufferLength, nameFilter, nameFilterLength, options);
    }

    /**
     * Needs a DatabricksConnection; the user, password and server buffers and their short lengths
     * go unmodified to connectDriver.
     */
    public static int SQLConnect(Object handle, ByteBuffer userBuffer, short userLength, ByteBuffer passBuffer, short passLength, ByteBuffer serverBuffer, short serverLength, int options) {
        return !(handle instanceof DatabricksConnection) ? -2 
            : dispatcher.connectDriver((DatabricksConnection) handle, userBuffer, userLength, passBuffer, passLength, serverBuffer, serverLength, options);
    }

    /**
     * Both descriptors are checked, and -2 is returned if either one is not a SqlDescriptor.
     */
    public static int SQLCopyDesc(Object sourceDesc, Object destDesc) {
        if (!(sourceDesc instanceof SqlDescriptor)) return -2;
        return !(destDesc instanceof SqlDescriptor) ? -2 
            : dispatcher.copyDescriptor((SqlDescriptor) sourceDesc, (SqlDescriptor) destDesc);
    }

    /**
     * Forwards the column number and every output buffer to bindArrayParametersAt; filling those
     * buffers is left to the dispatcher.
     */
    public static int SQLDescribeCol(Object handle, int field, ByteBuffer columnName, short bufferLength, ByteBuffer nameLength, ByteBuffer dataType, ByteBuffer columnSize, ByteBuffer decimalDigits, ByteBuffer nullable, int columnCount) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindArrayParametersAt((StmtHandle) handle, field, columnName, bufferLength, nameLength, dataType, columnSize, decimalDigits, nullable, columnCount);
    }

    /**
     * Only a DatabricksConnection is accepted; the dispatcher decides what disconnect does with
     * its statements.
     */
    public static int SQLDisconnect(Object handle) {
        return !(handle instanceof DatabricksConnection) ? -2 
            : dispatcher.disconnect((DatabricksConnection) handle);
    }

    /**
     * Only types 1 and 2, paired with OdbcEnvironment and DatabricksConnection, reach
     * setHandleAttribute. Any other type returns -2 even when the handle is a valid StmtHandle or
     * SqlDescriptor.
     */
    public static int SQLEndTran(short handleType, Object handle, short action) {
        return switch (handleType) {
            case 1 -> !(handle instanceof OdbcEnvironment) ? -2 
                : dispatcher.setHandleAttribute(handleType, (SqlHandle) handle, action);
            case 2 -> !(handle instanceof DatabricksConnection) ? -2 
                : dispatcher.setHandleAttribute(handleType, (SqlHandle) handle, action);
            default -> -2;
        };
    }

    /**
     * Any of the three handles may be null. Each non-null one must have the matching class, or -2
     * is returned before the dispatcher is reached. The environment handle is checked first, then
     * the connection, then the statement.
     */
    public static int SQLError(Object envHandle, Object connHandle, Object stmtHandle, ByteBuffer sqlBuffer, ByteBuffer nativeBuffer, ByteBuffer msgBuffer, short msgLength, ByteBuffer outLength, int options) {
        if (envHandle != null && !(envHandle instanceof OdbcEnvironment)) return -2;
        if (connHandle != null && !(connHandle instanceof DatabricksConnection)) return -2;
        // Casting null is legal in Java, so null handles reach executeOnAnyHandle as nulls; the
        // dispatcher chooses which handle to use.
        return (stmtHandle != null && !(stmtHandle instanceof StmtHandle)) ? -2
            : dispatcher.executeOnAnyHandle((OdbcEnvironment) envHandle, (DatabricksConnection) connHandle, (StmtHandle) stmtHandle, sqlBuffer, nativeBuffer, msgBuffer, msgLength, outLength, options);
    }

    /**
     * The SQL text buffer, its int length and the options flag go unchanged to execDirect.
     */
    public static int SQLExecDirect(Object handle, ByteBuffer buffer, int length, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.execDirect((StmtHandle) handle, buffer, length, options);
    }

    /**
     * A statement handle is forwarded to dispatcher.rowCount, and its result is returned
     * unchanged.
     */
    public static int SQLExecute(Object handle) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.rowCount((StmtHandle) handle);
    }

    /**
     * A statement handle is forwarded to dispatcher.nextResultSet.
     */
    public static int SQLFetch(Object handle) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.nextResultSet((StmtHandle) handle);
    }

    /**
     * direction and offset go to setStatementAttribute as given. Unlike the parameter-binding
     * methods, a negative offset keeps its sign here.
     */
    public static int SQLFetchScroll(Object handle, short direction, long offset) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.setStatementAttribute((StmtHandle) handle, direction, offset);
    }

    /**
     * Each of types 1 to 4 must carry its own handle class or the result is -2. Freeing the handle
     * is left entirely to the dispatcher.
     */
    public static int SQLFreeHandle(short handleType, Object handle) {
        return switch (handleType) {
            case 1 -> !(handle instanceof OdbcEnvironment) ? -2 
                : dispatcher.freeHandle(handleType, (SqlHandle) handle);
            case 2 -> !(handle instanceof DatabricksConnection) ? -2 
                : dispatcher.freeHandle(handleType, (SqlHandle) handle);
            case 3 -> !(handle instanceof StmtHandle) ? -2 
                : dispatcher.freeHandle(handleType, (SqlHandle) handle);
            case 4 -> !(handle instanceof SqlDescriptor) ? -2 
                : dispatcher.freeHandle(handleType, (SqlHandle) handle);
            // Any other handle type is forwarded with no class check. A null handle passes
            // through, but a non-SqlHandle object makes this cast throw ClassCastException instead of
            // returning -2.
            default -> dispatcher.freeHandle(handleType, (SqlHandle) handle);
        };
    }

    /**
     * The option int is forwarded unchanged to statementOption; no check limits which options are
     * allowed.
     */
    public static int SQLFreeStmt(Object handle, int option) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.statementOption((StmtHandle) handle, option);
    }

    /**
     * Reads a connection attribute through connectionOption; size and sizeOut are handed on so the
     * dispatcher can bound and report the written length.
     */
    public static int SQLGetConnectAttr(Object handle, int option, ByteBuffer buffer, int size, ByteBuffer sizeOut, int options) {
        return !(handle instanceof DatabricksConnection) ? -2 
            : dispatcher.connectionOption((DatabricksConnection) handle, option, buffer, size, sizeOut, options);
    }

    /**
     * Needs a DatabricksConnection and forwards option, buffer and flags to setConnectionOption.
     */
    public static int SQLGetConnectOption(Object handle, int option, ByteBuffer buffer, int options) {
        return !(handle instanceof DatabricksConnection) ? -2 
            : dispatcher.setConnectionOption((DatabricksConnection) handle, option, buffer, options);
    }

    /**
     * The name buffer, its short capacity and the length output go to bindOutput unchanged.
     */
    public static int SQLGetCursorName(Object handle, ByteBuffer cursorName, short bufferLength, ByteBuffer nameLength, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindOutput((StmtHandle) handle, cursorName, bufferLength, nameLength, options);
    }

    /**
     * Unlike most entry points, the target buffer, size and indicator arrive as long values rather
     * than ByteBuffers and are passed to bindNumeric as they are.
     */
    public static int SQLGetData(Object handle, int field, short dataType, long buffer, long sizeOut, long indicator) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindNumeric((StmtHandle) handle, field, dataType, buffer, sizeOut, indicator);
    }

    /**
     * Descriptor-only: a statement or connection handle gives -2 even though it might hold
     * descriptor data.
     */
    public static int SQLGetDescField(Object handle, short recNum, short option, ByteBuffer buffer, int size, ByteBuffer sizeOut, int options) {
        return !(handle instanceof SqlDescriptor) ? -2 
            : dispatcher.setDescField((SqlDescriptor) handle, recNum, option, buffer, size, sizeOut, options);
    }

    /**
     * All output buffers for the record go to setDescRecord; recNum is a short and is not
     * range-checked here.
     */
    public static int SQLGetDescRec(Object handle, short recNum, ByteBuffer name, short bufferLength, ByteBuffer nameLength, ByteBuffer type, ByteBuffer subType, ByteBuffer length, ByteBuffer precision, ByteBuffer scale, ByteBuffer nullable, int options) {
        return !(handle instanceof SqlDescriptor) ? -2 
            : dispatcher.setDescRecord((SqlDescriptor) handle, recNum, name, bufferLength, nameLength, type, subType, length, precision, scale, nullable, options);
    }

    /**
     * Uses the same class-per-type pairing as SQLFreeHandle, here before forwarding to getInfo;
     * size is a short, which caps the buffer length that can be described.
     */
    public static int SQLGetDiagField(short handleType, Object handle, short recNum, short option, ByteBuffer buffer, short size, ByteBuffer sizeOut, int options) {
        return switch (handleType) {
            case 1 -> !(handle instanceof OdbcEnvironment) ? -2 
                : dispatcher.getInfo(handleType, (SqlHandle) handle, recNum, option, buffer, size, sizeOut, options);
            case 2 -> !(handle instanceof DatabricksConnection) ? -2 
                : dispatcher.getInfo(handleType, (SqlHandle) handle, recNum, option, buffer, size, sizeOut, options);
            case 3 -> !(handle instanceof StmtHandle) ? -2 
                : dispatcher.getInfo(handleType, (SqlHandle) handle, recNum, option, buffer, size, sizeOut, options);
            case 4 -> !(handle instanceof SqlDescriptor) ? -2 
                : dispatcher.getInfo(handleType, (SqlHandle) handle, recNum, option, buffer, size, sizeOut, options);
            // A null handle reaches the dispatcher here, and a non-SqlHandle object throws
            // ClassCastException.
            default -> dispatcher.getInfo(handleType, (SqlHandle) handle, recNum, option, buffer, size, sizeOut, options);
        };
    }

    /**
     * Checks handles in the same way as SQLGetDiagField, but forwards to getInfoExt with separate
     * state, native error and message buffers.
     */
    public static int SQLGetDiagRec(short handleType, Object handle, short recNum, ByteBuffer sqlState, ByteBuffer nativeError, ByteBuffer messageText, short size, ByteBuffer sizeOut, int options) {
        return switch (handleType) {
            case 1 -> !(handle instanceof OdbcEnvironment) ? -2 
                : dispatcher.getInfoExt(handleType, (SqlHandle) handle, recNum, sqlState, nativeError, messageText, size, sizeOut, options);
            case 2 -> !(handle instanceof DatabricksConnection) ? -2 
                : dispatcher.getInfoExt(handleType, (SqlHandle) handle, recNum, sqlState, nativeError, messageText, size, sizeOut, options);
            case 3 -> !(handle instanceof StmtHandle) ? -2 
                : dispatcher.getInfoExt(handleType, (SqlHandle) handle, recNum, sqlState, nativeError, messageText, size, sizeOut, options);
            case 4 -> !(handle instanceof SqlDescriptor) ? -2 
                : dispatcher.getInfoExt(handleType, (SqlHandle) handle, recNum, sqlState, nativeError, messageText, size, sizeOut, options);
            // An unlisted type with a null handle reaches getInfoExt, while a non-SqlHandle object
            // throws ClassCastException.
            default -> dispatcher.getInfoExt(handleType, (SqlHandle) handle, recNum, sqlState, nativeError, messageText, size, sizeOut, options);
        };
    }

    /**
     * Only an OdbcEnvironment is accepted; attribute reads go to envOption with the buffer, its
     * size and the length output.
     */
    public static int SQLGetEnvAttr(Object handle, int option, ByteBuffer buffer, int size, ByteBuffer sizeOut) {
        return !(handle instanceof OdbcEnvironment) ? -2 
            : dispatcher.envOption((OdbcEnvironment) handle, option, buffer, size, sizeOut);
    }

    /**
     * Accepts only a DatabricksConnection, so information requests cannot be made on an
     * environment or statement through this path.
     */
    public static int SQLGetInfo(Object handle, int option, ByteBuffer buffer, short size, ByteBuffer sizeOut, int options) {
        return !(handle instanceof DatabricksConnection) ? -2 
            : dispatcher.connOption((DatabricksConnection) handle, option, buffer, size, sizeOut, options);
    }

    /**
     * Forwards to stmtOption with the int buffer size and the length output.
     */
    public static int SQLGetStmtAttr(Object handle, int option, ByteBuffer buffer, int size, ByteBuffer sizeOut, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.stmtOption((StmtHandle) handle, option, buffer, size, sizeOut, options);
    }

    /**
     * The older form without a size argument; stmtBuffer receives only option and buffer, so the
     * buffer's own capacity is all it has to go on.
     */
    public static int SQLGetStmtOption(Object handle, int option, ByteBuffer buffer) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.stmtBuffer((StmtHandle) handle, option, buffer);
    }

    /**
     * typeInfo and the options flag go to setStmtIntAttribute; no value of typeInfo is rejected
     * here.
     */
    public static int SQLGetTypeInfo(Object handle, short typeInfo, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.setStmtIntAttribute((StmtHandle) handle, typeInfo, options);
    }

    /**
     * The statement's output buffer is passed straight to bindBuffer.
     */
    public static int SQLNumResultCols(Object handle, ByteBuffer buffer) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindBuffer((StmtHandle) handle, buffer);
    }

    /**
     * After the statement check, the call goes to dispatcher.describeColumn with the output
     * buffer.
     */
    public static int SQLParamData(Object handle, ByteBuffer buffer) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.describeColumn((StmtHandle) handle, buffer);
    }

    /**
     * The SQL buffer, its int length and flags go to dispatcher.getColumnAttribute.
     */
    public static int SQLPrepare(Object handle, ByteBuffer buffer, int length, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.getColumnAttribute((StmtHandle) handle, buffer, length, options);
    }

    /**
     * The length is a long and, unlike the bind calls, is not sign-masked; a negative length
     * reaches bindLong as is.
     */
    public static int SQLPutData(Object handle, ByteBuffer buffer, long length) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindLong((StmtHandle) handle, buffer, length);
    }

    /**
     * After the statement check, the call goes to dispatcher.fetchBuffer with the output buffer.
     */
    public static int SQLRowCount(Object handle, ByteBuffer buffer) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.fetchBuffer((StmtHandle) handle, buffer);
    }

    /**
     * Writes a connection attribute through connectionInt; the size int is not validated here.
     */
    public static int SQLSetConnectAttr(Object handle, int option, ByteBuffer buffer, int size, int options) {
        return !(handle instanceof DatabricksConnection) ? -2 
            : dispatcher.connectionInt((DatabricksConnection) handle, option, buffer, size, options);
    }

    /**
     * The value arrives as a long rather than a buffer and is passed unchanged to
     * connectionAddress.
     */
    public static int SQLSetConnectOption(Object handle, int option, long buffer, int options) {
        return !(handle instanceof DatabricksConnection) ? -2 
            : dispatcher.connectionAddress((DatabricksConnection) handle, option, buffer, options);
    }

    /**
     * The short nameLength goes to bindShortInt with the name buffer.
     */
    public static int SQLSetCursorName(Object handle, ByteBuffer buffer, short nameLength, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindShortInt((StmtHandle) handle, buffer, nameLength, options);
    }

    /**
     * Descriptor-only; recNum, field id, buffer and size go to setDescFieldInt unchanged.
     */
    public static int SQLSetDescField(Object handle, short recNum, short option, ByteBuffer buffer, int size, int options) {
        return !(handle instanceof SqlDescriptor) ? -2 
            : dispatcher.setDescFieldInt((SqlDescriptor) handle, recNum, option, buffer, size, options);
    }

    /**
     * The long length passes through without the sign masking that the bind calls apply.
     */
    public static int SQLSetDescRec(Object handle, short recNum, short dataType, short subType, long length, short precision, short scale, ByteBuffer data, ByteBuffer indicator, ByteBuffer stringLength) {
        return !(handle instanceof SqlDescriptor) ? -2 
            : dispatcher.setDescRecordLong((SqlDescriptor) handle, recNum, dataType, subType, length, precision, scale, data, indicator, stringLength);
    }

    /**
     * Only an OdbcEnvironment is accepted, which is why environment attributes cannot be set
     * through a connection handle.
     */
    public static int SQLSetEnvAttr(Object handle, int option, ByteBuffer buffer, int size) {
        return !(handle instanceof OdbcEnvironment) ? -2 
            : dispatcher.setEnvOption((OdbcEnvironment) handle, option, buffer, size);
    }

    /**
     * Applies the same sign-bit clearing to columnSize as SQLBindParam but forwards to
     * bindParameterAt with an indicator buffer.
     */
    public static int SQLSetParam(Object handle, int param, short inOut, short dataType, long columnSize, short decimalDigits, ByteBuffer data, ByteBuffer indicator) {
        if (!(handle instanceof StmtHandle)) return -2;
        long normalized = columnSize < 0L ? columnSize & Long.MAX_VALUE : columnSize;
        return dispatcher.bindParameterAt((StmtHandle) handle, param, inOut, dataType, normalized, decimalDigits, data, indicator);
    }

    /**
     * The option, value buffer, size and flags go to stmtBufferInts.
     */
    public static int SQLSetStmtAttr(Object handle, int option, ByteBuffer buffer, int size, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.stmtBufferInts((StmtHandle) handle, option, buffer, size, options);
    }

    /**
     * Takes the option value as a long and forwards it to setStmtOption without a size.
     */
    public static int SQLSetStmtOption(Object handle, int option, long buffer) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.setStmtOption((StmtHandle) handle, option, buffer);
    }

    /**
     * The scope and nullable ints are forwarded as received; the three name buffers keep their
     * short lengths.
     */
    public static int SQLSpecialColumns(Object handle, int recordType, ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength, ByteBuffer table, short tableLength, int scope, int nullable, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindMultiIndexed((StmtHandle) handle, recordType, catalog, catalogLength, schema, schemaLength, table, tableLength, scope, nullable, options);
    }

    /**
     * The unique and reserved ints go to bindThreeBuffersRange without checks.
     */
    public static int SQLStatistics(Object handle, ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength, ByteBuffer table, short tableLength, int unique, int reserved, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindThreeBuffersRange((StmtHandle) handle, catalog, catalogLength, schema, schemaLength, table, tableLength, unique, reserved, options);
    }

    /**
     * Forwards four name/length pairs, the table-type filter included, to bindArrayAlt.
     */
    public static int SQLTables(Object handle, ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength, ByteBuffer table, short tableLength, ByteBuffer tableType, short tableTypeLength, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindArrayAlt((StmtHandle) handle, catalog, catalogLength, schema, schemaLength, table, tableLength, tableType, tableTypeLength, options);
    }

    /**
     * Either handle may be null; a non-null one must have the matching class or -2 is returned.
     * Nulls are cast and passed to transact as nulls.
     */
    public static int SQLTransact(Object envHandle, Object connHandle, int action) {
        if (envHandle != null && !(envHandle instanceof OdbcEnvironment)) return -2;
        return (connHandle != null && !(connHandle instanceof DatabricksConnection)) ? -2
            : dispatcher.transact((OdbcEnvironment) envHandle, (DatabricksConnection) connHandle, action);
    }

    /**
     * The input connection string and output buffer go to connectionBuffers; outLength receives
     * whatever length the dispatcher reports.
     */
    public static int SQLBrowseConnect(Object handle, ByteBuffer inConnection, short inLength, ByteBuffer outConnection, short outBufferLength, ByteBuffer outLength, int options) {
        return !(handle instanceof DatabricksConnection) ? -2 
            : dispatcher.connectionBuffers((DatabricksConnection) handle, inConnection, inLength, outConnection, outBufferLength, outLength, options);
    }

    /**
     * The short operation code is forwarded unchanged to setStmtShortAttribute.
     */
    public static int SQLBulkOperations(Object handle, short operation) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.setStmtShortAttribute((StmtHandle) handle, operation);
    }

    /**
     * Has the same parameters as SQLColAttribute but forwards to bindTypedParameter instead of
     * bindParameterWithType.
     */
    public static int SQLColAttributes(Object handle, int recNum, int fieldId, ByteBuffer attrBuffer, short bufferLength, ByteBuffer metaBuffer, ByteBuffer valueBuffer, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindTypedParameter((StmtHandle) handle, recNum, fieldId, attrBuffer, bufferLength, metaBuffer, valueBuffer, options);
    }

    /**
     * Four name/length pairs, ending with the column filter, go to bindArrayParametersNamed.
     */
    public static int SQLColumnPrivileges(Object handle, ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength, ByteBuffer table, short tableLength, ByteBuffer column, short columnLength, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindArrayParametersNamed((StmtHandle) handle, catalog, catalogLength, schema, schemaLength, table, tableLength, column, columnLength, options);
    }

    /**
     * The four output buffers for the parameter go to stmtBuffersFour in the order received.
     */
    public static int SQLDescribeParam(Object handle, int param, ByteBuffer dataType, ByteBuffer paramSize, ByteBuffer decimalDigits, ByteBuffer nullable) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.stmtBuffersFour((StmtHandle) handle, param, dataType, paramSize, decimalDigits, nullable);
    }

    /**
     * The long offset is not sign-masked here, unlike SQLParamOptions and SQLSetPos.
     */
    public static int SQLExtendedFetch(Object handle, int mode, long offset, ByteBuffer rowCount, ByteBuffer rowStatus) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.stmtLongBuffers((StmtHandle) handle, mode, offset, rowCount, rowStatus);
    }

    /**
     * Forwards six name/length pairs, the first three for the referenced table and the last three
     * for the referencing one, in the order received.
     */
    public static int SQLForeignKeys(Object handle, ByteBuffer pkCatalog, short pkCatalogLength, ByteBuffer pkSchema, short pkSchemaLength, ByteBuffer pkTable, short pkTableLength, ByteBuffer fkCatalog, short fkCatalogLength, ByteBuffer fkSchema, short fkSchemaLength, ByteBuffer fkTable, short fkTableLength, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindSevenBuffers((StmtHandle) handle, pkCatalog, pkCatalogLength, pkSchema, pkSchemaLength, pkTable, pkTableLength, fkCatalog, fkCatalogLength, fkSchema, fkSchemaLength, fkTable, fkTableLength, options);
    }

    /**
     * After the statement check, the call goes to dispatcher.cancelStatement.
     */
    public static int SQLMoreResults(Object handle) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.cancelStatement((StmtHandle) handle);
    }

    /**
     * Needs a DatabricksConnection, and the input and output SQL lengths are ints, not shorts as
     * in most catalog calls.
     */
    public static int SQLNativeSql(Object handle, ByteBuffer inSql, int inLength, ByteBuffer outSql, int outBufferLength, ByteBuffer outLength, int options) {
        return !(handle instanceof DatabricksConnection) ? -2 
            : dispatcher.connectionIntBuffers((DatabricksConnection) handle, inSql, inLength, outSql, outBufferLength, outLength, options);
    }

    /**
     * After the statement check, the call goes to dispatcher.fetchBlock with the output buffer.
     */
    public static int SQLNumParams(Object handle, ByteBuffer buffer) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.fetchBlock((StmtHandle) handle, buffer);
    }

    /**
     * Rejects non-statement handles, then clears the offset's sign bit before bindLongBuffer, so a
     * negative offset such as -2 arrives as 9223372036854775806.
     */
    public static int SQLParamOptions(Object handle, long offset, ByteBuffer buffer) {
        if (!(handle instanceof StmtHandle)) return -2;
        long normalized = offset < 0L ? offset & Long.MAX_VALUE : offset;
        return dispatcher.bindLongBuffer((StmtHandle) handle, normalized, buffer);
    }

    /**
     * Three catalog/schema/table pairs plus flags go to bindThreeBuffers.
     */
    public static int SQLPrimaryKeys(Object handle, ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength, ByteBuffer table, short tableLength, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindThreeBuffers((StmtHandle) handle, catalog, catalogLength, schema, schemaLength, table, tableLength, options);
    }

    /**
     * The procedure and column filters follow catalog and schema in the call to bindArrayPrepared.
     */
    public static int SQLProcedureColumns(Object handle, ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength, ByteBuffer procedure, short procedureLength, ByteBuffer column, short columnLength, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindArrayPrepared((StmtHandle) handle, catalog, catalogLength, schema, schemaLength, procedure, procedureLength, column, columnLength, options);
    }

    /**
     * Three name/length pairs go to bindTriple.
     */
    public static int SQLProcedures(Object handle, ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength, ByteBuffer procedure, short procedureLength, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindTriple((StmtHandle) handle, catalog, catalogLength, schema, schemaLength, procedure, procedureLength, options);
    }

    /**
     * Clears the sign bit of length before statementLong; op and lockType are passed unchanged.
     */
    public static int SQLSetPos(Object handle, long length, int op, int lockType) {
        if (!(handle instanceof StmtHandle)) return -2;
        long normalized = length < 0L ? length & Long.MAX_VALUE : length;
        return dispatcher.statementLong((StmtHandle) handle, normalized, op, lockType);
    }

    /**
     * Three name/length pairs go to bindTriplePrepared.
     */
    public static int SQLTablePrivileges(Object handle, ByteBuffer catalog, short catalogLength, ByteBuffer schema, short schemaLength, ByteBuffer table, short tableLength, int options) {
        return !(handle instanceof StmtHandle) ? -2 
            : dispatcher.bindTriplePrepared((StmtHandle) handle, catalog, catalogLength, schema, schemaLength, table, tableLength, options);
    }

    /**
     * Only length is sign-masked: columnSize is a long too but reaches bindParameter unchanged, so
     * a negative columnSize keeps its sign.
     */
    public static int SQLBindParameter(Object handle, int param, short inOut, short valueType, short paramType, long length, short decimalDigits, ByteBuffer buffer, long columnSize, ByteBuffer bufferLen) {
        if (!(handle instanceof StmtHandle)) return -2;
        long normalized = length < 0L ? length & Long.MAX_VALUE : length;
        return dispatcher.bindParameter((StmtHandle) handle, param, inOut, valueType, paramType, normalized, decimalDigits, buffer, columnSize, bufferLen);
    }

    /**
     * Only the connection is checked; hwnd is an untyped Object and goes to connectWithHandle as
     * is, null included.
     */
    public static int SQLDriverConnect(Object handle, Object hwnd, ByteBuffer inConnection, short uLen, ByteBuffer outConnection, short sLen, ByteBuffer outLength, int dLen, int flags) {
      if (!(handle instanceof DatabricksConnection)) return -2;
      return dispatcher.connectWithHandle((DatabricksConnection) handle, hwnd, inConnection, uLen, outConnection, sLen, outLength, dLen, flags);
    }

    /**
     * The long value and its data-type int go to statementLongOption after the statement check.
     */
    public static int SQLSetScrollOptions(Object handle, int optionsLen, long buffer, int bufferDataType) {
      return !(handle instanceof StmtHandle) ? -2 
          : dispatcher.statementLongOption((StmtHandle)handle, optionsLen, buffer, bufferDataType);
    }

    /**
     * Has no handle argument to check, so every call reaches stubCallback directly; like the
     * others it needs initialize to have created the dispatcher.
     */
    public static int ConfigDSN(Object hwnd, int actionRequest, ByteBuffer driver, ByteBuffer attributesPtr, int lengthAttributes) {
      return dispatcher.stubCallback(hwnd, actionRequest, driver, attributesPtr, lengthAttributes);
    }

    /**
     * Calls the static SyviTra.OdbcCore.invokeHelper directly, so it never reads the dispatcher
     * field and does not depend on initialize; any exception it throws propagates unchanged.
     */
    public static Object invokeHelper(String command, Object... args) throws Exception {
      return SyviTra.OdbcCore.invokeHelper(command, args);
    }

}
