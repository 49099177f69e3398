/*
 * Bridges ODBC-style calls onto Java handle objects. Each public entry point takes an environment,
 * connection, statement or descriptor handle plus native byte buffers or raw addresses, and
 * forwards them to one method on that handle. Any Throwable is turned into a GENERAL_ERROR result
 * through the same handle's checkResult. initialize must succeed before allocHandle can build
 * environments, because it publishes the parsed OdbcInitOptions.instance and sets the shared
 * logger that later handles receive. The nested types wrap native logger and token-store handles
 * from NativeManager and turn every nonzero native status into an exception; NativeHelper builds
 * class loaders from a colon-separated path.
 */
package SyviTra;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;

public class OdbcCore {

    /**
     * Builds the writer for native-backed custom logging from a driver location; an implementation
     * may return null when there is nothing to log to, as CustomLoggerFactory does.
     */
    public interface LoggerFactory {

        public CustomLogWriter createLogger(String driverLocation) throws Exception;

    }

    /**
     * Asks the native manager to create a logger for the driver location, then hands the returned
     * handle to a subclass hook that builds the Java-side writer.
     */
    public static abstract class CustomLoggerFactory implements LoggerFactory {

        private final NativeManager nativeManager;

        public CustomLoggerFactory(NativeManager nativeManager) {
            this.nativeManager = nativeManager;
        }

        @Override
        public CustomLogWriter createLogger(String driverLocation) throws Exception {
            // One-element array used as an out-parameter that the native call fills with the
            // logger handle.
            long[] loggerInfo = new long[1];
            // Any nonzero native status counts as failure and is raised as an exception naming the
            // driver location, so callers never see a partly created logger.
            if (nativeManager.CreateCustomLogger(driverLocation, loggerInfo) != 0) {
                throw new Exception(String.format("Invoke NativeManager.CreateCustomLogger(%s) failed", driverLocation));
            }
            // A zero handle means the native side created no logger: the method returns null and
            // createLoggerInstance is skipped. For example, loggerInfo[0] == 0 gives null, while
            // any nonzero value reaches the subclass.
            return loggerInfo[0] == 0 ? null : createLoggerInstance(nativeManager, loggerInfo[0]);
        }

        /**
         * Called only with a nonzero native handle; the returned writer is expected to own that
         * handle from then on.
         */
        protected abstract CustomLogWriter createLoggerInstance(NativeManager nativeManager, long logInfo) throws Exception;

    }

    private final NativeManager nativeManager;
    private final StoreFactory storeFactory;
    private final LoggerFactory loggerFactory;
    /**
     * Set only by initialize, and only when a log file is configured. It is kept across later
     * initialize calls that configure no log file. Every log step in this class checks it for null
     * first, and each new environment receives it.
     */
    private ActionLogger logger;

    /**
     * Only stores its collaborators and does no other setup; initialize has to succeed before
     * allocEnvHandle can work.
     */
    public OdbcCore(NativeManager nativeManager, StoreFactory storeFactory, LoggerFactory loggerFactory) {
        this.nativeManager = nativeManager;
        this.storeFactory = storeFactory;
        this.loggerFactory = loggerFactory;
    }

    /**
     * Returns 0 on success and -1 on any failure. A repeated call with a handle equal to the
     * published one returns 0 at once, without parsing again or reloading anything.
     */
    public int initialize(Object handle) {
        try {
            // The shortcut compares against the handle of the last published options only. A
            // connection string whose earlier initialize failed was never published, so it is
            // parsed again from scratch on the next call.
            if (OdbcInitOptions.instance != null && OdbcInitOptions.instance.handle.equals(handle)) {
                return 0;
            }

            // Only String handles are accepted. A null handle also ends here with -1, because null
            // is never an instance of String.
            if (!(handle instanceof String)) {
                return -1;
            }

            // Options are parsed into a fresh OdbcInitOptions that is published only at the end, so a
            // failed initialize leaves the previous OdbcInitOptions.instance in place.
            OdbcInitOptions instance = new OdbcInitOptions();
            // The raw handle is kept on the options so that a later call can recognise it in the
            // equality shortcut above.
            instance.handle = handle;

            // The parser hands out key/value pairs one at a time and signals the end with null,
            // which ends the loop below.
            ConnectionStringParser parser = new ConnectionStringParser((String) instance.handle);
            for(;;) {
                ConnectionStringPair property = parser.nextPair();

                if (property == null) {
                    break;
                }

                // The first option that setOption rejects aborts with -1. At that point neither
                // the logger nor the published options have changed.
                if (!instance.setOption(property.key, property.value)) {
                    return -1;
                }
            }

            // A file logger is built only when logFile is non-empty. Otherwise the logger from an
            // earlier successful or partial initialize stays in use.
            if (!OptionUtils.isNullOrEmpty(instance.logFile)) {
                // The writer takes the file name, verbosity, maximum size and level straight from
                // the parsed options, and the action logger is labelled "NO_ID".
                logger = new DefaultActionLogger(
                    LogWriterFactory.create(
                        null,
                        instance.logFile,
                        instance.verbosity,
                        instance.maxLogSize, instance.logLevel),
                    "NO_ID"
                );
            }

            // Text gathered in logBuffer is written as one warning and the buffer is then cleared,
            // so the same text is not logged again. Without a logger the buffer is left as it is.
            if (instance.logBuffer.length() > 0 && logger != null) {
                logger.log(5, LogCategory.CORE, "Initialization Warning. {0}", instance.logBuffer.toString());
                instance.logBuffer.delete(0, instance.logBuffer.length());
            }

            // System.load needs an absolute path to a native library. A load failure is an Error
            // that the catch below turns into -1, leaving the options unpublished.
            if (!OptionUtils.isNullOrEmpty(instance.driver)) {
                System.load(instance.driver);
            }

            if (logger != null) {
                // Class path entries are logged only when this class was loaded by a
                // URLClassLoader; with any other kind of loader nothing is written here.
                ClassLoader loader = OdbcCore.class.getClassLoader();
                if (loader instanceof URLClassLoader) {
                    for (URL url : ((URLClassLoader) loader).getURLs()) {
                        logger.log(5, LogCategory.CORE, "Class path: " + url.getPath());
                    }
                }
            }

            // The provider is registered globally in ConnectionSettings. A later initialize with
            // the flag off does not remove it, since this code only ever sets it.
            if (instance.useExternalTokenStore) {
                ConnectionSettings.setTokenStoreProvider(new ExternalTokenStoreProvider(storeFactory));
            }

            // Publishing the instance last means allocHandle reads OdbcInitOptions.instance only after
            // every earlier step has succeeded.
            OdbcInitOptions.instance = instance;

            return 0;
        } catch (Throwable e) {
            // Catching Throwable also covers Errors such as UnsatisfiedLinkError from System.load.
            // The failure is logged only if a logger already exists at that moment.
            if (logger != null) {
                logger.log(5, LogCategory.CORE, "Initialize odbc core failed. {0}", e.toString());
            }
            return -1;
        }
    }

    /**
     * Builds a connection under the given environment. A null environment gets the boxed -2
     * described below; any other failure returns null from allocHandle.
     */
    public Object allocConnectionHandle(OdbcEnvironment handle) {
        if (handle == null) {
            // -2 is returned as a boxed Integer in place of a handle object, so callers must check
            // the result type before using it as a SqlHandle.
            return -2;
        }

        return allocHandle((short) 2, handle, null);
    }

    /**
     * Builds a top-level environment with no parent handle and no output buffer to receive an
     * address.
     */
    public Object allocEnvHandle() {
        return allocHandle((short) 1, null, null);
    }

    /**
     * Returns the new handle object, or null on any failure. Type codes follow the log text: 1
     * environment, 2 connection, 3 statement, 4 descriptor. After construction, each handle's
     * global reference is written at offset 0 of outBuffer through Codec.writeAddress.
     */
    public Object allocHandle(short handleType, SqlHandle inputHandle, ByteBuffer outBuffer) {
        try {
            SqlHandle handle;
            switch (handleType) {
                case 1:
                    // The custom logger factory is handed to the environment only when the current
                    // options ask for it. This reads OdbcInitOptions.instance, so an environment
                    // allocated before a successful initialize fails with an exception and returns
                    // null.
                    LoggerFactory loggerFactory = OdbcInitOptions.instance.useCustomLogger ? this.loggerFactory : null;
                    // The environment gets the shared logger as it is now, which may be null if no
                    // log file was configured.
                    handle = new OdbcEnvironment(nativeManager, loggerFactory, logger);
                    // The allocation is recorded through the new handle's own logMessage before
                    // its address is handed out.
                    handle.logMessage(9999, "SQLAllocHandle", "handleType: SQL_HANDLE_ENV", new Object[0]);
                    // The address is written last. If writing it throws, the method returns null
                    // even though the handle was already built.
                    Codec.writeAddress(handle.getGlobalRef(), outBuffer, 0);

                    break;
                case 2:
                    // A parent of the wrong kind, including null, returns null without logging,
                    // unlike the unsupported-type branch below.
                    if (!(inputHandle instanceof OdbcEnvironment)) {
                        return null;
                    }

                    // The connection is built from its parent environment, which it receives
                    // directly.
                    handle = new DatabricksConnection((OdbcEnvironment) inputHandle);
                    handle.logMessage(9999, "SQLAllocHandle", "handleType: SQL_HANDLE_DBC", new Object[0]);
                    Codec.writeAddress(handle.getGlobalRef(), outBuffer, 0);

                    break;
                case 3:
                    // Statements are created by their owning connection, which therefore has to be
                    // a DatabricksConnection.
                    if (!(inputHandle instanceof DatabricksConnection)) {
                        return null;
                    }

                    handle = ((DatabricksConnection) inputHandle).getDescriptorPool();

                    handle.logMessage(9999, "SQLAllocHandle", "handleType: SQL_HANDLE_STMT", new Object[0]);
                    Codec.writeAddress(handle.getGlobalRef(), outBuffer, 0);

                    break;
                case 4:
                    if (!(inputHandle instanceof DatabricksConnection)) {
                        return null;
                    }

                    handle = ((DatabricksConnection) inputHandle).getStatementPool();

                    ((SqlDescriptor) handle).setDescType((short) 2);

                    handle.logMessage(9999, "SQLAllocHandle", "handleType: SQL_HANDLE_DESC", new Object[0]);
                    Codec.writeAddress(handle.getGlobalRef(), outBuffer, 0);

                    break;
                default:
                    // Type codes outside 1 to 4 are logged with the code value when a logger
                    // exists, and return null.
                    if (logger != null) {
                        logger.log(5, LogCategory.CORE, "Unsupported handleType failed. {0}", handleType);
                    }

                    return null;
            }

            return handle;

        } catch (Throwable e) {
            if (logger != null) {
                logger.log(5, LogCategory.CORE, "SQLAllocHandle failed. {0}", e.toString());
            }
            return null;
        }

    }

    /**
     * Follows the same boxed -2 convention as allocConnectionHandle for a null parent; otherwise
     * allocHandle with type 3 decides the result.
     */
    public Object allocStatementHandle(DatabricksConnection connHandle) {
        if (connHandle == null) {
            return -2;
        }

        return allocHandle((short) 3, connHandle, null);
    }

    /**
     * Forwards the column binding unchanged to the statement's bindCol. A thrown error becomes
     * GENERAL_ERROR carrying t.toString(), reported through the same handle's checkResult, whose
     * int is returned. The handle must not be null, since the catch block calls it as well.
     */
    public int bindColumn(StmtHandle stmtHandle, int parameterNumber, short valueType, ByteBuffer parameterValuePtr, long bufferLength, ByteBuffer lenLength) {
        try {
            return stmtHandle.bindCol(parameterNumber, valueType, parameterValuePtr, bufferLength, lenLength);

        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    public int bindParameterEx(StmtHandle stmtHandle, int parameterNumber, short valueType, short precision, long columnSize, short cdecScale, ByteBuffer parameterValuePtr, ByteBuffer indicators) {
        try {
            // Binds through bindParameter with 1 as the second value and 0 for the long argument,
            // whereas bindParameterAt passes 2 and -1. Because bindParameter already catches
            // errors, this outer catch is reached only if that inner checkResult call throws.
            return bindParameter(stmtHandle, parameterNumber, (short) 1, valueType, precision, columnSize, cdecScale, parameterValuePtr, 0, indicators);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards to the statement's cancel() with no arguments and returns its code.
     */
    public int executeStatement(StmtHandle stmtHandle) {
        try {
            return stmtHandle.cancel();

        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards to the statement's closeCursor() and returns its code.
     */
    public int fetchNext(StmtHandle stmtHandle) {
        try {
            return stmtHandle.closeCursor();

        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Passes all seven arguments in order to colAttribute. bindTypedParameter also ends here,
     * after remapping its identifier.
     */
    public int bindParameterWithType(StmtHandle stmtHandle, int parameterNumber, int agIdentifier, ByteBuffer valueTypePtr, short agValue, ByteBuffer paramTypePtr, ByteBuffer precisionPtr, int aniIndicator) {
        try {
            return stmtHandle.colAttribute(parameterNumber, agIdentifier, valueTypePtr, agValue, paramTypePtr, precisionPtr, aniIndicator);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Passes the four buffer and length pairs and the trailing int to the statement's columns
     * call, in the order received.
     */
    public int bindArrayParameters(StmtHandle stmtHandle,
                                          ByteBuffer conversionDataPtr, short aeString,
                                          ByteBuffer stringDataPtr, short aeSool1,
                                          ByteBuffer stringDataPtr1, short aeSool19,
                                          ByteBuffer strPtr, short aeSdataType,
                                          int strParamTypeStr) {
        try {
            return stmtHandle.columns(conversionDataPtr, aeString, stringDataPtr, aeSool1, stringDataPtr1, aeSool19, strPtr, aeSdataType, strParamTypeStr);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }

    }


    /**
     * Forwards the three buffer and length pairs and the final int to the connection's connect.
     * Failures are reported on the connection handle, not on a statement.
     */
    public int connectDriver(DatabricksConnection connHandle, ByteBuffer server, short aeQueryTimeout, ByteBuffer user, short aeQueryLength, ByteBuffer propertyId, short aeQueryTimeoutInt, int str) {
        try {
            return connHandle.connect(server, aeQueryTimeout, user, aeQueryLength, propertyId, aeQueryTimeoutInt, str);
        } catch (Throwable t) {
            return connHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }

    }

    /**
     * Forwards to browseConnect on the connection with the arguments unchanged.
     */
    public int connectionBuffers(DatabricksConnection connHandle, ByteBuffer server, short aeQueryTimeout, ByteBuffer user, short aeQueryLength, ByteBuffer aeQueryTypeInt, int str) {
        try {
            return connHandle.browseConnect(server, aeQueryTimeout, user, aeQueryLength, aeQueryTypeInt, str);
        } catch (Throwable t) {
            return connHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Copies from descriptorHandle into the target descriptor. Errors are reported on the source
     * descriptor.
     */
    public int copyDescriptor (SqlDescriptor descriptorHandle, SqlDescriptor targetConnectionPtr) {
        try {
            return descriptorHandle.copyDescriptor(targetConnectionPtr);
        } catch (Throwable t) {
            return descriptorHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the column number, name buffer, and output pointers to the statement's describeCol,
     * in order.
     */
    public int bindArrayParametersAt(StmtHandle stmtHandle, int aeSretval, ByteBuffer stmtDataPtr4,
                                     short aeSparamtype, ByteBuffer stmtParamTypePtr,
                                     ByteBuffer stmtParamTypePtr1, ByteBuffer stmtParamTypePtr2,
                                     ByteBuffer stmtParamTypePtr3, ByteBuffer stmtParamTypePtr4,
                                     int aeSbufsize) {
        try {
            return stmtHandle.describeCol(aeSretval, stmtDataPtr4, aeSparamtype, stmtParamTypePtr, stmtParamTypePtr1, stmtParamTypePtr2, stmtParamTypePtr3, stmtParamTypePtr4, aeSbufsize);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }

    }

    /**
     * Forwards to the connection's disconnect(). The handle itself stays allocated until
     * freeConnection is called.
     */
    public int disconnect(DatabricksConnection connHandle) {
        try {
            return connHandle.disconnect();
        } catch (Throwable t) {
            return connHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }

    }

    /**
     * Ends a transaction on an environment (type 1) or a connection (type 2) by calling endTran
     * with property. A handle of the wrong class returns -2 and an unknown type returns -1. Both
     * checks happen before any try block, so they never reach checkResult.
     */
    public int setHandleAttribute(short handleType, SqlHandle inputHandle, short property) {

        switch (handleType) {
            case 1:
                if (!(inputHandle instanceof OdbcEnvironment)) {
                    return -2;
                }
                try {
                    return ((OdbcEnvironment) inputHandle).endTran(property);
                } catch (Throwable t) {
                    // inputHandle is known to be non-null here, because the instanceof check above
                    // passed.
                    return inputHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
                }
            case 2:
                if (!(inputHandle instanceof DatabricksConnection)) {
                    return -2;
                }
                try {
                    return ((DatabricksConnection) inputHandle).endTran(property);
                } catch (Throwable t) {
                    return inputHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
                }
            default:
                return -1;
        }
    }

    /**
     * Reads diagnostics from the most specific non-null handle: statement first, then connection,
     * then environment. Only that one handle's getError is called. For example, a null statement
     * with a non-null connection reads the connection's errors even if an environment is also
     * given. All three null returns -1.
     */
    public int executeOnAnyHandle(OdbcEnvironment envHandle, DatabricksConnection connHandle, StmtHandle stmtHandle,
                                       ByteBuffer aeSptr6, ByteBuffer aeSptr7, ByteBuffer aeSptr8,
                                       short aeSptr9, ByteBuffer aeSptr10, int aeSptr11) {
        if (stmtHandle != null) {
            try {
                return stmtHandle.getError(aeSptr6, aeSptr7, aeSptr8, aeSptr9, aeSptr10, aeSptr11);
            } catch (Throwable t) {
                return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
            }
        }

        if (connHandle != null) {
            try {
                return connHandle.getError(aeSptr6, aeSptr7, aeSptr8, aeSptr9, aeSptr10, aeSptr11);
            } catch (Throwable t) {
                return connHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
            }
        }

        if (envHandle != null) {
            try {
                return envHandle.getError(aeSptr6, aeSptr7, aeSptr8, aeSptr9, aeSptr10, aeSptr11);
            } catch (Throwable t) {
                return envHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
            }
        }

        return -1;
    }


    /**
     * Forwards the statement text buffer and both length values to the statement's execDirect.
     */
    public int execDirect(StmtHandle stmtHandle, ByteBuffer statementTextPtr, int textLength, int shTextLength) {
        try {
            return stmtHandle.execDirect(statementTextPtr, textLength, shTextLength);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards to the statement's execute() with no arguments.
     */
    public int rowCount(StmtHandle stmtHandle) {
        try {
            return stmtHandle.execute();
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards to the statement's fetch() with no arguments.
     */
    public int nextResultSet(StmtHandle stmtHandle) {
        try {
            return stmtHandle.fetch();
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Passes attributeId and the raw attributePtr value to the statement's fetchScroll.
     */
    public int setStatementAttribute (StmtHandle stmtHandle, short attributeId, long attributePtr) {
        try {
            return stmtHandle.fetchScroll(attributeId, attributePtr);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Frees a connection through the type-2 branch of freeHandle.
     */
    public int freeConnection(DatabricksConnection connHandle) {
        return freeHandle((short) 2, connHandle);
    }

    /**
     * Frees an environment through the type-1 branch of freeHandle.
     */
    public int freeEnvironment(OdbcEnvironment envHandle) {
        return freeHandle((short) 1, envHandle);
    }


    /**
     * Uses the same type codes as allocHandle. A handle of the wrong class gives -2, and an
     * unknown type or any thrown error gives -1. The connection case returns close2's own result;
     * the other cases return 0 once close2 completes. Each branch logs the global reference before
     * closing, while the handle can still log.
     */
    public int freeHandle(short handleType, SqlHandle inputHandle) {
        try {
            switch (handleType) {
                case 1:
                    if (!(inputHandle instanceof OdbcEnvironment)) {
                        return -2;
                    }

                    OdbcEnvironment envHandle = (OdbcEnvironment) inputHandle;

                    envHandle.logMessage(9999, "SQLFreeHandle",
                            "handleType: SQL_HANDLE_ENV, {0}", new Object[]{envHandle.getGlobalRef()});

                    // Closing the environment comes after the log call, so the freed address still
                    // appears in the log.
                    envHandle.close2();

                    return 0;
                case 2:
                    if (!(inputHandle instanceof DatabricksConnection)) {
                        return -2;
                    }
                    DatabricksConnection connHandle = (DatabricksConnection) inputHandle;

                    connHandle.logMessage(9999, "SQLFreeHandle",
                            "handleType: SQL_HANDLE_DBC, {0}", new Object[]{connHandle.getGlobalRef()});

                    // Only the connection's close result is passed back, so a connection can
                    // refuse or fail to close with its own code.
                    return connHandle.close2();
                case 3:
                    if (!(inputHandle instanceof StmtHandle)) {
                        return -2;
                    }
                    StmtHandle stmtHandle = (StmtHandle) inputHandle;

                    stmtHandle.logMessage(9999, "SQLFreeHandle",
                            "handleType: SQL_HANDLE_STMT, {0}", new Object[]{stmtHandle.getGlobalRef()});

                    stmtHandle.close2();

                    return 0;
                case 4:
                    if (!(inputHandle instanceof SqlDescriptor)) {
                        return -2;
                    }
                    SqlDescriptor descHandle = (SqlDescriptor) inputHandle;


                    descHandle.logMessage(9999, "SQLFreeHandle",
                            "handleType: SQL_HANDLE_DESC, {0}", new Object[]{descHandle.getGlobalRef()});

                    descHandle.close2();

                    return 0;
                default:
                    return -1;
            }

        } catch (Throwable e) {
            if (logger != null) {
                logger.log(5, LogCategory.CORE, "Initialize odbc core failed. {0}", e.toString());
            }
            return -1;
        }
    }

    /**
     * Option 1 frees the whole statement through freeHandle type 3; any other value goes to
     * freeStmt. For example, 1 disposes of the handle, while 0 calls freeStmt(0) and keeps it.
     */
    public int statementOption(StmtHandle stmtHandle, int statementOption) {
        if (statementOption == 1) {
            return freeHandle((short) 3, stmtHandle);
        }

        try {
            return stmtHandle.freeStmt(statementOption);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards every argument to the connection's getConnectAttr in the order received.
     */
    public int connectionOption(DatabricksConnection connHandle, int attribute, ByteBuffer name, int nameLen, ByteBuffer nameLenPtr, int valueInt) {
        try {
            return connHandle.getConnectAttr(attribute, name, nameLen, nameLenPtr, valueInt);
        } catch (Throwable t) {
            return connHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Also calls getConnectAttr, but the buffer-length slot gets -1, the length pointer gets null,
     * and the caller's nameLen goes into the last int position.
     */
    public int setConnectionOption(DatabricksConnection connHandle, int attribute, ByteBuffer name, int nameLen) {
        try {
            return connHandle.getConnectAttr(attribute, name, -1, null, nameLen);
        } catch (Throwable t) {
            return connHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the buffer, its short length, the length-output buffer and the trailing int to
     * getCursorName.
     */
    public int bindOutput(StmtHandle stmtHandle, ByteBuffer bindDataTypePtr, short aeBindBufferSize, ByteBuffer bindBufferSize, int sharmStr) {
        try {
            return stmtHandle.getCursorName(bindDataTypePtr, aeBindBufferSize, bindBufferSize, sharmStr);

        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards to getData, passing the type pointer, length buffer and buffer size as raw long
     * values rather than ByteBuffers.
     */
    public int bindNumeric(StmtHandle stmtHandle, int aeStiParameterNumber, short aeSValueType, long aeSParameterTypePtr, long aeStiLenBuffer, long aeStiBufferSize) {
        try {
            return stmtHandle.getData(aeStiParameterNumber, aeSValueType, aeSParameterTypePtr, aeStiLenBuffer, aeStiBufferSize);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the record number, field id, value buffer, length and length pointer to the
     * descriptor's getDescField, in the order received.
     */
    public int setDescField(SqlDescriptor descHandle, short recordNumber, short fieldName, ByteBuffer valuePtr, int bufferLen, ByteBuffer lenPtr, int paramIntStr) {
        try {
            return descHandle.getDescField(recordNumber, fieldName, valuePtr, bufferLen, lenPtr, paramIntStr);
        } catch (Throwable t) {
            return descHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards all eleven arguments after the handle to the descriptor's getDescRec, in the order
     * received.
     */
    public int setDescRecord(SqlDescriptor descHandle, short recNumber, ByteBuffer secPtr, short aeSecLenPtr, ByteBuffer secPtr2, ByteBuffer secDataPtr, ByteBuffer address, ByteBuffer secDescPtr, ByteBuffer aeSlenPtr, ByteBuffer ppinfo, ByteBuffer aeSinfoPtr, int aeSportSize) {
        try {
            return descHandle.getDescRec(recNumber, secPtr, aeSecLenPtr, secPtr2, secDataPtr, address, secDescPtr, aeSlenPtr, ppinfo, aeSinfoPtr, aeSportSize);
        } catch (Throwable t) {
            return descHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }

    }

    /**
     * Forwards the diagnostic request to paramHandle's getDiagField. paramHandle can be any handle
     * kind, since getDiagField is called on the shared SqlHandle type.
     */
    public int getInfo(short paramKey, SqlHandle paramHandle, short paramValue, short paramLength, ByteBuffer paramBuffer, short paramType, ByteBuffer type, int domain) {
        try {
            return paramHandle.getDiagField(paramValue, paramLength, paramBuffer, paramType, type, domain);
        } catch (Throwable t) {
            return paramHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards to getDiagRec on whatever handle kind is passed, with the remaining arguments in
     * order.
     */
    public int getInfoExt(short paramKey, SqlHandle inputHandle, short paramId, ByteBuffer dataTypePtr, ByteBuffer descriptionPtr, ByteBuffer dataPtr, short paramType, ByteBuffer nullable, int sharmInt) {
        try {
            return inputHandle.getDiagRec(paramId, dataTypePtr, descriptionPtr, dataPtr, paramType, nullable, sharmInt);
        } catch (Throwable t) {
            return inputHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Unlike most wrappers, a null environment is caught before the call and gives -1, so
     * checkResult is never invoked on null.
     */
    public int envOption(OdbcEnvironment envHandle, int key, ByteBuffer nameEnvironmentOption, int lengthEnvOption, ByteBuffer lengthEnvOptionPtr) {
        if (envHandle == null) {
            return -1;
        }

        try {
            return envHandle.getEnvAttr(key, nameEnvironmentOption, lengthEnvOption, lengthEnvOptionPtr);
        } catch (Throwable t) {
            return envHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }


    /**
     * Guards against a null connection the same way, returning -1, then forwards to the
     * connection's getInfo.
     */
    public int connOption(DatabricksConnection connHandle, int key, ByteBuffer cursorAutoCommitPointConnection, short lengthCursorAutoCommitPointConnection, ByteBuffer nameLengthPtr, int valueInt) {
        if (connHandle == null) {
            return -1;
        }

        try {
            return connHandle.getInfo(key, cursorAutoCommitPointConnection, lengthCursorAutoCommitPointConnection, nameLengthPtr, valueInt);
        } catch (Throwable t) {
            return connHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the attribute id, value buffer, buffer length, length pointer and trailing int to
     * getStmtAttr.
     */
    public int stmtOption(StmtHandle stmtHandle, int aeSstatement, ByteBuffer aeSattributePtr, int aeSbufferLen, ByteBuffer aeSstringLength1Ptr, int aeScolStr) {
        try {
            return stmtHandle.getStmtAttr(aeSstatement, aeSattributePtr, aeSbufferLen, aeSstringLength1Ptr, aeScolStr);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Reads a statement attribute into attrib with buffer length 0, no length pointer and 0 as the
     * last argument.
     */
    public int stmtBuffer(StmtHandle handle, int cursorAt, ByteBuffer attrib) {
        return stmtOption(handle, cursorAt, attrib, 0, null, 0);
    }

    /**
     * Forwards both values to the statement's getTypeInfo.
     */
    public int setStmtIntAttribute(StmtHandle stmtHandle, short sNameLength, int iNameLength) {
        try {
            return stmtHandle.getTypeInfo(sNameLength, iNameLength);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the output buffer to the statement's numResultCols.
     */
    public int bindBuffer(StmtHandle stmtHandle, ByteBuffer bindThisBufferPtr) {
        try {
            return stmtHandle.numResultCols(bindThisBufferPtr);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the output buffer to the statement's paramData.
     */
    public int describeColumn(StmtHandle stmtHandle, ByteBuffer descriptionPtr) {
        try {
            return stmtHandle.paramData(descriptionPtr);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the buffer and both ints to the statement's prepare.
     */
    public int getColumnAttribute(StmtHandle stmtHandle, ByteBuffer aeStiStringLengthPtr, int aeStiTypeBufferLen, int aeStiLenLen) {
        try {
            return stmtHandle.prepare(aeStiStringLengthPtr, aeStiTypeBufferLen, aeStiLenLen);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the data buffer and the long value to the statement's putData.
     */
    public int bindLong(StmtHandle stmtHandle, ByteBuffer bindByColumn, long aeSbufferTypePtr) {
        try {
            return stmtHandle.putData(bindByColumn, aeSbufferTypePtr);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the output buffer to the statement's rowCount.
     */
    public int fetchBuffer(StmtHandle stmtHandle, ByteBuffer fetchPtr) {
        try {
            return stmtHandle.rowCount(fetchPtr);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the attribute id, value buffer and both ints to the connection's setConnectAttr.
     */
    public int connectionInt(DatabricksConnection connHandle, int aeSconnectionHandle, ByteBuffer aeSsqlstrTextLength2Ptr,
                                    int aeSbufferLenshNumResultCols, int aeSwriting) {
        try {
            return connHandle.setConnectAttr(aeSconnectionHandle, aeSsqlstrTextLength2Ptr, aeSbufferLenshNumResultCols, aeSwriting);
        } catch (Throwable t) {
            return connHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Wraps the raw native address as a direct ByteBuffer and uses 256 as the buffer length. The
     * wrapping happens before connectionInt's try block, so a failure there reaches the caller as
     * an exception rather than as GENERAL_ERROR.
     */
    public int connectionAddress(DatabricksConnection connHandle, int aeSconnectionHandle, long aeSsqlstrTextLength2Ptr,
                                        int aeSbufferLenshNumResultCols) {
        return connectionInt(connHandle, aeSconnectionHandle, nativeManager.NewDirectByteBuffer(aeSsqlstrTextLength2Ptr),
                256, aeSbufferLenshNumResultCols);
    }

    /**
     * Forwards the name buffer, its short length and the trailing int to setCursorName.
     */
    public int bindShortInt(StmtHandle stmtHandle, ByteBuffer aeSparameterTypePtr, short aeSvalueType, int aeScchar) {
        try {
            return stmtHandle.setCursorName(aeSparameterTypePtr, aeSvalueType, aeScchar);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the record number, field id, value buffer, length and last int to the descriptor's
     * setDescField.
     */
    public int setDescFieldInt(SqlDescriptor descHandle, short recordNumber, short fieldName, ByteBuffer valuePtr, int bufferLen, int aeSsqlError) {
        try {
            return descHandle.setDescField(recordNumber, fieldName, valuePtr, bufferLen, aeSsqlError);
        } catch (Throwable t) {
            return descHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the record number, type and size values, the raw long pointer and the three buffers
     * to setDescRec.
     */
    public int setDescRecordLong(SqlDescriptor descHandle, short recNumber, short aeStiTypePtr, short aeStiTypeSize, long aeStiLenPtr, short aeStiLenSize, short aeStiLenStr, ByteBuffer aeStiInfoPtr, ByteBuffer aeStiInfoSizePtr, ByteBuffer aeStiParamType) {
        try {
            return descHandle.setDescRec(recNumber, aeStiTypePtr, aeStiTypeSize, aeStiLenPtr, aeStiLenSize, aeStiLenStr, aeStiInfoPtr, aeStiInfoSizePtr, aeStiParamType);
        } catch (Throwable t) {
            return descHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Has no null guard, unlike envOption, so a null environment makes the catch block throw as
     * well.
     */
    public int setEnvOption(OdbcEnvironment envHandle, int attribute, ByteBuffer valuePtr, int stringLength) {
        try {
            return envHandle.setEnvAttr(attribute, valuePtr, stringLength);
        } catch (Throwable t) {
            return envHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Binds through bindParameter with 2 as the second value and -1 for the long argument. It has
     * no try block of its own, because bindParameter already converts errors.
     */
    public int bindParameterAt(StmtHandle stmtHandle, int aeSsqlStr1, short aeSsqlstrText2Ptr, short STiLenStrPtr, long aeSch18, short aeSgetColAttr, ByteBuffer aeSgetColAttr8, ByteBuffer aeSdescriptionPtr2) {
        return bindParameter(stmtHandle, aeSsqlStr1, (short) 2, aeSsqlstrText2Ptr, STiLenStrPtr, aeSch18, aeSgetColAttr, aeSgetColAttr8, -1, aeSdescriptionPtr2);
    }

    /**
     * Forwards the attribute id, value buffer and both ints to the statement's setStmtAttr.
     */
    public int stmtBufferInts(StmtHandle stmtHandle, int cursorAt, ByteBuffer pluginBufferPtr, int aeSch17, int aeSaeGetInfo) {
        try {
            return stmtHandle.setStmtAttr(cursorAt, pluginBufferPtr, aeSch17, aeSaeGetInfo);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Wraps the raw value address as a direct buffer, then sets the attribute with length 0 and a
     * trailing 0. As with connectionAddress, a failure while wrapping escapes before
     * stmtBufferInts can catch it.
     */
    public int setStmtOption(StmtHandle stmtHandle, int option, long valueAddress) {
        return stmtBufferInts(stmtHandle, option, nativeManager.NewDirectByteBuffer(valueAddress), 0, 0);
    }

    /**
     * Forwards all ten catalog arguments after the handle to the statement's specialColumns, in
     * the order received.
     */
    public int bindMultiIndexed(StmtHandle stmtHandle, int aeSposition, ByteBuffer aeSvalue11, short aeSpointerPos12, ByteBuffer aeSch14, short aeSerrorMessageLen, ByteBuffer aeSpointer4, short aesAeSdescriptionSize, int conversionDataStr, int aeSnameStr, int aeSnumberInt) {
        try {
            return stmtHandle.specialColumns(aeSposition, aeSvalue11, aeSpointerPos12, aeSch14, aeSerrorMessageLen, aeSpointer4, aesAeSdescriptionSize, conversionDataStr, aeSnameStr, aeSnumberInt);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the three buffer and length pairs and the three trailing ints to the statement's
     * statistics.
     */
    public int bindThreeBuffersRange(StmtHandle stmtHandle, ByteBuffer aeSbuffer, short aeSindicator, ByteBuffer aeSpstmt, short aeSparamType, ByteBuffer aeSpdataType2, short aeSpdataType, int aeSpvalue3, int aeSpvalueType, int aeSpvalueType4) {
        try {
            return stmtHandle.statistics(aeSbuffer, aeSindicator, aeSpstmt, aeSparamType, aeSpdataType2, aeSpdataType, aeSpvalue3, aeSpvalueType, aeSpvalueType4);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the four buffer and length pairs and the trailing int to the statement's tables.
     */
    public int bindArrayAlt(StmtHandle stmtHandle, ByteBuffer aeSparams, short aeSparam5, ByteBuffer aeSvalue, short aeSvalue6, ByteBuffer aeSch13, short aeSch15, ByteBuffer aeSch10, short aeSbuffer7, int aeSsqlstrText2Size) {
        try {
            return stmtHandle.tables(aeSparams, aeSparam5, aeSvalue, aeSvalue6, aeSch13, aeSch15, aeSch10, aeSbuffer7, aeSsqlstrText2Size);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Prefers the environment when both handles are given. completionType is narrowed to short,
     * keeping only its low 16 bits; for example, 65537 becomes 1. With both handles null the
     * result is -2.
     */
    public int transact(OdbcEnvironment envHandle, DatabricksConnection connHandle, int completionType) {
        if (envHandle != null) {
            return setHandleAttribute((short) 1, envHandle, (short) completionType);
        }
        if (connHandle != null) {
            return setHandleAttribute((short) 2, connHandle, (short) completionType);
        }
        return -2;
    }

    /**
     * Forwards six buffer and length pairs and the final int to the statement's foreignKeys, in
     * the order received.
     */
    public int bindSevenBuffers(StmtHandle stmtHandle,
                                       ByteBuffer aeSch17,  short aeSch15,
                                       ByteBuffer aeSch13,  short aeSch12,
                                       ByteBuffer aeSch10,  short aeSch8,
                                       ByteBuffer asShtrQyryPtr, short aeSnsubs,
                                       ByteBuffer aeSparameterData,   short aeSparameterData4,
                                       ByteBuffer aeSparameters25,    short aeSparameters24,
                                       int aeSntypes22) {
        try {
            return stmtHandle.foreignKeys(aeSch17, aeSch15,  aeSch13, aeSch12,  aeSch10,  aeSch8, asShtrQyryPtr, aeSnsubs, aeSparameterData, aeSparameterData4,  aeSparameters25,  aeSparameters24, aeSntypes22);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards three buffer and length pairs and the final int to primaryKeys.
     */
    public int bindThreeBuffers(StmtHandle stmtHandle, ByteBuffer aeSarg, short aeSsarg2, ByteBuffer aeSpiType, short aeSvalueSize, ByteBuffer aeSvalueStrText2Len, short aeSparamType, int aeSvalueType) {
        try {
            return stmtHandle.primaryKeys(aeSarg, aeSsarg2, aeSpiType, aeSvalueSize, aeSvalueStrText2Len, aeSparamType, aeSvalueType);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards four buffer and length pairs and the final int to procedureColumns.
     */
    public int bindArrayPrepared(StmtHandle stmtHandle, ByteBuffer paramStr, short ltSlarray, ByteBuffer paramUser, short ltSlarray4, ByteBuffer len, short length, ByteBuffer arrayPtr, short arraySize, int strStr) {
        try {
            return stmtHandle.procedureColumns(paramStr, ltSlarray, paramUser, ltSlarray4, len, length, arrayPtr, arraySize, strStr);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards three buffer and length pairs and the final int to tablePrivileges.
     */
    public int bindTriplePrepared(StmtHandle stmtHandle, ByteBuffer aeSlengthArray11, short aeSlengthArraySizeInt, ByteBuffer aeSpiTypeSubPart2Bytesse, short aeSispiTypeSharm, ByteBuffer str, short valInt, int aeStiStr) {
        try {
            return stmtHandle.tablePrivileges(aeSlengthArray11, aeSlengthArraySizeInt, aeSpiTypeSubPart2Bytesse, aeSispiTypeSharm, str, valInt, aeStiStr);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards three buffer and length pairs and the final int to procedures.
     */
    public int bindTriple(StmtHandle stmtHandle, ByteBuffer errorCodeArray3, short aeSerrorCodeArraySizeInt, ByteBuffer errorCodeArray2, short aeSerrorCodeArraySizeInt2, ByteBuffer aeSintVal, short aeSintVal1, int aeSerrorCodeArraySize) {
        try {
            return stmtHandle.procedures(errorCodeArray3, aeSerrorCodeArraySizeInt, errorCodeArray2, aeSerrorCodeArraySizeInt2, aeSintVal, aeSintVal1, aeSerrorCodeArraySize);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }

    }

    /**
     * Forwards the output buffer to the statement's numParams.
     */
    public int fetchBlock(StmtHandle stmtHandle, ByteBuffer fetchAddress) {
        try {
            return stmtHandle.numParams(fetchAddress);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Codes 0 to 5 and 7 are replaced by values in the 1000 range, while 6 and 8 to 18 map to
     * themselves. For example, 2 becomes 1002, 12 stays 12, and an unlisted value such as 1001 or
     * 40 passes through unchanged.
     */
    public int bindTypedParameter(StmtHandle stmtHandle,
                                     int aeSparameterNumber, int aeSparameterType,
                                     ByteBuffer aeSvalueStmtText,
                                     short aeSfullClause, ByteBuffer aeSfullClause2,
                                     ByteBuffer aeSfullClausePtr, int aeScursorAt) {

        // Translate legacy column attribute codes into descriptor field identifiers
        switch (aeSparameterType) {
            case 0:
                aeSparameterType = 1001;
                break;
            case 1:
                aeSparameterType = 1011;
                break;
            case 2:
                aeSparameterType = 1002;
                break;
            case 3:
                aeSparameterType = 1013;
                break;
            case 4:
                aeSparameterType = 1005;
                break;
            case 5:
                aeSparameterType = 1006;
                break;
            case 6:
                aeSparameterType = 6;
                break;
            case 7:
                aeSparameterType = 1008;
                break;
            case 8:
                aeSparameterType = 8;
                break;
            case 9:
                aeSparameterType = 9;
                break;
            case 10:
                aeSparameterType = 10;
                break;
            case 11:
                aeSparameterType = 11;
                break;
            case 12:
                aeSparameterType = 12;
                break;
            case 13:
                aeSparameterType = 13;
                break;
            case 14:
                aeSparameterType = 14;
                break;
            case 15:
                aeSparameterType = 15;
                break;
            case 16:
                aeSparameterType = 16;
                break;
            case 17:
                aeSparameterType = 17;
                break;
            case 18:
                aeSparameterType = 18;
                break;
            // Values outside 0 to 18 leave the switch without change and are sent on as given.
            default:
                break;
        }

        // The remapped value goes into the identifier position of bindParameterWithType, which
        // makes it the second argument of colAttribute.
        return bindParameterWithType(stmtHandle,
                aeSparameterNumber,
                aeSparameterType,
                aeSvalueStmtText,
                aeSfullClause,
                aeSfullClause2,
                aeSfullClausePtr,
                aeScursorAt
        );

    }

    /**
     * Forwards four buffer and length pairs and the final int to columnPrivileges.
     */
    public int bindArrayParametersNamed(StmtHandle stmtHandle, ByteBuffer srqdir, short srType, ByteBuffer srqdir1, short srType1, ByteBuffer byteDescription, short srShort, ByteBuffer byteDescriptionPtr, short conversionError, int describeParamType) {
        try {
            return stmtHandle.columnPrivileges(srqdir, srType, srqdir1, srType1, byteDescription, srShort, byteDescriptionPtr, conversionError, describeParamType);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the parameter number and the four output buffers to the statement's describeParam.
     */
    public int stmtBuffersFour(StmtHandle stmtHandle, int conversionDataPtr, ByteBuffer stringDataPtr, ByteBuffer stringDataPtr1, ByteBuffer stringDataPtr2, ByteBuffer pInfoPtr) {
        try {
            return stmtHandle.describeParam(conversionDataPtr, stringDataPtr, stringDataPtr1, stringDataPtr2, pInfoPtr);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the fetch orientation, the long value and both output buffers to extendedFetch.
     */
    public int stmtLongBuffers(StmtHandle stmtHandle, int aeSstmt, long aeSpvalue, ByteBuffer aeSpstmt1, ByteBuffer aeSpinteger) {
        try {
            return stmtHandle.extendedFetch(aeSstmt, aeSpvalue, aeSpstmt1, aeSpinteger);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards to the statement's moreResults() with no arguments.
     */
    public int cancelStatement(StmtHandle stmtHandle) {
        try {
            return stmtHandle.moreResults();
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * The two attributes are set in order. A result other than 0 from the first one is returned
     * at once, and the second one is not set.
     */
    public int bindLongBuffer(StmtHandle stmtHandle, long what, ByteBuffer processedPtr) {
        // Attribute 22 takes the parameter set size, attribute 21 the processed-rows buffer
        try {
            int res;
            // Here the wrapping of the raw value is inside the try, so a failure while creating
            // the buffer becomes GENERAL_ERROR instead of escaping.
            res = stmtHandle.setStmtAttr(22, nativeManager.NewDirectByteBuffer(what), 0, 0);
            if (res != 0) return res;
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
        try {
            int res;
            // processedPtr is passed on as received; the second attribute's result is returned
            // whatever it is.
            res = stmtHandle.setStmtAttr(21, processedPtr, 0, 0);
            return res;
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the raw long, the int value and the trailing int to the statement's setPos.
     */
    public int statementLong(StmtHandle stmtHandle, long pointer, int valueSize, int sock) {
        try {
            return stmtHandle.setPos(pointer, valueSize, sock);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards to setScrollOptions with 0 added as the last argument.
     */
    public int statementLongOption(StmtHandle stmtHandle, int statement, long option, int valueSize) {
        try {
            return stmtHandle.setScrollOptions(statement, option, valueSize, 0);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * The shared parameter binder that bindParameterEx and bindParameterAt both call. It passes
     * all nine values in order to the statement's bindParameter.
     */
    public int bindParameter(StmtHandle stmtHandle, int aeSparameterNumber, short aeSvalueType, short aeSparameterType, short aeSsqlstrText, long aeSsqlstrTextLength2, short aeSsqlstrTextLength1, ByteBuffer aeSdescriptionPtr2, long description2, ByteBuffer aeSch18) {
        try {
            return stmtHandle.bindParameter(aeSparameterNumber, aeSvalueType, aeSparameterType, aeSsqlstrText, aeSsqlstrTextLength2, aeSsqlstrTextLength1, aeSdescriptionPtr2, description2, aeSch18);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the short value to the statement's bulkOperations.
     */
    public int setStmtShortAttribute(StmtHandle stmtHandle, short fileMaxSize) {
        try {
            return stmtHandle.bulkOperations(fileMaxSize);
        } catch (Throwable t) {
            return stmtHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards the input SQL buffer, the output buffer and the length-output buffer, each with its
     * int, to the connection's nativeSql.
     */
    public int connectionIntBuffers(DatabricksConnection connHandle, ByteBuffer aeSsqlstr2bTypeStr, int aeSlengthStr,
            ByteBuffer aeSflSufstrTextPtr, int aeSflSufstrTextStr, ByteBuffer aeSflSmallstrTypePtr, int aeSflSmallstrTypeStr) {
        try {
            return connHandle.nativeSql(aeSsqlstr2bTypeStr, aeSlengthStr, aeSflSufstrTextPtr, aeSflSufstrTextStr, aeSflSmallstrTypePtr, aeSflSmallstrTypeStr);
        } catch (Throwable t) {
            return connHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Forwards to driverConnect. consPtr is passed as a plain Object, so its expected type is set
     * by driverConnect.
     */
    public int connectWithHandle(DatabricksConnection connHandle, Object consPtr, ByteBuffer aeSchange2Val, short aeSchange2Val1, ByteBuffer aeSnewCall, short aeSnewCallTypeInt, ByteBuffer aeSparam3, int aeStiStr, int shmLenint) {
        try {
            return connHandle.driverConnect(consPtr, aeSchange2Val, aeSchange2Val1, aeSnewCall, aeSnewCallTypeInt, aeSparam3, aeStiStr, shmLenint);
        } catch (Throwable t) {
            return connHandle.checkResult(OdbcConstants.GENERAL_ERROR.withMessage(t.toString()));
        }
    }

    /**
     * Returns 0 for any arguments and does nothing with them.
     */
    public int stubCallback(Object arg0, int arg1, ByteBuffer arg2, ByteBuffer arg3, int arg4) {
        return 0;
    }

    /**
     * Dispatches a helper by name to NativeHelper and returns its result. Any error is thrown to
     * the caller rather than turned into a status code.
     */
    public static Object invokeHelper(String methodName, Object... args) throws Exception {
        return NativeHelper.invoke(methodName, args);
    }

    /**
     * Gets each message with its level. An implementation signals failure by throwing.
     */
    public interface CustomLogWriter {

        void writeLog(int logLevel, String message) throws Exception;

    }

    static class NativeHelper {

        public static Object invoke(String methodName, Object... args) throws Exception {
            // Only "createClassLoader" is recognised. It casts args[0] to the driver location and
            // args[1] to the class path, so a call with fewer than two arguments, or non-String
            // ones, throws.
            if (OptionUtils.areEqual("createClassLoader", methodName)) {
                return createClassLoader((String) args[0], (String) args[1]);
            }
            // Any other name fails with an exception that includes the name.
            throw new Exception("NativeHelper.invokeHelper: Unknown helper method '" + methodName + "'");
        }

        /**
         * Splits classPath on ':' and keeps absolute entries as they are, resolving relative ones
         * against driverLocation. For example, "lib/a.jar:/opt/b.jar" with driver location "/drv"
         * gives the combined "/drv" and "lib/a.jar" path and then "/opt/b.jar". driverLocation is
         * checked only when a relative entry is met.
         */
        public static URLClassLoader createClassLoader(String driverLocation, String classPath) throws Exception {
            if (OptionUtils.isNullOrEmpty(classPath)) {
                throw new Exception("NativeHelper.createClassLoader: Unable to create a ClassLoader with null or empty class paths");
            }

            String[] parts = OptionUtils.split(classPath, true, ':', false, true);
            URL[] urls = new URL[parts.length];
            for (int i = 0; i < parts.length; i++) {
                File file = new File(parts[i]);
                if (!file.isAbsolute()) {
                    if (OptionUtils.isNullOrEmpty(driverLocation)) {
                        throw new Exception("NativeHelper.createClassLoader: Unable to create a ClassLoader with null or empty driver location");
                    }
                    file = new File(OptionUtils.combinePath(driverLocation, parts[i]));
                }
                // Each entry becomes a file URL in the same position, so the loader searches
                // entries in class-path order.
                urls[i] = file.toURL();
            }

            // The one-argument URLClassLoader constructor uses the system class loader as its
            // parent.
            return new URLClassLoader(urls);
        }

    }

    /**
     * Sends log lines to a native log handle through NativeManager and releases that handle on the
     * first close.
     */
    public abstract static class CustomLogger implements CustomLogWriter, Closeable {

        private final NativeManager nativeManager;
        private final long logHandle;

        private boolean closed;

        public CustomLogger(NativeManager nativeManager, long logHandle) {
            this.nativeManager = nativeManager;
            this.logHandle = logHandle;
        }

        @Override
        public void writeLog(int logLevel, String message) throws Exception {
            // Once closed, writes are silently dropped instead of reaching a destroyed native
            // handle.
            if (closed) {
                return;
            }

            // A nonzero native status becomes an exception that repeats the level and the full
            // message text.
            if (nativeManager.WriteLog(logHandle, logLevel, message) != 0) {
                throw new Exception(String.format("Invoke NativeManager.WriteLog(%d, %s) failed", logLevel, message));
            }
        }

        @Override
        public void close() throws Exception
        {
            // Repeated close calls return at once, so DestroyCustomLogger is called at most once.
            if (closed) {
                return;
            }

            // The flag is set before the native destroy call. A failing destroy still leaves the
            // logger closed, and a second close will not retry it.
            closed = true;

            if (nativeManager.DestroyCustomLogger(logHandle) != 0) {
                throw new Exception(String.format("Invoke NativeManager.DestroyCustomLogger(%s) failed", logHandle));
            }
        }

    }


    /**
     * Creates a native store of the requested type and lets a subclass wrap the returned handle in
     * a TokenStore.
     */
    public static abstract class StoreFactoryBase implements StoreFactory {

        private final NativeManager nativeManager;

        public StoreFactoryBase(NativeManager nativeManager) {
            this.nativeManager = nativeManager;
        }

        @Override
        public TokenStore getStore(String type) throws Exception {
            // One-element out-array that CreateStore fills with the native store handle.
            long[] storeHandle = new long[1];
            if (nativeManager.CreateStore(type, storeHandle) != 0) {

                throw new Exception(String.format("Invoke NativeManager.GetStore(%s) failed", type));
            }

            // Unlike CustomLoggerFactory, a zero handle gets no special treatment and is passed to
            // create as it is.
            return create(nativeManager, storeHandle[0]);
        }

        public abstract TokenStore create(NativeManager nativeManager, long storeHandle) throws Exception;

    }

    /**
     * Every operation passes the stored native handle and the passphrase to NativeManager, and
     * turns any nonzero status into an exception.
     */
    public static class NativeTokenStore implements TokenStore, Closeable {

        private final NativeManager nativeManager;
        private final long tokenStoreHandle;

        public NativeTokenStore(NativeManager nativeManager, long tokenStoreHandle) {
            this.nativeManager = nativeManager;
            this.tokenStoreHandle = tokenStoreHandle;
        }

        @Override
        public String readToken(String passphrase) throws Exception {
            // Out-array for the token; the method returns whatever the native call stored at index
            // 0.
            String[] result = new String[1];
            if (nativeManager.ReadToken(tokenStoreHandle, passphrase, result) != 0) {
                throw new Exception(String.format("Invoke NativeManager.ReadToken(%s) failed", passphrase));
            }
            return result[0];
        }

        @Override
        public void writeToken(String passphrase, String token) throws Exception {

            // The token value is left out of the failure message, while the passphrase is
            // included.
            if (nativeManager.WriteToken(tokenStoreHandle, passphrase, token) != 0) {

                throw new Exception(String.format("Invoke NativeManager.WriteToken(%s, <redacted>) failed", passphrase));
            }
        }

        @Override
        public void acquireLock(String passphrase, int timeout) throws Exception {
            // The timeout is passed through unchanged, so its unit is whatever AcquireLock
            // expects.
            int code = nativeManager.AcquireLock(tokenStoreHandle, passphrase, timeout);
            if (code != 0) {
                throw new Exception(String.format("Invoke NativeManager.AcquireLock(%s, %d) failed",
                        passphrase, timeout));
            }
        }

        @Override
        public void releaseLock(String passphrase) throws Exception {

            // Releases the lock taken under the same passphrase through AcquireLock.
            int code = nativeManager.ReleaseLock(tokenStoreHandle, passphrase);
            if (code != 0) {
                throw new Exception(String.format("Invoke NativeManager.ReleaseLock(%s) failed",
                        passphrase));
            }
        }

        @Override
        public void close() throws Exception {

            // Destroys the native store. The handle field is final and is not reset, so the object
            // keeps the old handle value after close.
            if (nativeManager.DestroyStore(tokenStoreHandle) != 0) {
                throw new Exception(String.format("Invoke NativeManager.DestroyStore(%s) failed",
                        tokenStoreHandle));
            }
        }
    }

}
