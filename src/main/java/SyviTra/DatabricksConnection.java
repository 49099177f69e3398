/*
 * Implements an ODBC-style connection handle: it turns connect calls and connection strings into a
 * settings map, opens a provider session from that map, and answers attribute and info queries.
 * The connect, driverConnect and browseConnect paths all feed setConnectionProperty, which fills
 * the attributes map and a few named fields, sometimes through a DSN read by loadDsn;
 * openConnection then hands the map to a ConnectionFactory in establishConnection. Auto-commit,
 * isolation and catalog values set before connecting are kept in fields and applied when the
 * session opens, while values set later go to the live session at once. Statement and descriptor
 * handles it creates are tracked in two ObjectPools and freed on disconnect or close. Log messages
 * raised before a logger exists are queued and replayed once establishConnection sets one up.
 */
package SyviTra;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Extends SqlHandle, whose logMessage, checkResult, clearDiagnostics and buffer fields
 * (valueWriter, jniEnv, lengthBuffer, indicatorBuffer) are used throughout; each SQL entry point
 * below clears diagnostics first and returns its result through checkResult.
 */
public class DatabricksConnection extends SqlHandle {

   /**
    * Connection settings gathered from connection strings, DSN sections and connect arguments,
    * stored under the key as the caller spelled it; establishConnection hands its text form to the
    * provider.
    */
   private ConfigMap<String> attributes;
   /**
    * Shared info source; getInfo asks it first and falls back to its own switch only when it
    * returns null.
    */
   private DriverAttributes infoProvider;
   /**
    * Suffix for nextCursorName; post-incremented, so the first name ends in 0.
    */
   private int cursorCounter;
   private String pendingName;
   /**
    * Holds the StmtHandle objects handed out by getDescriptorPool; created lazily, so it stays
    * null until the first one.
    */
   private ObjectPool descriptorPool;
   /**
    * Holds the SqlDescriptor objects handed out by getStatementPool; created lazily in the same
    * way.
    */
   private ObjectPool statementPool;
   private int queryTimeout;
   private int accessMode;
   private int loginTimeout;
   /**
    * Null until the application sets it: getConnectAttr then reports 1, and establishConnection
    * only pushes a value to the session when this is non-null.
    */
   private Integer autoCommit;
   private int connectionTimeout;
   private String currentCatalog;
   private int packetSize;
   /**
    * Memoised result of getTransactionCapability; this class never clears it, so it keeps the
    * value computed at first use.
    */
   private Integer cachedTxnSupport;
   /**
    * Null until set or first read; a stored 0 means establishConnection applies no isolation level
    * on open.
    */
   private Integer txIsolation;
   private OdbcConnectionAttributes connProperties;
   private ConnectionFactory driverFactory;
   /**
    * Provider session; non-null does not mean connected, because establishConnection can store a
    * session that did not open.
    */
   private ProviderSession nativeConnection;
   /**
    * Becomes true only once establishConnection sees an open session, and false again after a
    * successful release.
    */
   private boolean connected;
   private String dsn;
   private String fileDsn;
   private String saveFile;
   private String driverName;
   private String userName;
   private String password;
   private String oemKey;
   private String logFile;
   private String logPrefix;
   private int maxLogFileCount;
   private OdbcCore.CustomLogWriter customLogger;
   private boolean driverInitialized;
   /**
    * Completion mode from the last connect call: connect and browseConnect store 2, driverConnect
    * stores the caller's value.
    */
   private int completionMode;
   /**
    * Set only when the license check fails in strict mode, in which case the connection attempt
    * still goes on.
    */
   private SqlResult pendingError;
   /**
    * Name of the application's Unicode encoding; starts as the driver-side name from lengthBuffer
    * and is changed through attribute 1061.
    */
   private String appEncoding;


   /**
    * The parent argument passed to super is null; initFields then sets every default, including
    * the deferred message queue, so messages logged before a logger exists are kept.
    */
   public DatabricksConnection(OdbcEnvironment env) {
      super(env, null);
      this.initFields();
   }

   public boolean isConnected() {
      return this.connected;
   }

   public ProviderSession getNativeConnection() {
      return this.nativeConnection;
   }

   public String getDsn() {
      return this.dsn;
   }

   /**
    * Holds the strict-mode license failure recorded by establishConnection, if any; the connect
    * calls do not return it themselves.
    */
   public SqlResult getPendingError() {
      return this.pendingError;
   }

   public OdbcConnectionAttributes getConnProperties() {
      return this.connProperties;
   }

   // the client-side settings of the connection
   public OdbcConnectionAttributes getClientInfo() {
      return this.connProperties;
   }

   /**
    * Opens the session on demand; the result of openConnection is ignored, so if opening fails the
    * fixed fallback name is returned instead of an error.
    */
   public String getServerName() {
      if(this.nativeConnection == null || !this.connected) {
         this.openConnection();
      }

      String s;
      if(this.nativeConnection != null) {
         s = this.nativeConnection.getServerName();
      } else {
         s = "Databricks";
      }

      return s;
   }

   public String getProductName() {
      if(this.nativeConnection == null || !this.connected) {
         this.openConnection();
      }

      String s;
      if(this.nativeConnection != null) {
         s = this.nativeConnection.getCatalog();
      } else {
         s = "Acmesoft";
      }

      return s;
   }

   // returns pairs of (name, label) for every property flagged as browsable
   private String[] getEnabledEntries() {
      List list = new ArrayList();
      ConfigCursor cursor = DriverConfig.resolveSetting(OdbcInitOptions.instance.propsProvider);

      // Column 6 of each setting row is read as a boolean that defaults to false; a row whose flag
      // cannot be parsed is skipped instead of failing the whole list. The result is flat, with
      // the name at each even index and its label right after.
      while(cursor.next()) {
         boolean enabled;

         try {
            enabled = StringUtils.toBoolean(cursor.getString(6), false);
         } catch (Exception e) {
            continue;
         }

         if(enabled) {
            list.add(cursor.getString(0));
            list.add(cursor.getString(1));
         }
      }

      return (String[])list.toArray(new String[0]);
   }

   /**
    * Browse step: parses the incoming string, then lists each browsable setting that is present in
    * attributes but still empty as name:label=? joined by ';'. For example, rows (Server, Host)
    * and (Port, Port number) with Server empty and Port filled give Server:Host=?. While anything
    * is listed it returns 99 without connecting; once nothing is, it writes an empty output string
    * and opens the connection.
    */
   public int browseConnect(ByteBuffer connStrIn, short connStrInLen, ByteBuffer connStrOut, short connStrOutMax, ByteBuffer outLen, int flags) {
      this.logMessage(9999, "SQLBrowseConnect", "Handler: {0}, szConnStrIn: {1}, cbConnStrIn: {2}, szConnStrOut: {3}, cbConnStrOutMax: {4}, pcbConnStrOut: {5}", new Object[]{this.getGlobalRef(), connStrIn, Short.valueOf(connStrInLen), connStrOut, Short.valueOf(connStrOutMax), outLen});
      this.clearDiagnostics();
      SqlResult result = this.findConnection().buildMessage();
      if(result != null) {
         return this.checkResult(result);
      } else {
         ValueHolder value = new ValueHolder("");
         if(connStrIn != null && (result = this.valueWriter.readString(connStrIn, connStrInLen, 2, value, flags)) != null) {
            return this.checkResult(result);
         } else {
            this.logMessage(5, (String)null, "connStrIn: {0}", new Object[]{StringUtils.maskSecrets((String)value.value, DriverConfig.getSecretProperties())});

            try {
               // Unlike connect and driverConnect, attributes are not cleared, so entries from
               // earlier browse calls add up. With no DSN yet, resetName false lets a dsn entry
               // load its section; once a DSN is known, true skips loading it again.
               if(StringUtils.isEmpty(this.dsn)) {
                  this.parseConnectionSettings((String)value.value, false, true);
               } else {
                  this.parseConnectionSettings((String)value.value, true, true);
               }
            } catch (Exception e) {
               return this.checkResult(OdbcConstants.INVALID_CONNECTION_STRING_ATTR.withMessage(e.toString()));
            }

            this.completionMode = 2;
            StringBuilder sb = new StringBuilder();
            String[] ss = this.getEnabledEntries();

            for(int i = 0; i < ss.length; i += 2) {
               String s2 = ss[i];
               String s3 = ss[i + 1];
               String s4 = s2.toUpperCase();
               if(this.attributes.containsKey(s4) && StringUtils.isEmpty(this.attributes.get(s4))) {
                  if(sb.length() > 0) {
                     sb.append(";");
                  }

                  sb.append(s2).append(":").append(s3).append("=?");
               }
            }

            // Something is still needed, so the prompt list goes to connStrOut and the call
            // returns 99 rather than a checked result.
            if(sb.length() > 0) {
               if((result = this.valueWriter.writeString(sb.toString(), connStrOut, connStrOutMax, outLen, "short", 2, flags)) != null) {
                  return this.checkResult(result);
               } else {
                  return 99;
               }
            } else {
               // Nothing is outstanding: the empty output string is written first, and a failure
               // to write it returns before any connection is attempted.
               if((result = this.valueWriter.writeString("", connStrOut, connStrOutMax, outLen, "short", 2, flags)) != null) {
                  return this.checkResult(result);
               } else {
                  result = this.openConnection();
                  return this.checkResult(result);
               }
            }
         }
      }
   }

   /**
    * Each of the three buffers is optional, and a null buffer leaves its value empty; a read
    * failure returns at once. A second connect while connected gives CONNECTION_NAME_IN_USE.
    * Attributes are cleared so nothing carries over, then User, Password and Dsn are stored and
    * applyDsn loads the DSN's own entries, which are applied later and so replace the arguments
    * wherever the DSN uses the same key.
    */
   public int connect(ByteBuffer serverName, short serverNameLen, ByteBuffer userName, short userNameLen, ByteBuffer authentication, short authLen, int flags) {
      this.logMessage(9999, "SQLConnect", "Handler: {0}, serverName: {1}, nameLength1: {2}, userName: {3}, nameLength2: {4}, authentication: {5}, nameLength3: {6}", new Object[]{this.getGlobalRef(), serverName, Short.valueOf(serverNameLen), userName, Short.valueOf(userNameLen), authentication, Short.valueOf(authLen)});
      this.clearDiagnostics();
      SqlResult result = this.findConnection().buildMessage();
      if(result != null) {
         return this.checkResult(result);
      } else if(this.connected) {
         return this.checkResult(OdbcConstants.CONNECTION_NAME_IN_USE);
      } else {
         ValueHolder dsnHolder = new ValueHolder("");
         ValueHolder userHolder = new ValueHolder("");
         ValueHolder secretHolder = new ValueHolder("");
         // Cleared before reading, so a failed read leaves an empty DSN rather than the one from
         // an earlier connect.
         this.dsn = "";
         if(serverName != null && (result = this.valueWriter.readString(serverName, serverNameLen, 2, dsnHolder, flags)) != null) {
            return this.checkResult(result);
         } else if(userName != null && (result = this.valueWriter.readString(userName, userNameLen, 2, userHolder, flags)) != null) {
            return this.checkResult(result);
         } else if(authentication != null && (result = this.valueWriter.readString(authentication, authLen, 2, secretHolder, flags)) != null) {
            return this.checkResult(result);
         } else {
            this.dsn = (String)dsnHolder.value;
            this.userName = (String)userHolder.value;
            this.password = (String)secretHolder.value;
            if(!StringUtils.isEmpty(this.dsn)) {
               this.logMessage(1, (String)null, "DSN: {0}", new Object[]{this.dsn});
            }

            this.completionMode = 2;
            this.attributes.clear();

            try {
               this.setConnectionProperty("User", this.userName);
               this.setConnectionProperty("Password", this.password);
               this.setConnectionProperty("Dsn", this.dsn);
               this.applyDsn(this.dsn);
            } catch (Exception e) {
               return this.checkResult(OdbcConstants.INVALID_CONNECTION_STRING_ATTR.withMessage(e.toString()));
            }

            result = this.openConnection();
            return this.checkResult(result);
         }
      }
   }

   /**
    * Clears earlier settings, parses the incoming string (loading a named DSN first), opens the
    * connection and writes the completed connection string back to connStrOut. The completion
    * value is stored in completionMode.
    */
   public int driverConnect(Object hwnd, ByteBuffer connStrIn, short connStrInLen, ByteBuffer connStrOut, short connStrOutMax, ByteBuffer outLen, int completion, int flags) {
      this.logMessage(9999, "SQLDriverConnect", "Handler: {0}, hwnd: {1}, szConnStrIn: {2}, cbConnStrIn: {3}, szConnStrOut: {4}, cbConnStrOutMax: {5}, pcbConnStrOut: {6}, fDriverCompletion: {7}", new Object[]{this.getGlobalRef(), hwnd, connStrIn, Short.valueOf(connStrInLen), connStrOut, Short.valueOf(connStrOutMax), outLen, Integer.valueOf(completion)});
      this.clearDiagnostics();
      SqlResult result = this.findConnection().buildMessage();
      if(result != null) {
         return this.checkResult(result);
      } else {
         ValueHolder value = new ValueHolder("");
         if(connStrIn != null && (result = this.valueWriter.readString(connStrIn, connStrInLen, 2, value, flags)) != null) {
            return this.checkResult(result);
         } else {
            this.logMessage(5, (String)null, "connStrIn: {0}", new Object[]{StringUtils.maskSecrets((String)value.value, DriverConfig.getSecretProperties())});
            this.attributes.clear();
            this.dsn = "";

            try {
               this.parseConnectionSettings((String)value.value, false, true);
            } catch (Exception e) {
               return this.checkResult(OdbcConstants.INVALID_CONNECTION_STRING_ATTR.withMessage(e.toString()));
            }

            if(!StringUtils.isEmpty(this.dsn)) {
               this.logMessage(1, (String)null, "DSN: {0}", new Object[]{this.dsn});
            }

            this.completionMode = completion;
            int prompt = completion;
            String cmdStr = (String)value.value;
            if(StringUtils.isEmpty(this.saveFile)) {
               boolean needPrompt = false;
               if(StringUtils.isEmpty(this.dsn) && StringUtils.isEmpty(this.fileDsn)) {
                  needPrompt = true;
               }

               if(prompt == 1 && !StringUtils.isEmpty(this.driverName) && this.attributes.size() > 2) {
                  needPrompt = false;
               }

               if(prompt == 1 || prompt == 3) {
                  if(StringUtils.isEmpty(this.dsn)) {
                     prompt = 2;
                  }
               }

               if(prompt == 2 && StringUtils.isEmpty(this.dsn) && needPrompt) {
                  // intentionally left empty
               }

               // With no savefile and a file DSN given, the string written back is rebuilt as
               // DRIVER=...;FILEDSN=... from the parsed driver and file names instead of echoing
               // the input.
               if(!StringUtils.isEmpty(this.fileDsn)) {
                  cmdStr = StringUtils.format("DRIVER={0};FILEDSN={1}", false, new Object[]{this.driverName, this.fileDsn});
               }
            }

            // A failed open returns its error, and connStrOut is left unwritten.
            if((result = this.openConnection()) != null) {
               return this.checkResult(result);
            } else {
               String oauthCmd;
               // When persisted values are to be returned and the session reports ConnectOnOpen, a
               // _persist_ entry built from the session is appended; when they are not to be
               // returned, any _persist_ entries are stripped instead. A failure in either step is
               // only logged and the string stays as it was.
               if(this.connProperties.isReturnPersist() && this.nativeConnection != null && this.nativeConnection.getBoolean("ConnectOnOpen", false)) {
                  try {
                     oauthCmd = this.appendPersistOptions(cmdStr);
                     cmdStr = oauthCmd;
                  } catch (Exception e) {
                     this.logMessage(9999, (String)null, "Handler: {0}, Append OAuth persist failed. Error: {1}", new Object[]{this.getGlobalRef(), e.toString()});
                  }
               }

               if(!this.connProperties.isReturnPersist()) {
                  try {
                     oauthCmd = this.stripPersistOptions(cmdStr);
                     cmdStr = oauthCmd;
                  } catch (Exception e) {
                     this.logMessage(9999, (String)null, "Handler: {0}, Trim OAuth persist failed. Error: {1}", new Object[]{this.getGlobalRef(), e.toString()});
                  }
               }

               // If writeString reports a result, the caller's own input string is written into
               // connStrOut instead, with no length output, and that result is downgraded to a
               // warning because the connection is already open.
               if(connStrOut != null && (result = this.valueWriter.writeString(cmdStr, connStrOut, connStrOutMax, outLen, "short", 2, flags)) != null) {
                  this.valueWriter.writeString((String)value.value, connStrOut, connStrOutMax, null, "short", 2, flags);
                  return this.checkResult(OdbcConstants.toWarning(result));
               } else {
                  return this.checkResult(result);
               }
            }
         }
      }
   }

   /**
    * releaseNativeConnection gives CONNECTION_DOES_NOT_EXIST when not connected and keeps
    * connected true on a release error, so both pools are freed only after a successful release.
    * The finally block drops the session reference and clears connected even if freeing a pooled
    * handle throws.
    */
   public int disconnect() {
      this.logMessage(9999, "SQLDisconnect", "Handler: {0}", new Object[]{this.getGlobalRef()});
      this.clearDiagnostics();
      SqlResult result = this.releaseNativeConnection();
      if(result == null) {
         try {
            if(this.descriptorPool != null) {
               this.descriptorPool.releaseAll();
            }

            if(this.statementPool != null) {
               this.statementPool.releaseAll();
            }
         } catch (Exception e) {
            result = OdbcConstants.DISCONNECT_ERROR.withMessage(e.toString());
         } finally {
            this.nativeConnection = null;
            this.connected = false;
         }
      }

      return this.checkResult(result);
   }

   /**
    * Commits for completion type 0 and rolls back for 1; any other value succeeds without doing
    * anything. Nothing reaches the session unless auto-commit was explicitly set to a value other
    * than 1, the session is open and transactions are enabled in SqlConfig, so in auto-commit mode
    * the call succeeds silently.
    */
   public int endTran(short completionType) {
      this.logMessage(9999, "SQLEndTran", "Handler: {0}, completionType: {1}", new Object[]{this.getGlobalRef(), Short.valueOf(completionType)});
      this.clearDiagnostics();
      SqlResult result = null;
      if(this.autoCommit != null && this.autoCommit.intValue() != 1 && this.nativeConnection != null && this.nativeConnection.isOpen() && SqlConfig.instance.getBooleanOption(QuoteKey.SupportTransaction, false)) {
         try {
            if(0 == completionType) {
               this.nativeConnection.commit();
            } else if(1 == completionType) {
               this.nativeConnection.rollback();
            }
         } catch (Exception e) {
            result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
         }
      }

      return this.checkResult(result);
   }

   @Override
   public int close2() {
      this.clearDiagnostics();
      if(!this.connected) {
         if(this.descriptorPool != null) {
            this.descriptorPool.releaseAll();
         }

         if(this.statementPool != null) {
            this.statementPool.releaseAll();
         }

         if(this.customLogger instanceof Closeable) {
            try {
               ((Closeable)this.customLogger).close();
            } catch (Exception e) {
               this.logMessage(5, (String)null, "Internal Warning: Close custom logger failed, {0}", new Object[]{e.getMessage()});
            }
         }

         return super.close2();
      } else {
         return this.checkResult(OdbcConstants.FUNCTION_SEQUENCE_ERROR);
      }
   }

   /**
    * connProperties gets first refusal: when readPropertyFromBuffer handles the attribute, the
    * call succeeds without reaching the switch. Integer attributes are read from the buffer
    * address with Codec.addressAsInt, and most are only stored for getConnectAttr and later use.
    * Attributes the switch does not know are logged and still succeed.
    */
   public int setConnectAttr(int attribute, ByteBuffer value, int valueLen, int stringLen) {
      this.logMessage(9999, "SQLSetConnectAttr", "Handler: {0}, attribute: {1}, value: {2}, stringLength: {3}", new Object[]{this.getGlobalRef(), Integer.valueOf(attribute), value, Integer.valueOf(valueLen)});
      this.clearDiagnostics();
      SqlResult result = null;
      if(this.connProperties.readPropertyFromBuffer(attribute, value, this.valueWriter, this.jniEnv, stringLen)) {
         return this.checkResult(result);
      } else {
         switch(attribute) {
         case 4:
            this.loginTimeout = Codec.addressAsInt(value, this.jniEnv);
            break;
         case 101:
            this.accessMode = Codec.addressAsInt(value, this.jniEnv);
            break;
         case 102:
            // With transactions disabled in SqlConfig the call succeeds but nothing is stored, so
            // getConnectAttr keeps reporting the earlier value, or 1 if none was ever set.
            if(!SqlConfig.instance.getBooleanOption(QuoteKey.SupportTransaction, false)) {
               result = null;
               break;
            }

            int newCommit = Codec.addressAsInt(value, this.jniEnv);
            // Before connecting the value is only stored and applied later by establishConnection;
            // if the live session refuses it, the stored value stays unchanged and
            // OPTION_VALUE_CHANGED is returned.
            if(this.nativeConnection != null) {
               try {
                  this.nativeConnection.setAutoCommit(newCommit == 1);
               } catch (Exception e) {
                  result = OdbcConstants.OPTION_VALUE_CHANGED.withMessage(e.toString());
                  break;
               }
            }

            this.autoCommit = newCommit;
            break;
         // Accepted and ignored: nothing is stored and the call succeeds.
         case 103:
         case 1051:
            break;
         // Refused with OPTIONAL_FEATURE_NOT_IMPLEMENTED; nothing is stored.
         case 104:
         case 105:
         case 106:
         case 107:
         case 111:
         case 112:
            result = OdbcConstants.OPTIONAL_FEATURE_NOT_IMPLEMENTED;
            break;
         case 108:
            // Without transaction support the level is forced to 0, which establishConnection
            // treats as nothing to apply, and the caller is told the value changed.
            if(!SqlConfig.instance.getBooleanOption(QuoteKey.SupportTransaction, false)) {
               this.txIsolation = Integer.valueOf(0);
               result = OdbcConstants.OPTION_VALUE_CHANGED;
               break;
            }

            int isolation = Codec.addressAsInt(value, this.jniEnv);
            // A different level is refused while auto-commit is explicitly 0, with an error chosen
            // by whether getConnectionType() is at least 3. The first setting, while txIsolation
            // is still null, is never refused here.
            if(this.txIsolation != null && this.txIsolation.intValue() != isolation && this.autoCommit != null && this.autoCommit.intValue() == 0) {
               result = this.getConnectionType() >= 3?OdbcConstants.ATTRIBUTE_NOT_SETTABLE:OdbcConstants.ATTRIBUTE_NOT_SETTABLE_ALT;
               break;
            }

            // On a live session the flag is converted with fromFlagBit, applied and read back.
            // curLevel is set to 0 after a successful set, so if the read-back throws, any nonzero
            // level is reported as OPTION_VALUE_CHANGED; whenever the levels differ the stored
            // value is not updated.
            if(this.nativeConnection != null) {
               int iLevel = OdbcTypeMapper.fromFlagBit(isolation);

               int curLevel;
               try {
                  this.nativeConnection.setTransactionIsolation(iLevel);
                  curLevel = 0;
               } catch (Exception e) {
                  result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
                  break;
               }

               try {
                  curLevel = this.nativeConnection.getTransactionIsolation();
               } catch (Exception e) {
                  // keep the previous value when the level cannot be read back
               }

               if(iLevel != curLevel) {
                  result = OdbcConstants.OPTION_VALUE_CHANGED;
                  break;
               }
            }

            // The caller's flag value is stored, not the converted level; establishConnection
            // converts it again when the session opens.
            this.txIsolation = Integer.valueOf(isolation);
            break;
         case 109:
            ValueHolder catalogHolder = new ValueHolder();
            // After a refused catalog currentCatalog is null, so the next getConnectAttr for this
            // attribute reads the catalog back from the session.
            result = this.valueWriter.readString(value, valueLen, 1, catalogHolder, stringLen);
            this.currentCatalog = (String)catalogHolder.value;
            // On a connected handle the session is opened again in that catalog; a catalog it
            // refuses leaves the session, and the attribute, in the catalog before.
            if(result == null && this.connected) {
               String before = this.nativeConnection.getProperty("Catalog");
               try {
                  this.nativeConnection.setValue("Catalog", this.currentCatalog);
                  this.nativeConnection.open();
               } catch (Exception e) {
                  this.nativeConnection.setValue("Catalog", before);
                  this.currentCatalog = null;
                  result = OdbcConstants.GENERAL_ERROR.withMessage(e.toString());
               }
            }
            break;
         case 110:
            this.packetSize = Codec.addressAsInt(value, this.jniEnv);
            break;
         case 113:
            this.connectionTimeout = Codec.addressAsInt(value, this.jniEnv);
            break;
         case 115:
            this.queryTimeout = Codec.addressAsInt(value, this.jniEnv);
            break;
         case 1061:
            // The application's choice 1, 2 or 3 picks a charset name through CharsetSpec ids; any
            // other value returns INVALID_ATTRIBUTE_VALUE, keeps the earlier encoding and still
            // logs it.
            switch(Codec.addressAsInt(value, this.jniEnv)) {
            case 1:
               this.appEncoding = CharsetSpec.idToName(-1);
               break;
            case 2:
               this.appEncoding = CharsetSpec.idToName(-4);
               break;
            case 3:
               this.appEncoding = CharsetSpec.idToName(-2);
               break;
            default:
               result = OdbcConstants.INVALID_ATTRIBUTE_VALUE;
            }

            this.logMessage(5, (String)null, "Encoding Setting: Application Unicode = {0}", new Object[]{this.appEncoding});
            break;
         case 1209:
            result = OdbcConstants.OPTIONAL_FEATURE_NOT_IMPLEMENTED;
            break;
         case 10001:
            result = OdbcConstants.OPTIONAL_FEATURE_NOT_IMPLEMENTED;
            break;
         case 10014:
            result = OdbcConstants.OPTIONAL_FEATURE_NOT_IMPLEMENTED;
            break;
         case 20000:
            ValueHolder keyHolder = new ValueHolder();
            // Read with length -3 instead of valueLen; the string becomes oemKey, which
            // resolveOemKey prefers over system properties on the next open.
            result = this.valueWriter.readString(value, -3, 1, keyHolder, stringLen);
            this.oemKey = (String)keyHolder.value;
            break;
         default:
            this.logMessage(4, " -- Error", OdbcConstants.UNKNOWN_ATTRIBUTE_MESSAGE, new Object[]{Integer.valueOf(attribute)});
            result = null;
         }

         return this.checkResult(result);
      }
   }

   /**
    * connProperties.buildProperty is tried first; only when it returns null does the switch build
    * a value from this handle's fields. The value is written through bindParameter with bufferLen
    * narrowed to short, and a right-truncated string comes back as a warning rather than an error.
    */
   public int getConnectAttr(int attribute, ByteBuffer value, int bufferLen, ByteBuffer outLen, int stringLen) {
      this.logMessage(9999, "SQLGetConnectAttr", "Handler: {0}, attribute: {1}, value: {2}, bufferLength: {3}, stringLength: {4}", new Object[]{this.getGlobalRef(), Integer.valueOf(attribute), value, Integer.valueOf(bufferLen), outLen});
      this.logMessage(5, (String)null, "Memory Dump(value): {0}", new Object[]{value, Integer.valueOf(bufferLen), Integer.valueOf(stringLen)});
      this.clearDiagnostics();
      switch(attribute) {
      // The catalog is read lazily from the session when none is cached, so a catalog chosen by
      // the connection string is reported once connected.
      case 109:
         if(this.currentCatalog == null && this.nativeConnection != null) {
            this.currentCatalog = this.nativeConnection.getCatalog();
         }

         if(bufferLen < 0 && this.currentCatalog != null) {
            bufferLen = Math.min(bufferLen, 256);
         }
         break;
      default:
         break;
      }

      SqlResult result = null;
      AttributeValue attrValue = this.connProperties.buildProperty(attribute);
      if(attrValue == null) {
         switch(attribute) {
         case 4:
            attrValue = new AttributeValue(attribute, AttributeType.AVT_Long, this.loginTimeout);
            break;
         case 101:
            attrValue = new AttributeValue(attribute, AttributeType.AVT_Long, this.accessMode);
            break;
         case 102:
            attrValue = new AttributeValue(attribute, AttributeType.AVT_Long, this.autoCommit != null?this.autoCommit.intValue():1);
            break;
         // Accepted, but no value is built, so the call succeeds without writing to the buffer.
         case 103:
            break;
         case 108:
            // The first read fixes txIsolation from getTransactionCapability, so later reads and
            // the change check in setConnectAttr see that value.
            if(this.txIsolation == null) {
               this.txIsolation = Integer.valueOf(this.getTransactionCapability());
            }

            attrValue = new AttributeValue(attribute, AttributeType.AVT_Long, this.txIsolation.intValue());
            break;
         case 109:
            attrValue = new AttributeValue(attribute, AttributeType.AVT_String, this.currentCatalog);
            break;
         case 110:
            attrValue = new AttributeValue(attribute, AttributeType.AVT_Long, this.packetSize);
            break;
         case 113:
            attrValue = new AttributeValue(attribute, AttributeType.AVT_Long, this.connectionTimeout);
            break;
         case 115:
            attrValue = new AttributeValue(attribute, AttributeType.AVT_Long, this.queryTimeout);
            break;
         case 1209:
            // Reports 0 while an open session exists and 1 otherwise.
            attrValue = new AttributeValue(attribute, AttributeType.AVT_Long, this.nativeConnection != null && this.nativeConnection.isOpen()?0:1);
            break;
         case 10001:
            attrValue = new AttributeValue(attribute, AttributeType.AVT_Long, 1);
            break;
         case 10014:
            attrValue = new AttributeValue(attribute, AttributeType.AVT_Long, 0);
            break;
         // A null key is reported as an empty string, and oemKey itself is updated to that string.
         case 20000:
            if(StringUtils.isEmpty(this.oemKey)) {
               this.oemKey = "";
            }

            attrValue = new AttributeValue(attribute, AttributeType.AVT_String, this.oemKey);
            break;
         case 22000:
            // Reports 1 when LicenseManager.checkKeyStatus returns 0 for the current key, and 0
            // for any other status.
            boolean valid = 0 == LicenseManager.checkKeyStatus(this.oemKey);
            attrValue = new AttributeValue(attribute, AttributeType.AVT_Long, !valid?0:1);
            break;
         // Attributes neither connProperties nor this switch knows give
         // OPTIONAL_FEATURE_NOT_IMPLEMENTED.
         default:
            result = OdbcConstants.OPTIONAL_FEATURE_NOT_IMPLEMENTED;
         }
      }

      if(result != null) {
         return this.checkResult(result);
      } else {
         if(attrValue != null) {
            this.logMessage(5, (String)null, "value: {0}", new Object[]{attrValue != null?attrValue.value:"N/A"});
            result = this.valueWriter.bindParameter(attrValue, value, (short)bufferLen, outLen, "int", stringLen);
         }

         if(result == OdbcConstants.STRING_RIGHT_TRUNCATED) {
            return this.checkResult(OdbcConstants.toWarning(OdbcConstants.STRING_RIGHT_TRUNCATED));
         } else {
            return this.checkResult(result);
         }
      }
   }

   /**
    * Requires an open connection. The statement is rewritten by OdbcStatement.formatQuery for the
    * session's dialect; if that throws, the input text is returned unchanged instead of failing
    * the call.
    */
   public int nativeSql(ByteBuffer sqlIn, int sqlInLen, ByteBuffer sqlOut, int sqlOutMax, ByteBuffer outLen, int stringLen) {
      this.logMessage(9999, "SQLNativeSql", "Handler: {0}, szSqlStrIn: {1}, cchSqlStrIn: {2}, szSqlStr: {3}, cchSqlStrMax: {4}, pcbSqlStr: {5}", new Object[]{this.getGlobalRef(), sqlIn, Integer.valueOf(sqlInLen), sqlOut, Integer.valueOf(sqlOutMax), outLen});
      this.clearDiagnostics();
      if(!this.connected) {
         return this.checkResult(OdbcConstants.CONNECTION_DOES_NOT_EXIST);
      } else {
         SqlResult result1 = null;
         ValueHolder sqlString = new ValueHolder();
         if((result1 = this.valueWriter.readString(sqlIn, sqlInLen, 2, sqlString, stringLen)) != null) {
            return this.checkResult(result1);
         } else {
            String value = (String)sqlString.value;

            try {
               value = OdbcStatement.formatQuery(this, (String)sqlString.value, this.nativeConnection.getDialect());
            } catch (Exception e) {
               // fall back to the untranslated statement
            }

            if((result1 = this.valueWriter.writeString(value, sqlOut, sqlOutMax, outLen, "int", 2, stringLen)) != null) {
               return this.checkResult(result1);
            } else {
               return this.checkResult((SqlResult)null);
            }
         }
      }
   }

   /**
    * The shared DriverAttributes is asked first; a value is built from this connection only when
    * it has none. Several types return fixed masks unchanged, while others depend on connection
    * state such as the DSN, user name or the catalog and schema usage. A type neither source knows
    * gives INFO_TYPE_OUT_OF_RANGE.
    */
   public int getInfo(int infoType, ByteBuffer infoValue, short bufferLen, ByteBuffer outLen, int stringLen) {
      this.logMessage(9999, "SQLGetInfo", "Handler: {0}, infoType: {1}, infoValue: {2}, bufferLength: {3}, stringLength: {4}", new Object[]{this.getGlobalRef(), Integer.valueOf(infoType), infoValue, Short.valueOf(bufferLen), outLen});
      this.clearDiagnostics();
      AttributeValue attrValue = this.infoProvider.getProperty(infoType);
      if(attrValue == null) {
         switch(infoType) {
         case 2:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_String, this.dsn == null?"":this.dsn);
            break;
         case 3:
            // Handle values go out as pointers: this handle's global reference here, and for type
            // 4 the reference of the object findConnection returns.
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Pointer, this.getGlobalRef().longValue());
            break;
         case 4:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Pointer, this.findConnection().getGlobalRef().longValue());
            break;
         case 8:
            // Defaults to 1 unless connProperties has a configured maximum.
            int maxDriverConn = 1;
            if(this.connProperties.getMaxDriverConnections() != null) {
               maxDriverConn = this.connProperties.getMaxDriverConnections().intValue();
            }

            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, maxDriverConn);
            break;
         case 13:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_String, "Databricks");
            break;
         case 16:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_String, this.getProductName());
            break;
         case 17:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_String, this.getDbmsName());
            break;
         case 25:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Char, "N");
            break;
         case 26:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, this.getTransactionCapability());
            break;
         case 29:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Char, this.getIdentifierQuote());
            break;
         case 30:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Short, (short)this.getMaxTableNameLength());
            break;
         // A length of 100 is reported only when bit 1 of the usage is set: the default usage 3
         // gives 3 & 1 = 1 and so 100, while an explicit usage of 2 gives 0. The catalog case
         // below works the same way.
         case 32:
            int maxSchemaLen = 0;
            if((this.getSchemaUsage() & 1) > 0) {
               maxSchemaLen = 100;
            }

            attrValue = new AttributeValue(infoType, AttributeType.AVT_Short, (short)maxSchemaLen);
            break;
         case 34:
            int maxCatalogLen = 0;
            if((this.getCatalogUsage() & 1) > 0) {
               maxCatalogLen = 100;
            }

            attrValue = new AttributeValue(infoType, AttributeType.AVT_Short, (short)maxCatalogLen);
            break;
         case 35:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Short, (short)this.getMaxColumnNameLength());
            break;
         case 39:
            // The schema term is returned only when schema usage is nonzero, otherwise an empty
            // string.
            attrValue = new AttributeValue(infoType, AttributeType.AVT_String, this.getSchemaUsage() > 0?this.connProperties.getSqlSchemaTerm():"");
            break;
         case 40:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_String, "");
            break;
         case 42:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_String, this.getCatalogUsage() > 0?"Acmesoft":"");
            break;
         case 45:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_String, "");
            break;
         case 46:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Short, this.getSavepointSupport());
            break;
         case 47:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_String, this.userName == null?"":this.userName);
            break;
         // Fixed capability masks, identical for every connection; they are returned as given.
         case 53:
         case 58:
         case 59:
         case 60:
         case 61:
         case 63:
         case 64:
         case 65:
         case 68:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, 14705663);
            break;
         case 54:
         case 69:
         case 71:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, 14946049);
            break;
         case 55:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, 14709529);
            break;
         case 56:
         case 62:
         case 70:
         case 122:
         case 125:
         case 126:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, 33554431);
            break;
         case 57:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, 14844673);
            break;
         case 66:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, 14746369);
            break;
         case 67:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, 14910209);
            break;
         case 88:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Short, (short)this.infoProvider.getGroupByFlags());
            break;
         case 91:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, this.getSchemaUsage());
            break;
         case 92:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, this.getCatalogUsage());
            break;
         case 95:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, this.infoProvider.getSubqueryFlags());
            break;
         case 115:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, this.infoProvider.getJoinFlags());
            break;
         case 123:
         case 124:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, 0);
            break;
         case 169:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, this.infoProvider.getAggregateFlags());
            break;
         case 173:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, 31458049);
            break;
         case 180:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, 0);
            break;
         case 10003:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Char, this.getCatalogUsage() > 0?"Y":"N");
            break;
         case 31001:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_String, this.infoProvider.getLimitSupport());
            break;
         case 65003:
            attrValue = new AttributeValue(infoType, AttributeType.AVT_Long, this.infoProvider.getJoinFlags());
            break;
         default:
            break;
         }
      }

      // Logged before binding; a null value here means neither source supports the type.
      this.logMessage(5, (String)null, "infoValue: {0}", new Object[]{attrValue == null?"N/A":attrValue.value});
      if(attrValue != null) {
         return this.checkResult(this.valueWriter.bindParameter(attrValue, infoValue, bufferLen, outLen, "short", stringLen));
      } else {
         return this.checkResult(OdbcConstants.INFO_TYPE_OUT_OF_RANGE);
      }
   }

   /**
    * Builds per-connection cursor names SQL_CUR0, SQL_CUR1 and so on; the int counter wraps to
    * negative numbers after Integer.MAX_VALUE.
    */
   public String nextCursorName() {
      return StringUtils.format("SQL_CUR{0}", false, new Object[]{Integer.valueOf(this.cursorCounter++)});
   }

   /**
    * Creates a new SqlDescriptor for this connection, records it in statementPool so disconnect
    * and close2 free it, and returns it.
    */
   public SqlDescriptor getStatementPool() {
      if(this.statementPool == null) {
         this.statementPool = new ObjectPool();
      }

      SqlDescriptor desc = new SqlDescriptor(this);
      return (SqlDescriptor)this.statementPool.acquire(desc);
   }

   /**
    * Creates a new StmtHandle for this connection, records it in descriptorPool so disconnect and
    * close2 free it, and returns it.
    */
   public StmtHandle getDescriptorPool() {
      if(this.descriptorPool == null) {
         this.descriptorPool = new ObjectPool();
      }

      StmtHandle stmt = new StmtHandle(this);
      return (StmtHandle)this.descriptorPool.acquire(stmt);
   }

   // messages are kept until a logger exists
   @Override
   protected void logMessage(int severity, String method, String message, Object ... args) {
      // Queued messages still go to super as well; establishConnection calls replayDeferred right
      // after it assigns the logger.
      if(this.logger == null && this.deferredCalls != null) {
         this.deferredCalls.add(severity, method, message, args);
      }

      super.logMessage(severity, method, message, args);
   }

   /**
    * For a descriptor being dropped, every tracked StmtHandle is told to reset its references to
    * it; the loop runs over a snapshot of the pool.
    */
   public void unbindStatement(SqlDescriptor desc) {
      if(this.descriptorPool != null && desc != null) {
         for(StmtHandle stmt : (Iterable<StmtHandle>)this.descriptorPool) {
            stmt.resetDescriptor(desc);
         }
      }

   }

   /**
    * Sets the defaults the rest of the class relies on: empty strings rather than null for the
    * DSN, driver, file and user settings, null for values that mean not set by the application
    * (autoCommit, txIsolation, currentCatalog, oemKey), and a fresh deferred message queue.
    */
   private void initFields() {
      this.attributes = new ConfigMap<>();
      this.infoProvider = DriverAttributes.getInstance();
      this.cursorCounter = 0;
      this.pendingName = null;
      this.descriptorPool = null;
      this.statementPool = null;
      this.queryTimeout = 1;
      this.accessMode = 0;
      this.loginTimeout = 0;
      this.autoCommit = null;
      this.connectionTimeout = 0;
      this.currentCatalog = null;
      this.packetSize = 2;
      this.cachedTxnSupport = null;
      this.txIsolation = null;
      this.connProperties = new OdbcConnectionAttributes();
      this.driverFactory = null;
      this.nativeConnection = null;
      this.connected = false;
      this.fileDsn = "";
      this.saveFile = "";
      this.driverName = "";
      this.dsn = "";
      this.userName = "";
      this.password = "";
      this.oemKey = null;
      this.driverInitialized = false;
      this.completionMode = 2;
      // The driver-side encoding name is the application encoding until attribute 1061 changes it.
      this.appEncoding = this.lengthBuffer.getName();
      this.deferredCalls = new MessageLog();
   }

   /**
    * Same as parseConnectionSettings with brace handling turned off.
    */
   private void parseConnectionString(String connStr, boolean reset) throws Exception {
      this.parseConnectionSettings(connStr, reset, false);
   }

   /**
    * Collects key/value pairs, keeping the first value of a repeated key and turning an absent
    * value into an empty string. If the DSN is non-empty afterwards and resetName is false, its
    * section is loaded before the string's own entries are applied, so those entries override the
    * DSN. Entries are applied in Hashtable order, which is unspecified, with values trimmed.
    */
   private void parseConnectionSettings(String connectionString, boolean resetName, boolean useBraces) throws Exception {
      Hashtable entryMap = new Hashtable();
      ConnectionStringParser parser = new ConnectionStringParser(connectionString);
      parser.setUseBraces(useBraces);

      ConnectionStringPair pair;
      while((pair = parser.nextPair()) != null) {
         if(pair.key != null && !entryMap.containsKey(pair.key)) {
            entryMap.put(pair.key, pair.value == null?"":pair.value);
         }
      }

      if(entryMap.containsKey("dsn")) {
         this.dsn = (String)entryMap.get("dsn");
      }

      if(!resetName && !StringUtils.isEmpty(this.dsn)) {
         this.loadDsn(this.dsn);
      }

      Enumeration keys = entryMap.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         if(!StringUtils.isEmpty(key)) {
            String value = (String)entryMap.get(key);
            if(value != null) {
               value = value.trim();
            }

            this.setConnectionProperty(key, value);
         }
      }

      // qualify the user name with the default domain
      if(this.attributes.containsKey("DefaultDomain")) {
         String domain = this.attributes.get("DefaultDomain");
         String user = this.attributes.get("user");
         // Example: DefaultDomain corp and user u1 give u1@corp; a user already ending in @corp,
         // or an empty domain or user, is left alone.
         if(!StringUtils.isEmpty(domain) && !StringUtils.isEmpty(user) && !user.endsWith("@" + domain)) {
            this.attributes.put("user", user + "@" + domain);
         }
      }
   }

   /**
    * Reads every key of the named DSN section through OdbcDsnReader and applies each value with
    * setConnectionProperty, masking secret values in the debug log. A failure to list the keys is
    * logged and rethrown, and the connect callers turn it into INVALID_CONNECTION_STRING_ATTR. A
    * ConnectionString entry is parsed with resetName true, which applies its pairs without loading
    * another DSN.
    */
   private void loadDsn(String dsnName) throws Exception {
      this.logMessage(5, "Debug", "Reading \"{0}\" DSN ...", new Object[]{this.dsn});
      OdbcDsnReader reader = new OdbcDsnReader();
      reader.init(this.jniEnv, this.indicatorBuffer);

      List propertyNames;
      try {
         propertyNames = reader.getSectionKeys(dsnName);
      } catch (Exception e) {
         this.logMessage(1, "Error", "Unable to read the properties of the DSN \"{0}\"", new Object[]{this.dsn});
         throw e;
      }

      this.logMessage(5, "Debug", "Found \"{0}\" properties, \"{1}\"", new Object[]{Integer.valueOf(propertyNames.size()), propertyNames.toString()});
      String s = "";

      for(int i = 0; i < propertyNames.size(); ++i) {
         String key = (String)propertyNames.get(i);
         String value = reader.getProfileString(this.dsn, key);
         this.logMessage(5, "Debug", "\"{0}\" = \"{1}\"", new Object[]{key, StringUtils.maskValue(key, value, DriverConfig.getSecretProperties())});
         this.setConnectionProperty(key, value);
         if(StringUtils.equalsIgnoreCase("ConnectionString", key)) {
            s = value;
         }

         if(!StringUtils.isEmpty(s)) {
            this.parseConnectionSettings(s, true, true);
         }
      }

   }

   /**
    * Stores the given name as the Dsn property, which also sets the dsn field, then loads the DSN
    * held in this.dsn, so an empty argument still loads a DSN set earlier.
    */
   private void applyDsn(String dsnName) throws Exception {
      if(!StringUtils.isEmpty(dsnName)) {
         this.setConnectionProperty("Dsn", dsnName);
      }

      if(!StringUtils.isEmpty(this.dsn)) {
         this.loadDsn(this.dsn);
      }

   }

   /**
    * UID and PWD are folded into User and Password before lookup. The key is matched against the
    * setting table by name (column 0) or label (column 1); on a match the value is decoded by
    * resolveValue when ConfigValueCodec.hasValue accepts it and stored in attributes under the key
    * as given. The chain below copies selected keys into fields or connProperties, and a key that
    * neither the table nor connProperties accepts only adds a warning diagnostic, so connecting
    * goes on.
    */
   private void setConnectionProperty(String key, String value) throws Exception {
      if(StringUtils.equalsIgnoreCase("UID", key)) {
         key = "User";
      }

      if(StringUtils.equalsIgnoreCase("PWD", key)) {
         key = "Password";
      }

      boolean done = false;
      ConfigCursor cursor = DriverConfig.resolveSetting(OdbcInitOptions.instance.propsProvider);

      // known properties are stored in the attribute map
      while(cursor.next()) {
         if(StringUtils.equalsIgnoreCase(key, cursor.getString(0)) || StringUtils.equalsIgnoreCase(key, cursor.getString(1))) {
            if(ConfigValueCodec.hasValue(value)) {
               value = this.resolveValue(value);
            }

            this.attributes.put(key, value);
            done = true;
            break;
         }
      }

      // When the key matched the table these branches see the decoded value, so fields such as
      // password hold the same text as attributes.
      if(StringUtils.equalsIgnoreCase("User", key)) {
         this.userName = value;
      } else if(StringUtils.equalsIgnoreCase("Password", key)) {
         this.password = value;
      } else if(StringUtils.equalsIgnoreCase("DSN", key)) {
         this.dsn = value;
      } else if(StringUtils.equalsIgnoreCase("driver", key)) {
         this.driverName = value;
      } else if(StringUtils.equalsIgnoreCase("filedsn", key)) {
         this.fileDsn = value;
      } else if(StringUtils.equalsIgnoreCase("savefile", key)) {
         this.saveFile = value;
      } else if(StringUtils.equalsIgnoreCase("logfile", key)) {
         this.logFile = value;
      } else if(StringUtils.equalsIgnoreCase("logprefix", key)) {
         this.logPrefix = value;
      } else if(StringUtils.equalsIgnoreCase("MaxLogfileCount", key)) {
         this.maxLogFileCount = StringUtils.toInt(value, 1);
      } else if(StringUtils.equalsIgnoreCase("verbosity", key)) {
         this.logLevel = StringUtils.parseInt(value, 1);
      } else if(!StringUtils.equalsIgnoreCase("RTK", key) && !StringUtils.equalsIgnoreCase("OEMKey", key)) {
         // OTHER carries extra name=value pairs separated by ';', each passed to connProperties:
         // a=1; b=2 applies a and b, while c or d=1=2 do not split into exactly two parts and are
         // skipped without a diagnostic.
         if(StringUtils.equalsIgnoreCase("OTHER", key)) {
            if(!StringUtils.isEmpty(value)) {
               for(String part : StringUtils.split(value, ';')) {
                  String trimmed = part == null?"":part.trim();
                  if(!StringUtils.isEmpty(trimmed)) {
                     String[] pair = StringUtils.split(trimmed, '=');
                     if(pair.length == 2) {
                        this.connProperties.applyProperty(pair[0].trim(), pair[1].trim());
                     }
                  }
               }
            }
         } else if(StringUtils.equalsIgnoreCase("_persist_", key)) {
            if(!StringUtils.isEmpty(value)) {
               value = this.resolveValue(value);
               ConnectionStringParser parser = new ConnectionStringParser(value);

               ConnectionStringPair pair;
               while((pair = parser.nextPair()) != null) {
                  this.attributes.put(pair.key, pair.value);
               }
            }
         } else if(StringUtils.startsWith(key, "_persist_", true)) {
            this.attributes.put(key, this.resolveValue(value));
         } else if(!this.connProperties.applyProperty(key, value) && !done) {
            String invalidMsg = Messages.format("'{0}' is not a valid connection property.", key);
            this.addDiagnostic(OdbcConstants.toWarning(OdbcConstants.INVALID_CONNECTION_STRING_ATTR.withMessage(invalidMsg)));
         }
      } else {
         this.oemKey = value;
      }

   }

   /**
    * A key from a connection string or attribute wins; otherwise the OEMKey system property is
    * used, then RTK. Any exception while reading system properties is ignored and the key stays
    * null.
    */
   private String resolveOemKey() {
      String key = this.oemKey;
      if(key == null) {
         try {
            String property = System.getProperty("OEMKey");
            if(StringUtils.isEmpty(property)) {
               property = System.getProperty("RTK");
            }

            if(!StringUtils.isEmpty(property)) {
               key = property;
            }
         } catch (Exception e) {
            // system properties are optional
         }
      }

      return key;
   }

   /**
    * Validates with no key; establishConnection uses this when no key was found anywhere.
    */
   private void initDriver(int[] status) throws Exception {
      LicenseManager.validateKey((String)null, status);
   }

   /**
    * Each connect path, and the on-demand opens in getServerName and getProductName, goes through
    * here with both flags true.
    */
   private SqlResult openConnection() {
      return this.establishConnection(true, true);
   }

   /**
    * Opens the provider session from attributes and applies stored settings to it. The license
    * check runs only until it first succeeds: a failure returns CONNECTION_FAILED when strictMode
    * is false, but when it is true the error is kept in pendingError and the attempt goes on. A
    * null result with a session that did not open is possible, leaving connected false.
    */
   private SqlResult establishConnection(boolean performLicenseCheck, boolean strictMode) {
      this.oemKey = this.resolveOemKey();
      int[] lsStatus = new int[1];
      if(performLicenseCheck && !this.driverInitialized) {
         try {
            if(this.oemKey == null) {
               this.initDriver(lsStatus);
            } else {
               LicenseManager.validateKeyChecked(0, (Class)null, this.oemKey, false, lsStatus);
            }

            this.driverInitialized = true;
         } catch (Exception e) {
            if(!strictMode) {
               return OdbcConstants.CONNECTION_FAILED.withMessage(e.toString());
            }

            this.pendingError = OdbcConstants.CONNECTION_FAILED.withMessage(e.toString());
         }
      }

      if(this.connected) {
         return OdbcConstants.CONNECTION_NAME_IN_USE;
      }

      // The attribute map is copied for the provider only when a log file is configured.
      Hashtable nativeProps = null;
      if(!StringUtils.isEmpty(this.logFile) && this.attributes != null) {
         nativeProps = new Hashtable();
         for(ConfigMap.Entry entry : this.attributes.toArray()) {
            nativeProps.put(entry.key, entry.value);
         }
      }

      Hashtable loggerProps = null;
      if(this.connectionOptions != null && StringUtils.startsWith(this.logFile, "CUSTOM://", true)) {
         if(this.customLogger instanceof Closeable) {
            try {
               ((Closeable)this.customLogger).close();
            } catch (Exception e) {
               // the earlier logger is no longer used
            }
         }

         this.customLogger = null;
         try {
            this.customLogger = this.connectionOptions.createLogger(this.logFile.substring("CUSTOM://".length()));
         } catch (Exception e) {
            return OdbcConstants.CONNECTION_FAILED.withMessage(e.toString());
         }

         if(this.customLogger != null) {
            loggerProps = new Hashtable();
            loggerProps.put("CustomizedLog", this.customLogger);
         }
      }

      SqlResult result = null;
      // Created once per handle and reused across later connects.
      if(this.driverFactory == null) {
         this.driverFactory = new ConnectionFactory(new TokenFactory());
      }

      // A catalog set before connecting is the one the session opens in, as Catalog= is.
      if(this.currentCatalog != null) {
         this.attributes.put("Catalog", this.currentCatalog);
      }

      // A ProviderException means the provider refused the connection and becomes
      // CONNECTION_REJECTED; any other exception becomes CONNECTION_FAILED.
      try {
         this.nativeConnection = (ProviderSession)this.driverFactory.connect(OdbcInitOptions.instance.propsProvider, this.attributes.toText(1), loggerProps, nativeProps);
      } catch (ProviderException e) {
         result = OdbcConstants.CONNECTION_REJECTED.withMessage(e.toString());
      } catch (Exception e) {
         result = OdbcConstants.CONNECTION_FAILED.withMessage(e.toString());
      }

      // With a log file, the session's own logger is used; when no session was created, a
      // standalone writer is built from the prefix, file, level and maximum size so the failure
      // can still be logged.
      if(!StringUtils.isEmpty(this.logFile)) {
         if(this.nativeConnection != null) {
            this.logger = this.nativeConnection.getLogger();
         } else {
            this.logger = new DefaultActionLogger(LogWriterFactory.create(this.logPrefix, this.logFile, this.logLevel, this.connProperties.getMaxLogFileSize(), this.logLevel), "NO_ID");
         }
      }

      // Runs after the logger is chosen so queued messages have somewhere to go, and it runs on
      // failure as well.
      this.replayDeferred();
      // Settings stored before connecting are applied now: an auto-commit failure releases the
      // session and fails the connect, while an isolation failure only resets txIsolation to the
      // driver's capability and returns OPTION_VALUE_CHANGED with the connection left open.
      if(result == null && this.nativeConnection != null) {
         if(this.nativeConnection.isOpen()) {
            this.connected = true;
            // Set through a static call on Sql, so the default context is not per connection.
            Sql.setDefaultContext(this.nativeConnection.getDialect());
            if(this.autoCommit != null) {
               try {
                  this.nativeConnection.setAutoCommit(this.autoCommit.intValue() == 1);
               } catch (Exception e) {
                  result = OdbcConstants.CONNECTION_FAILED.withMessage(e.toString());
                  this.releaseNativeConnection();
                  this.connected = false;
               }
            }

            if(result == null && this.txIsolation != null && this.txIsolation.intValue() != 0) {
               try {
                  this.nativeConnection.setTransactionIsolation(OdbcTypeMapper.fromFlagBit(this.txIsolation.intValue()));
               } catch (Exception e) {
                  this.txIsolation = Integer.valueOf(this.getTransactionCapability());
                  result = OdbcConstants.OPTION_VALUE_CHANGED.withMessage(e.toString());
               }
            }
         }

         // These two hooks run whenever a session exists, open or not.
         if(this.nativeConnection.getDataTypeSettings() != null && this.nativeConnection.getBoolean("SupportNativeDataType", false)) {
            this.nativeConnection.getDataTypeSettings().setClientType("odbc");
         }

         MetadataSource metadataSource = this.nativeConnection.getMetadataSource();
         if(metadataSource instanceof TypedMetadataSource) {
            ((TypedMetadataSource)metadataSource).setTypeMapper(new OdbcTypeMapper(this.nativeConnection));
         }
      }

      if(this.logger != null) {
         this.logMessage(5, (String)null, "Encoding Setting: Driver Unicode = {0}", new Object[]{this.lengthBuffer.getName()});
         this.logMessage(5, (String)null, "Encoding Setting: Application Unicode = {0}", new Object[]{this.appEncoding});
         this.logMessage(5, (String)null, "Encoding Setting: Ansi Codepage = {0}", new Object[]{this.indicatorBuffer.getName()});
      }

      return result;
   }

   /**
    * Prefers the session's SQLDBMSName property and falls back to a fixed name when it is absent
    * or empty.
    */
   protected String getDbmsName() {
      String productName = null;
      if(this.nativeConnection != null) {
         productName = this.nativeConnection.getProperty("SQLDBMSName");
      }

      if(StringUtils.isEmpty(productName)) {
         productName = "Databricks";
      }

      return productName;
   }

   /**
    * An explicit SqlCatalogUsage wins; otherwise a session with ReturnCatalog false gives 0, and
    * every remaining case gives 3.
    */
   protected int getCatalogUsage() {
      Integer usage = this.connProperties.getSqlCatalogUsage();
      if(usage == null && this.nativeConnection != null && !this.nativeConnection.getBoolean("ReturnCatalog", true)) {
         usage = Integer.valueOf(0);
      }

      if(usage == null && SqlConfig.instance.hasOption(QuoteKey.SupportsMultipleCatalogs)) {
         usage = Integer.valueOf(3);
      }

      if(usage == null) {
         usage = Integer.valueOf(3);
      }

      return usage.intValue();
   }

   /**
    * An explicit SqlSchemaUsage wins; otherwise a session with ReturnSchema false gives 0, and
    * every remaining case gives 3.
    */
   protected int getSchemaUsage() {
      Integer usage = this.connProperties.getSqlSchemaUsage();
      if(usage == null && this.nativeConnection != null && !this.nativeConnection.getBoolean("ReturnSchema", true)) {
         usage = Integer.valueOf(0);
      }

      if(usage == null && SqlConfig.instance.hasOption(QuoteKey.SupportsMultipleSchemas)) {
         usage = Integer.valueOf(3);
      }

      if(usage == null) {
         usage = Integer.valueOf(3);
      }

      return usage.intValue();
   }

   /**
    * A configured quote character contributes only its first character; otherwise the configured
    * open quote is used when it equals the close quote ignoring case, so [ and ] fall back to a
    * double quote.
    */
   private String getIdentifierQuote() {
      if(!StringUtils.isEmpty(this.connProperties.getSqlQuoteCharacter())) {
         return this.connProperties.getSqlQuoteCharacter().substring(0, 1);
      } else {
         String openQuote = SqlConfig.instance.getStringOption(QuoteKey.IdentifierOpenQuote, "\"");
         String closeQuote = SqlConfig.instance.getStringOption(QuoteKey.IdentifierCloseQuote, "\"");
         return StringUtils.equalsIgnoreCase(openQuote, closeQuote)?openQuote:"\"";
      }
   }

   protected int getMaxTableNameLength() {
      return this.connProperties.getSqlMaxColumnNameLen() != null?this.connProperties.getSqlMaxColumnNameLen().intValue():0;
   }

   protected int getMaxColumnNameLength() {
      return this.connProperties.getSqlMaxTableNameLen() != null?this.connProperties.getSqlMaxTableNameLen().intValue():0;
   }

   /**
    * Computed once and cached for the life of the handle: 0 when transactions are disabled, 8 when
    * they are enabled but no session exists or reading its isolation fails, otherwise the
    * session's level as a flag bit, with 0 also turned into 8. A value cached before connecting
    * stays 8 after connecting.
    */
   protected int getTransactionCapability() {
      int txnSupport;
      if(this.cachedTxnSupport == null) {
         if(SqlConfig.instance.getBooleanOption(QuoteKey.SupportTransaction, false)) {
            if(this.nativeConnection == null) {
               txnSupport = 8;
            } else {
               try {
                  int level = OdbcTypeMapper.toFlagBit(this.nativeConnection.getTransactionIsolation());
                  if(level == 0) {
                     level = 8;
                  }

                  txnSupport = level;
               } catch (Exception e) {
                  txnSupport = 8;
               }
            }

            this.cachedTxnSupport = Integer.valueOf(txnSupport);
         } else {
            this.cachedTxnSupport = Integer.valueOf(0);
         }
      }

      return this.cachedTxnSupport.intValue();
   }

   /**
    * 2 when transactions are enabled in SqlConfig, otherwise 0.
    */
   protected short getSavepointSupport() {
      return (short)(SqlConfig.instance.getBooleanOption(QuoteKey.SupportTransaction, false)?2:0);
   }

   protected String getAppEncoding() {
      return this.appEncoding;
   }

   /**
    * Null or empty input is returned as is; otherwise the output of ConfigValueCodec.decryptValue
    * with the configured algorithm is returned when it reports success, and the input when it does
    * not. appendPersistOptions passes the persisted settings through it.
    */
   public String resolveAliasValue(String value) throws Exception {
      if(StringUtils.isEmpty(value)) {
         return value;
      } else {
         ValueHolder resolvedValue = new ValueHolder();
         return ConfigValueCodec.decryptValue(value, this.connProperties.getEncryptionAlgorithm(), resolvedValue)?(String)resolvedValue.value:value;
      }
   }

   /**
    * Same pattern with ConfigValueCodec.tryDecode: values it does not decode pass through
    * unchanged, and null or empty input is returned as is.
    */
   public String resolveValue(String connStrValue) throws Exception {
      if(StringUtils.isEmpty(connStrValue)) {
         return connStrValue;
      } else {
         ValueHolder resolvedValue = new ValueHolder();
         return ConfigValueCodec.tryDecode(connStrValue, resolvedValue)?(String)resolvedValue.value:connStrValue;
      }
   }

   /**
    * Returns null on success. Without a factory there is nothing to release and only the flag is
    * cleared; if the factory's release throws, DISCONNECT_ERROR is returned and connected stays
    * true, so disconnect keeps the pools and the session reference.
    */
   private SqlResult releaseNativeConnection() {
      if(!this.connected) {
         return OdbcConstants.CONNECTION_DOES_NOT_EXIST;
      } else {
         SqlResult result = null;
         if(this.driverFactory == null) {
            this.connected = false;
         } else {
            try {
               this.driverFactory.release(this.nativeConnection);
               this.connected = false;
            } catch (Exception e) {
               result = OdbcConstants.DISCONNECT_ERROR.withMessage(e.toString());
            }
         }

         return result;
      }
   }

   /**
    * Maps a completion mode to a readable name; any value outside 0 to 3 reads as prompt.
    */
   private String promptModeName(int mode) {
      switch(mode) {
      case 0:
         return "noprompt";
      case 1:
         return "complete";
      case 2:
         return "prompt";
      case 3:
         return "complete required";
      default:
         return "prompt";
      }
   }

   /**
    * Joins the session's non-empty _persist_ properties as key=value pairs separated by ';', each
    * value quoted by ValueQuoter: _persist_a=x with an empty _persist_b gives only the _persist_a
    * pair. Returns null rather than an empty string when none qualify.
    */
   private String buildPersistString(ProviderSession conn) {
      StringBuilder sb = new StringBuilder();

      for(String key : conn.getPropertyNames()) {
         if(key != null && StringUtils.startsWith(key, "_persist_", true)) {
            String value = conn.getProperty(key);
            if(!StringUtils.isEmpty(value)) {
               if(sb.length() > 0) {
                  sb.append(";");
               }

               sb.append(key).append("=").append(ValueQuoter.quote(value));
            }
         }
      }

      return sb.length() > 0?sb.toString():null;
   }

   /**
    * Rebuilds the string from its parsed pairs, dropping empty keys and keys starting with
    * _persist_, writing each pair's raw key and ending every pair with ';': DSN=x;_persist_t=y
    * gives DSN=x;.
    */
   private String stripPersistOptions(String connStr) throws Exception {
      ConnectionStringParser parser = new ConnectionStringParser(connStr);
      parser.setUseBraces(true);
      StringBuilder result = new StringBuilder();

      ConnectionStringPair pair;
      while((pair = parser.nextPair()) != null) {
         if(!StringUtils.isEmpty(pair.key) && !StringUtils.startsWith(pair.key, "_persist_", false)) {
            result.append(pair.rawKey).append("=").append(pair.value).append(";");
         }
      }

      return result.toString();
   }

   /**
    * Filters the pairs the same way, then appends one _persist_="..." entry holding the session's
    * persisted values after resolveAliasValue; such an entry in a later connection string is
    * handled by the _persist_ branch of setConnectionProperty.
    */
   private String appendPersistOptions(String connStr) throws Exception {
      ConnectionStringParser parser = new ConnectionStringParser(connStr);
      parser.setUseBraces(true);
      StringBuilder result = new StringBuilder();

      ConnectionStringPair pair;
      while((pair = parser.nextPair()) != null) {
         if(!StringUtils.isEmpty(pair.key) && !pair.key.startsWith("_persist_")) {
            result.append(pair.rawKey).append("=").append(pair.value).append(";");
         }
      }

      String persistString = this.buildPersistString(this.nativeConnection);
      if(!StringUtils.isEmpty(persistString)) {
         result.append("_persist_=\"").append(this.resolveAliasValue(persistString)).append("\"");
      }

      return result.toString();
   }

   /**
    * The handles a connection has handed out (its statements, or its descriptors); releaseAll frees
    * each one that is still held, as a disconnect or the connection's own free does.
    */
   static class ObjectPool<T extends SqlHandle> implements Iterable<T> {
      private final ArrayList<T> items = new ArrayList<T>();

      /**
       * Registers and returns the same item; nothing here stops one handle from being added twice.
       */
      public T acquire(T item) {
         this.items.add(item);
         return item;
      }

      public void releaseAll() {
         // Copied first: closing a handle calls back into its connection.
         ArrayList<T> held = new ArrayList<T>(this.items);
         this.items.clear();
         for(T item : held) {
            item.close2();
         }
      }

      @Override
      public java.util.Iterator<T> iterator() {
         // Iterates a snapshot, so handles added or removed during a loop such as the one in
         // unbindStatement do not disturb it.
         return new ArrayList<T>(this.items).iterator();
      }
   }
}
