package SyviTra;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// Base of the ODBC handle tree (environment, connection, statement, descriptor).
// Keeps the diagnostic records, the child handles and the logging settings.
//
public abstract class SqlHandle 
{
	// SQL Status Flags
	public static final int RESULT_ERROR=-1;
	public static final int RESULT_SUCCESS=0;
	public static final int RESULT_SUCCESS_WITH_INFO=1;
	public static final int RESULT_STILL_EXECUTING=2;
	public static final int RESULT_PARAM_DATA_NEEDED=3;
	
	// Logging Levels
	public static final int LOG_LEVEL_ERROR=4;
	public static final int LOG_LEVEL_INFO=5;
	public static final int LOG_LEVEL_TRACE=9999;

	// Upper limit for diagnostic message buffers on some platforms
	private static final int MAX_DATA_LENGTH=512;

    /*** Internal data storage ***/
    protected SqlHandle parent;
    protected List<SqlHandle> children;
    protected List<SqlResult> diagRecords;

    protected boolean suppressLog;
    protected MessageLog deferredCalls;
	protected OdbcCore.LoggerFactory connectionOptions;
    protected ActionLogger logger;
    protected int logLevel;
    private String lastMessage;
	protected NativeManager jniEnv;
	protected Codec indicatorBuffer;
	protected Codec lengthBuffer;
	protected ParameterWriter valueWriter;
    private Long globalRef;

    // Standard Constructor
    protected SqlHandle(final SqlHandle parent, NativeManager jniEnv) 
    {
    	this.parent = parent;
    	if (this.parent != null)
    	{
    		// Child: inherit settings from parent
    		this.parent.addChild(this);
			this.logLevel = ((SqlHandle)this.parent).logLevel;
			this.connectionOptions = ((SqlHandle)this.parent).connectionOptions;
    		this.logger = ((SqlHandle)this.parent).logger;
    		this.suppressLog = ((SqlHandle)this.parent).suppressLog;
			this.jniEnv = ((SqlHandle)this.parent).jniEnv;
    		this.indicatorBuffer = ((SqlHandle)this.parent).indicatorBuffer.copy();
    		this.lengthBuffer = ((SqlHandle)this.parent).lengthBuffer.copy();
			this.valueWriter = new ParameterWriter(this.getConnectionType(),this.indicatorBuffer, this.lengthBuffer);
    	}
    	else
    	{
    		// Root: take settings from the global configuration
    		this.logLevel = OdbcInitOptions.instance.verbosity;
    		this.suppressLog = false;
			this.jniEnv = jniEnv;
    		this.indicatorBuffer = new Codec(OdbcInitOptions.instance.lang);
    		this.lengthBuffer = new Codec(OdbcInitOptions.instance.unicode);
			this.valueWriter = new ParameterWriter(3, this.indicatorBuffer, this.lengthBuffer);
    	}
		this.globalRef = this.jniEnv.NewGlobalRef(this);
    	this.diagRecords = new ArrayList<SqlResult>();
    }
    

    /*****************************************************************************************
     * SQLError
     ****************************************************************************************/
    public int getError(ByteBuffer sqlState, ByteBuffer nativeError, ByteBuffer messageText, short bufferLength, ByteBuffer textLength, int codecType)
    {
    	logMessage(SqlHandle.LOG_LEVEL_TRACE, "SQLError", "Handler: {0}, sqlstate: {1}, " +
        	"nativeError: {2}, messageText: {3}, bufferLength: {4}, textLength: {5}",
    		this.getGlobalRef(), sqlState, nativeError, messageText, bufferLength, textLength);

    	// Get the next available error message
    	if (this.diagRecords.size() > 0)
    	{
    		// Save the return value and remove it so future calls can make progress
    		int resultCode=getDiagRec((short)1, sqlState, nativeError, messageText, bufferLength, textLength, codecType);
    		// The record is removed whether or not getDiagRec managed to write it, so a failed
    		// read still moves the queue on.
    		this.diagRecords.remove(0);
    		return resultCode;
    	}
    	
    	// No records left
    	logMessage(SqlHandle.LOG_LEVEL_ERROR, null, "SQL_NO_DATA");
		return 100;
    }


    /*****************************************************************************************
     * SQLGetDiagField
     ****************************************************************************************/
    public int getDiagField(short recNumber, short diagIdentifier, ByteBuffer diagInfo, 
    		short bufferLength, ByteBuffer stringLength, int codecType) 
    {
    	logMessage(SqlHandle.LOG_LEVEL_TRACE, "SQLGetDiagField", "Handler: {0}, recNumber: {1}, " +
        	"diagIdentifier: {2}, diagInfo: {3}, bufferLength: {4}, stringLength: {5}", 
        	this.getGlobalRef(), recNumber, diagIdentifier, diagInfo, bufferLength, stringLength);
        
		// Fetch the current error and set field columns	
		SqlResult writeStringError=null;
		// Placeholder record for the identifiers that do not depend on a record number, so the
		// string cases below never see a null record.
		SqlResult diagRecord=new SqlResult(0, "", "");

		// Some field parameters are record number agnostic
		boolean agnostic=false;
		// These identifiers describe the handle rather than a single record, so recNumber is not
		// checked for them and may be zero or out of range.
		switch (diagIdentifier) 
		{
			case -1249:
			case 2:
			case 3:
			case 7:
			case 12:
				agnostic=true;
				break;
			default:
				// Do nothing
		}
		
		// Fetch Diagnostic Record
		if (!agnostic)
		{
			// Ensure Valid record request, SQL_NO_DATA for everything else
			if ((recNumber<=0) || (recNumber>this.diagRecords.size()))
			{
				logMessage(SqlHandle.LOG_LEVEL_ERROR, null, "SQL_NO_DATA");
				return 100;
			}
			
			// Pickup the existing record
			diagRecord=this.diagRecords.get((recNumber-1));
		}

		logMessage(SqlHandle.LOG_LEVEL_INFO, null, "recNumber : {0} diagIdentifier : {1}",recNumber,diagIdentifier);

		switch (diagIdentifier) 
		{
			case -1249:
				// Written through writeAddressMasked rather than writeNativeInt, so this field
				// uses the address-sized slot and not a 32-bit int.
				Codec.writeAddressMasked(0L, diagInfo, 0);
				break;
			case -1248:
				Codec.writeAddressMasked(-2L, diagInfo, 0);
				break;
			case -1247:
				Codec.writeNativeInt(-2, diagInfo, 0);
				break;
			case 2:
				// Number of status records as int
				Codec.writeNativeInt(diagRecords.size(), diagInfo, 0);
				break;
			case 3:
				// Update count of a statement, -1 for other handles
				int rowCount=-1;
				// Only statements carry an update count; every other handle type reports -1.
				if (this instanceof OdbcStatement)
				{
					rowCount=((OdbcStatement)this).getRowCount();
				}
				Codec.writeNativeInt(rowCount, diagInfo, 0);
				break;
			case 4:
				writeStringError=valueWriter.writeString(diagRecord.getSqlState(), diagInfo, bufferLength, stringLength, "short", 1, codecType);
				break;
			case 5:
				Codec.writeNativeInt(diagRecord.getCode(), diagInfo, 0);
				break;
			case 6:
				// On platforms 2 and 3 the requested length is capped at MAX_DATA_LENGTH, so a
				// 4096-byte buffer is filled with at most 512 units.
				if (((OdbcInitOptions.instance.platform==3)
						|| (OdbcInitOptions.instance.platform==2)) 
						&& (bufferLength>SqlHandle.MAX_DATA_LENGTH))
				{
					bufferLength=SqlHandle.MAX_DATA_LENGTH;
				}
				writeStringError=valueWriter.writeString(diagRecord.getMessage(), diagInfo, bufferLength, 
					stringLength, "short", 1, codecType);
				break;
			case 7:
				writeStringError=valueWriter.writeString("", diagInfo, bufferLength, 
						stringLength, "short", 1, codecType);
				break;
			case 8:
				writeStringError=valueWriter.writeString(diagRecord.getClassOrigin(), diagInfo, bufferLength, stringLength, "short", 1, codecType);
				break;
			case 9:
				writeStringError=valueWriter.writeString(diagRecord.getSubclassOrigin(), diagInfo, bufferLength, stringLength, "short", 1, codecType);
				break;
			case 10:
				writeStringError=valueWriter.writeString(diagRecord.getConnectionName(), diagInfo, bufferLength, stringLength, "short", 1, codecType);
				break;	
			case 11:
				writeStringError=valueWriter.writeString(diagRecord.getServerName(), diagInfo, bufferLength, stringLength, "short", 1, codecType);
				break;	
			case 12:
				Codec.writeNativeInt(0, diagInfo, 0);
				break;
			default:
				break;
		}
		
		// If any errors were set while attempting to set the value, log a warning.
		if (writeStringError!=null)
		{
			logMessage(SqlHandle.LOG_LEVEL_INFO, null, "Internal Warning: {0}", writeStringError.getMessage());
		}
				
        // No diagnostic is passed, so this returns SUCCESS_WITH_INFO whenever any records are
        // queued, even if the field was written without trouble.
        return this.checkResult(null);
    }

    /*****************************************************************************************
     * Gets error from diagnostic data store
     ****************************************************************************************/
    public int getDiagRec(short recNumber, ByteBuffer sqlState, ByteBuffer nativeError,
    		ByteBuffer messageText, short bufferLength, ByteBuffer textLength, int codecType)
    {
    	SqlResult result;

    	logMessage(SqlHandle.LOG_LEVEL_TRACE, "SQLGetDiagRec", "Handler: {0}, recNumber: {1}, " +
        	"sqlstate: {2}, nativeError: {3}, messageText: {4}, bufferLength: {5}, textLength: {6}", 
        	this.getGlobalRef(), recNumber, sqlState, nativeError, messageText, bufferLength, textLength);
    	
    	try 
    	{
    		// recNumber is 1-based; recNumber 1 reads diagRecords index 0.
    		int recIndex=recNumber-1;
    		if (recIndex>-1 && recIndex<this.diagRecords.size())
    		{
    			result=this.diagRecords.get(recIndex);
    			if (result!=null)
    			{
    		    	logMessage(SqlHandle.LOG_LEVEL_INFO, null, "recNumber: {0} state: {1} code:{2} message: {3}", 
    		    			recNumber, result.getSqlState(), result.getCode(), result.getMessage());
    		    	if (sqlState!=null)
    				{
    		    		// SQL State is a 5byte string
    		    		this.valueWriter.writeString(result.getSqlState(), sqlState, 6, null, "short", 2, codecType);
    				}
    				if (nativeError!=null)
    				{
    					Codec.writeNativeInt(result.getCode(), nativeError, 0);
    				}
    				// A zero or negative bufferLength is a length query: only textLength is
    				// written and messageText is left untouched.
    				if (bufferLength<=0)
    				{
    					// No writing, just set the length for queries by drivers as needed.
    					if (textLength!=null)
    					{
    						// The length is the message's char count cast to short, so a message
    						// longer than 32767 chars wraps around to a negative value.
    						Codec.writeNativeShort((short)result.getMessage().length(), textLength, 0);
    					}
    					return SqlHandle.RESULT_SUCCESS;
    				}
    				// Same cap as in getDiagField, so SQLGetDiagRec and SQLGetDiagField truncate a
    				// message in the same way.
    				if (((OdbcInitOptions.instance.platform==2) 
    						|| (OdbcInitOptions.instance.platform==3)) 
    							&& (bufferLength>SqlHandle.MAX_DATA_LENGTH))
    				{
    					bufferLength=SqlHandle.MAX_DATA_LENGTH;
    				}
    				SqlResult warning=this.valueWriter.writeString(result.getMessage(), messageText, bufferLength, textLength, "short", 2, codecType);
    				if (textLength!=null)
    				{
    					// textLength is rewritten with the full message length after the write, so
    					// a truncated copy still reports the whole length.
    					Codec.writeNativeShort((short) result.getMessage().length(), textLength, 0);
    				}
    				if (warning!=null)
    				{
    					logMessage(SqlHandle.LOG_LEVEL_INFO, null, "Internal Warning: {0}", warning.getMessage());
    					// A warning from the write, such as truncation, is turned into
    					// SUCCESS_WITH_INFO rather than failing the call.
    					return SqlHandle.RESULT_SUCCESS_WITH_INFO;
    				}
    				return SqlHandle.RESULT_SUCCESS;
    			}
    		}
		} catch (Exception e) 
		{
			// An exception falls through to the clearing step below and the call returns 100 like
			// a missing record.
			logMessage(SqlHandle.LOG_LEVEL_ERROR, "Error", e.toString());
		}

		// No record: clear the output buffers
		if (sqlState!=null)
		{
			// A length of 1 leaves room only for the terminator, so each output buffer becomes an
			// empty string.
			this.valueWriter.writeString("", sqlState, 1, null, 
					"short", 2, codecType);
		}
		if (nativeError!=null)
		{
			Codec.writeNativeInt(0, nativeError, 0);
		}
		if (messageText!=null)
		{
			this.valueWriter.writeString("", messageText, 1, textLength, 
					"short", 2, codecType);
		}
		
		logMessage(SqlHandle.LOG_LEVEL_ERROR, null, "SQL_NO_DATA");
		return 100;
    }
    

    /*****************************************************************************************
     * Pushes logger and log level up to the parents and replays deferred logging calls
     ****************************************************************************************/
    public void replayDeferred()
    {
    	// Parents are updated before the replay, so the whole chain up to the root logs with this
    	// handle's logger and level.
    	if (this.parent!=null)
    	{
			this.parent.logger=this.logger;
			this.parent.logLevel=this.logLevel;
			this.parent.replayDeferred();
    	}
	
    	// Replay
    	if (this.deferredCalls!=null)
    	{
    		ArrayList<LogEntry> list=this.deferredCalls.drain();
    		// Cleared before replaying so a nested call to replayDeferred does not replay the same
    		// calls a second time.
    		this.deferredCalls=null;
    		LogEntry callData;
    		for (int i=0;(list!=null) && (i<list.size());i++)
    		{
    			callData=list.get(i);
    			logMessage(callData.level, callData.name, callData.pattern, callData.args);
    		}
    	}
    }

    public static String formatBuffer(ByteBuffer value, int codecType, int length)
    {
    	if (value==null)
    	{
    		return "<NULL>";
    	}
    	
    	if (length==0)
    	{
    		return "<Empty>";
    	}
    	
        // -3 is read as 100 bytes and negative lengths become 0; any other length is read as
        // given.
        length=Math.max(0, (length==-3) ? 100 : length);
    	byte[] bufferData;
    	try
    	{
        	bufferData=Codec.readNativeBytes(value, codecType, length);
    	} catch (Exception memoryReadFailureSilentlyEat)
    	{
    		return "(Reading memory failure)";
    	}
    	
    	// bufferData to string with collapsing of sequenced zero's.
        StringBuilder result=new StringBuilder("0x");
        boolean lastZero=false;
        if (bufferData!=null)
        {
        	for (byte b: bufferData)
            {
        		// Output stops at the second zero in a row; bytes 41 00 00 42 print as 0x4100... .
        		if ((b==0) && lastZero)
        		{
        			// Collapse sequential null text to single instance
        			result.append("...");
        			break;
        		}
            	result.append(String.format("%02x", b));
            	lastZero=(b==0);
            }
            return result.toString();
        }
    	return "...";
    }
   
    
    /*****************************************************************************************
     * Adds diagnostic record to queue
     ****************************************************************************************/
    public void addDiagnostic(SqlResult diagnostic)
    {
    	if (diagnostic!=null)
    	{
        	this.diagRecords.add(diagnostic);
    	}
    }

    
    /*****************************************************************************************
     * Standard less flexible result logger, used by simple translation calls
     ****************************************************************************************/
    public int checkResult(SqlResult diagnostic)
    {
    	String dbmsName;
    	String dsnName;
    	
		// With a diagnostic, its own code is returned. Without one, the result depends only on
		// whether records are queued.
		if (diagnostic!=null)
		{
			// SQL ERROR
			if (!this.suppressLog)
			{
				switch (diagnostic.getCode())
	        	{
					case SqlHandle.RESULT_ERROR:
						logMessage(SqlHandle.LOG_LEVEL_ERROR, null, "SQL_ERROR[{0}]: {1}", diagnostic.getSqlState(), diagnostic.getMessage());
						break;
					case SqlHandle.RESULT_SUCCESS_WITH_INFO:
						logMessage(SqlHandle.LOG_LEVEL_ERROR, null, "SQL_SUCCESS_WITH_INFO[{0}]: {1}", diagnostic.getSqlState(), diagnostic.getMessage());
						break;
					// 99 and 100 are only logged and returned; the store step below keeps nothing
					// but errors and infos.
					case 99:
						logMessage(SqlHandle.LOG_LEVEL_ERROR, null, "SQL_NEED_DATA[{0}]", diagnostic.getSqlState());
						break;
					case 100:
						logMessage(SqlHandle.LOG_LEVEL_ERROR, null, "SQL_NO_DATA[{0}]", diagnostic.getSqlState());
						break;
					default:
						break;
				}
			}
			
			DatabricksConnection descriptor=this.findDescriptor();
			dbmsName = "";
			dsnName = "";
			if (descriptor!=null)
			{
				// dbmsName and dsnName are both taken from getDsn, so the stored record gets the
				// DSN for both.
				dbmsName=descriptor.getDsn();
				dsnName=descriptor.getDsn();
			}

			// Only store errors and infos for polling
	        if (diagnostic.getCode()==SqlHandle.RESULT_ERROR || diagnostic.getCode()==SqlHandle.RESULT_SUCCESS_WITH_INFO)
	        {
	        	// The record is stored by withSource, so the object that was passed in is not the
	        	// one queued.
	        	this.diagRecords.add(diagnostic.withSource(dbmsName, dsnName));
	        }
			
			return diagnostic.getCode();
		}

		// Pending diagnostic records turn success into success with info
		if (!this.suppressLog)
		{
			logMessage(SqlHandle.LOG_LEVEL_ERROR, null, (this.diagRecords.isEmpty())?"SQL_SUCCESS":"SQL_SUCCESS_WITH_INFO");
		}
		if (this.diagRecords.isEmpty())
		{
			return SqlHandle.RESULT_SUCCESS;
		}
    	return SqlHandle.RESULT_SUCCESS_WITH_INFO;
    }

    
    /*****************************************************************************************
     * Returns the connection this handle belongs to, or null for the environment.
     ****************************************************************************************/
    public DatabricksConnection findDescriptor()
    {
    	DatabricksConnection result=null;
    	if (this instanceof OdbcEnvironment)
    	{
    		// No result
    	}
    	else if (this instanceof DatabricksConnection)
    	{	
    		result=(DatabricksConnection) this;
    	}
    	else if (this instanceof OdbcStatement)
    	{
    		// Assumes a statement's parent is always a connection; any other parent makes the cast
    		// throw.
    		result=(DatabricksConnection)this.parent;
    	}
    	else if (this instanceof SqlDescriptor)
    	{
    		result=(DatabricksConnection) ((SqlDescriptor)this).parent;
    	}
    	return result;
    }

    /*****************************************************************************************
     * Returns the environment, walking up the parent chain as needed.
     ****************************************************************************************/
    public OdbcEnvironment findConnection()
    {
    	OdbcEnvironment result=null;
    	if (this instanceof OdbcEnvironment)
    	{	
    		result=(OdbcEnvironment)this;
    	}
    	else if (this instanceof DatabricksConnection)
    	{
    		result=(OdbcEnvironment)((DatabricksConnection)this).parent;
    	}
    	else if (this instanceof OdbcStatement)
    	{
    		// Walks statement to connection to environment; a different parent chain throws
    		// ClassCastException.
    		result=(OdbcEnvironment)((DatabricksConnection)((OdbcStatement)this).parent).parent;
    	}
    	else if (this instanceof SqlDescriptor)
    	{
    		result=(OdbcEnvironment)((DatabricksConnection)((SqlDescriptor)this).parent).parent;
    	}
    	return result;
    }


    public int getConnectionType()
    {
    	// Gives a NullPointerException when no environment can be found, and the child constructor
    	// calls this.
    	return this.findConnection().getConnectionType();
    }
    
    // Clears buffered results from error functions
    public void clearDiagnostics() 
    {
    	if (this.diagRecords!=null)
    	{
    		this.diagRecords.clear();
    	}
    }
    
    public int close2()
    {
    	// Detach from parent
    	if (this.parent!=null)
    	{
    		this.parent.removeChild(this);
    	}
    	
    	// Close children in reverse order
    	if (this.children!=null)
    	{
    		SqlHandle child;
    		// Walks from the end so removing an entry does not shift the children that are still
    		// to be visited.
    		for (int i=(this.children.size()-1);i>-1;i--)
    		{
    			child=this.children.get(i);
    			// Removed before child.close2 runs, and the child's own removeChild call then
    			// finds nothing to remove.
    			this.children.remove(i);
    			child.close2();
    		}
    	}
    	
        // Release the global reference
        try 
        {
        	if (this.globalRef!=null)
        	{
        		this.jniEnv.DeleteGlobalRef(this.globalRef);
        	}
        } catch (Exception e)
        {
        	// Failures deleting the reference are ignored
        	return SqlHandle.RESULT_SUCCESS;
        } finally 
        {
        	this.globalRef=null;
        }
        
        return SqlHandle.RESULT_SUCCESS; 
    }
    
    public Long getGlobalRef()
    {
    	return this.globalRef;
    }

    /*****************************************************************************************
     * 	Formats and writes a log message. LOG_LEVEL_TRACE logs a function call with its
     * 	arguments; a trace without a name repeats the last traced call.
     **/
    protected void logMessage(int nestedLevel, String deferredName, String patternNestedArguments, Object... args)
    {
    	// Resolve message to log
        if (this.logger==null)
        {
        	return;
        }
        
        // Below LOG_LEVEL_ERROR only level 2 messages pass; all others return before any
        // formatting is done.
        if (this.logLevel<SqlHandle.LOG_LEVEL_ERROR && nestedLevel!=2)
        {
        	// Rapid exit for normal driver
        	return;
        }
    	
        String message=null;
        LogCategory filterLevel=LogCategory.CORE;
        try
        {
	    	if (nestedLevel==SqlHandle.LOG_LEVEL_TRACE)
	    	{
				if (deferredName==null)
				{
					// A trace with no name repeats the name of the last traced call, and logs
					// nothing if there was none.
					if (this.lastMessage!=null)
					{
						message=this.lastMessage;
					}
					else
					{
						message=null;
					}
				}
				else
				{
					this.lastMessage=deferredName;
					if (patternNestedArguments!=null)
					{
						// Screen null values
						for (int i=0;i<args.length;i++)
						{
							if (args[i]==null)
							{
								// Nulls are replaced first so the toString call below never meets
								// a null argument.
								args[i]="<NULL>";
							}
						}
						
						StringBuilder callData=new StringBuilder();
						callData.append(deferredName).append("(");
						String value;
						// Evaluate arguments and update args with resolved values
						for (int i=0;i<args.length;i++)
						{
							// Resolve
							if (args[i] instanceof ByteBuffer)
							{
								// Buffers are logged by address
								long physicalAddress=this.jniEnv.DirectByteBufferAddress((ByteBuffer)args[i]);
                                value="0x"+StringUtils.toHex(physicalAddress, 8, false);
							}
							else
							{
								value=args[i].toString();
							}

							// Update argument for logger
							args[i]=value;
						}
						
						// Finalize
						callData.append(formatMessage(patternNestedArguments, args));
						callData.append(")");
						
						// Set message and replay nestedLevel
						message=callData.toString();
						// The formatted call is logged at the INFO level with the TRACE filter,
						// not at level 9999.
						nestedLevel=SqlHandle.LOG_LEVEL_INFO;
						filterLevel=LogCategory.TRACE;
					}
				}
	    	}
	    	else if (nestedLevel<=this.logLevel)
	    	{
				// Format any binary data and address references for use by exceptions, messages and logging
				for (int i=0;i<args.length;i++)
				{
					// Resolve
					if (args[i]==null)
					{
						args[i]="<NULL>";
					}
					else if (args[i] instanceof byte[])
					{
						// Create a byte string with collapsed zero's
						StringBuilder byteArray=new StringBuilder("0x");
						boolean lastZero=false;
						for (byte b:(byte[])(args[i]))
						{
							if ((b==0) && lastZero)
				        	{
								byteArray.append("...");
								break;
				        	}
							byteArray.append(StringUtils.toHex(b, 2, false));
							lastZero=(b==0);
						}
						args[i]=removeSuffix(byteArray.toString(), ",");
					}
					else if (args[i] instanceof ByteBuffer)
					{
						// A buffer is formatted from its contents only when at least two arguments
						// follow it; otherwise only its address is logged.
						if ((i+2)<args.length)
						{
							// The next argument holds the length
							ByteBuffer bb=(ByteBuffer)args[i];
							// A length that cannot be parsed counts as 0, and formatBuffer then
							// prints <Empty>.
							int tagType=StringUtils.parseInt(args[(i+1)].toString(), 0);
							args[i]=formatBuffer(bb, 0, Math.max(0, (tagType==-3) ? 100 : tagType));
						} 
						else 
						{
							// If there is no length attribute, just use the physical address.
							long physicalAddress=this.jniEnv.DirectByteBufferAddress((ByteBuffer)args[i]);
                            args[i]="0x"+StringUtils.toHex(physicalAddress, 8, false);
						}
					}
				}
	    
				// Log an evaluated message
				if (!StringUtils.isEmpty(patternNestedArguments))
				{
					if (args.length>0)
					{
						message=formatMessage(patternNestedArguments, args);
					}
					else
					{
						message=patternNestedArguments;
					}
					if (deferredName!=null)
					{
						message=deferredName+" -- "+message;
					}
				}
	    	}
        }
        catch (Exception unexpectedSystemError)
        {
        	// A formatting failure is logged in place of the message instead of being thrown back
        	// to the driver call.
        	message=unexpectedSystemError.toString();
        }

        // Log the requested interpretation
        if (message!=null)
        {
        	this.logger.log(nestedLevel, filterLevel, message);
        }
    }

    private void addChild(SqlHandle child)
    {
    	if (children==null)
    	{
    		children=new ArrayList<SqlHandle>();
    	}
    	children.add(child);
    }
    
    private void removeChild(SqlHandle child)
    {
    	if (this.children!=null && this.children.size()!=0)
    	{
        	// Looks up the child with equals; when the child is not in the list nothing happens.
        	int idx=this.children.indexOf(child);
        	if (idx>-1)
        	{
        		this.children.remove(idx);
        	}
    	}
    }
  
	protected static String formatMessage(String format, Object... args) 
	{
		// Replaces the {n} placeholders of the format with the arguments
		return StringUtils.format(format, false, args);
	}

	protected static String removePrefix(String value, String prefix)
	{
		if ((value!=null) && (value.startsWith(prefix)))
		{
			return value.substring(prefix.length());
		}
		return value;
	}

	protected static String removeSuffix(String value, String suffix)
	{
		if ((value!=null) && (value.endsWith(suffix)))
		{
			return value.substring(0, (value.length()-suffix.length()));
		}
		return value;
	}

	protected static String trimAtNull(String value)
	{
		// Cuts the string at the first null character
		if (!StringUtils.isEmpty(value))
		{
			// Text after the first NUL character is dropped; "ab\0cd" becomes "ab".
			int idx = value.indexOf("\0");
			if (idx > -1)
			{
				return (value.substring(0, idx));
			}
		}
		return value;
	}

	protected static String stripAffixes(String value, String affix)
	{
		// Trims both ends of affix
		return removeSuffix(removePrefix(value, affix), affix);
	}
}
