/*
 * Runs client calls against a HiveServer2-style Thrift service and encodes their arguments and
 * results on the wire. ThriftSession builds a transport from the connection parameters, opens it,
 * opens a session whose handle it keeps, and then serves each operation by building an op and a
 * result object and passing them to invoke three times under one statement id. Calls need open()
 * first, because every session-scoped request carries the stored handle, which is null until a
 * session opens; close() drops both the handle and the transport. CommandArgs writes a request as
 * the single field 1 of an args struct, and CommandResult reads field 0 of a reply into a response
 * object it already holds, each in standard or tuple encoding.
 */
package SyviTra;

import java.util.BitSet;
import java.util.HashMap;

import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.StandardScheme;

public class ThriftOperations
{
	/**
	 * Each metadata call comes in two forms: one builds the request from plain arguments and
	 * returns only the operation handle, and one takes a caller-built request and returns the full
	 * response.
	 */
	public interface Operations
	{
		public void open() throws ConfigException;
		public void close() throws ConfigException;
		
		public GetTypeInfoResp getTypeInfo(GetTypeInfoReq request) throws ConfigException;

		public OperationHandle executeStatement(String statement, boolean async) throws ConfigException;
		public StatementResp executeStatement(ExecuteStatementReq request) throws ConfigException;

		public OperationHandle getSchemas(String catalogName, String schemaName) throws ConfigException;
		public OperationHandle getTables(String catalogName, String schemaName, String tableName, String tableType) throws ConfigException;
		public GetTablesResp getTables(GetTablesReq request) throws ConfigException;
		public OperationHandle getColumns(String catalogName, String schemaName, String tableName, String columnName) throws ConfigException;
		public GetColumnsResponse getColumns(GetColumnsReq request) throws ConfigException;
		public OperationHandle getFunctions(String catalogName, String schemaName, String functionName) throws ConfigException;
		public GetFunctionsResp getFunctions(GetFunctionsReq request) throws ConfigException;
		public OperationHandle getPrimaryKeys(String catalogName, String schemaName, String tableName) throws ConfigException;
		public GetPrimaryKeysResp getPrimaryKeys(GetPrimaryKeysReq request) throws ConfigException;
		public OperationHandle getCrossReference(String primaryCatalogName, String primarySchemaName, String primaryTableName) throws ConfigException;
		public GetCrossReferenceResp getCrossReference(GetCrossReferenceReq request) throws ConfigException;

		public FetchedRows fetchRows(OperationHandle operationHandle) throws ConfigException;
		public OperationStatus  getOperationStatus(OperationHandle operationHandle) throws ConfigException;
		public void closeOperation(OperationHandle operationHandle, boolean cancelOnly, Exception error) throws ConfigException;
		public ResultMetadata getResultMetadata(OperationHandle operationHandle) throws ConfigException;

		public RowSchema fetchResults(OperationHandle operationHandle, TFetchOrientation fetchOrientation, long maxRows) throws ConfigException;
		public FetchResultsResp fetchResults(HFetchResultsReq request) throws ConfigException;
	}
	
	/**
	 * A null sessionHandle means no session is open, and a null transport means the next open()
	 * must build a new one; close() and recover() reset both fields.
	 */
	public static class ThriftSession extends ThriftClientBase implements Operations
	{
		/**
		 * Assigned only after the transport has opened without error, and set to null by close().
		 */
		private ConnectionBase transport;
		/**
		 * Set only after all three open-session invokes return, and cleared in close() whether or
		 * not the remote close succeeds.
		 */
		private SessionHandle sessionHandle;
		private ConnectionView settings; 
		private ConnectionParams params;
		
		protected static String buildUrl(ConnectionParams params) throws ConfigException
		{
			String url=params.host;
			if(!url.startsWith("http:") && !url.startsWith("https:"))
				url=params.useSsl?("https://"+url):("http://"+url);

			String hostUrl="";
			// Index just past "://". The prefix added above ensures the scheme text is present for
			// hosts without one.
			int start=url.indexOf("://") + 3;
			if(url.indexOf(':',start) > 0)
			{
				hostUrl=url;
			}
			else
			{
				int ipos=url.indexOf("/",start);
				if(ipos == -1) ipos=url.length();
				hostUrl=url.substring(0,ipos)+":"+params.port+url.substring(ipos);
			}

			if(!hostUrl.endsWith("/")) hostUrl+="/";
			// This writes back into params, so later calls see the path already stripped.
			// Stripping keeps the join from producing a double slash.
			if(params.httpPath.startsWith("/")) params.httpPath=params.httpPath.substring(1);
			return (hostUrl+params.httpPath);
		}		
		
		/**
		 * Opens nothing. The transport and session are created on the first open().
		 */
		public ThriftSession(ConnectionView settings, ConnectionParams params) throws Exception
		{
			super(settings);
			this.settings=settings;
			this.params=params;
		}
		
		/**
		 * Creation and opening fail with different messages. When either step fails, the transport
		 * and protocol fields keep their earlier values.
		 */
		protected void openTransport() throws ConfigException
		{
			ConnectionBase transport=null;
			try
			{
				transport=createTransport(settings, params);
			}
			catch(Exception err)
			{
				throw ErrorFactory.withCause(err,
						new ErrorBuilder.Builder().withFormattedMessage("Cannot instantiate transport : {0}.",new Object[]{StringTools.getErrorMessage(err)}).build());
			}
			
			try
			{
				// A transport returned already open is not opened a second time.
				if(!transport.isOpen())	transport.open();
				
				this.transport=transport;
				// Rebinds the protocol to the new transport, so the invoke calls that follow use
				// it.
				this.setProtocol(new TransportProtocol(this.transport));
			}
			catch(Exception err)
			{
				throw ErrorFactory.withCause(err,
						new ErrorBuilder.Builder().withFormattedMessage("Transport cannot be opened : {0}.",new Object[]{StringTools.getErrorMessage(err)}).build());
			}
		}
		
		/**
		 * Returns null when no ImpersonationProxyUser is set. Otherwise it returns a one-entry map
		 * that open() passes as the session configuration.
		 */
		protected HashMap<String,String> getSessionConfig() throws ConfigException
		{
			HashMap<String,String> config=null;
			
			String sImpersonationProxyUser=this.getSettings().getProperty("ImpersonationProxyUser");
			if(!StringTools.isNullOrEmpty(sImpersonationProxyUser))
			{
				config=new HashMap<String,String>();
				config.put("hive.server2.proxy.user",sImpersonationProxyUser);
			}			
			
			return config;
		}
		
		/**
		 * transportMode picks HTTP or a socket channel, and the authScheme field then decides how
		 * a socket channel is wrapped. Socket channels are chosen in the order SSH tunnel, then
		 * SSL, then the plain proxy channel, and exactly one of them is built. An auth scheme not
		 * listed below throws.
		 */
		protected ConnectionBase createTransport(ConnectionView connectionSettings, ConnectionParams connectionParams) throws Exception
		{
			ConnectionBase transport=null;
			String authScheme=connectionParams.transportMode;
			String authSchemeInner=connectionParams.authScheme;
			
			// Exact, case-sensitive match. Any other value, including "http", takes the socket
			// path.
			if(authScheme.equals("HTTP"))
			{
				// In HTTP mode the auth scheme and credentials go into the HTTP client config, and
				// no SASL wrapper is used.
				ClientConfig config=new ClientConfig(new ItemQuery("thrift"), true);
				config.setParameter("authscheme", connectionParams.authScheme);
				config.setParameter("user",connectionParams.user);
				config.setParameter("password",connectionParams.password);
				config.setParameter("usehttpkeepalive","true");
				// A pool key is set only when the settings object carries one.
				if(connectionSettings instanceof PooledSettings)
					config.setParameter("connectionpoolkey", ((PooledSettings)connectionSettings).getConnectionPoolKey());
				ConfigUtils.applySettings(config, connectionSettings);
				transport=new HttpTransport(buildUrl(connectionParams), config,connectionSettings);
			}
			else
			{
				//Create tunnel if needed
				TunnelChannel sshChannel=null;
				SslTransport sslChannel=null;
				ProxyTransport proxyChannel=null;
				// The tunnel is opened to the target host and port, and it also receives the SSL
				// client certificate settings and the UseSSL flag, so TLS can run inside the
				// tunnel.
				if(connectionParams.useSshTunnel)
				{
					ClientConfig config=new ClientConfig(new ItemQuery("thrift"), true);
					ConfigUtils.applySettings(config, connectionSettings);
					config.setProperty("SSHAuthMode", connectionParams.sshAuthMode);
					config.setProperty("SSHUser", connectionParams.sshUser);
					config.setProperty("SSHPassword", connectionParams.sshPassword);
					config.setProperty("SSHServer", connectionParams.sshServer);
					config.setProperty("SSHPort", connectionParams.sshPort);
					config.setProperty("SSHServerFingerPrint", connectionParams.sshServerFingerprint);
					config.setProperty("SSHClientCert", connectionParams.sshClientCert);
					config.setProperty("SSHClientCertType", connectionParams.sshClientCertType);
					config.setProperty("SSHClientCertSubject",connectionParams.sshClientCertSubject);
					config.setProperty("SSHClientCertPassword", connectionParams.sshClientCertPassword);
					config.setProperty("UseSSL", StringTools.booleanToString(connectionParams.useSsl));
					config.setProperty("SSLClientCert", connectionSettings.getProperty("SSLClientCert"));
					config.setProperty("SSLClientCertSubject",connectionSettings.getProperty("SSLClientCertSubject"));
					config.setProperty("SSLClientCertPassword", connectionSettings.getProperty("SSLClientCertPassword"));
					config.setProperty("SSLClientCertType", connectionSettings.getProperty("SSLClientCertType"));
					sshChannel=new TunnelChannel(connectionParams.host,connectionParams.port,config,connectionSettings.getTransportSettings());
					if(connectionSettings instanceof EventHandler) sshChannel.setHandler((EventHandler)connectionSettings);
				}
				else if(connectionParams.useSsl)
				{
					ClientConfig config=new ClientConfig(new ItemQuery("thrift"), true);
					ConfigUtils.applySettings(config, connectionSettings);
					// Requires the settings to be a SocketSettings. Any other type fails the cast
					// with ClassCastException.
					sslChannel=new SslTransport(connectionParams.host,connectionParams.port,config,(SocketSettings)connectionSettings);
					if(connectionSettings instanceof EventHandler) sslChannel.setEventHandler((EventHandler)connectionSettings);
				}
				else 
				{
					ClientConfig config=new ClientConfig(new ItemQuery("thrift"), true);
					ConfigUtils.applySettings(config, connectionSettings);
					proxyChannel=new ProxyTransport(connectionParams.host,connectionParams.port,config,connectionSettings.getTransportSettings());
					if(connectionSettings instanceof EventHandler) proxyChannel.setListener((EventHandler)connectionSettings);
				}
				
				// NOSASL uses the chosen channel as it is, with no authentication layer.
				if(StringTools.equalsText(authSchemeInner,"NOSASL"))
				{
					if(sshChannel!=null) transport=sshChannel;
					else if(sslChannel!=null) transport=sslChannel;
					else if(proxyChannel!=null) transport=proxyChannel;
				}
				else if(StringTools.equalsText(authSchemeInner,"PLAIN") || StringTools.equalsText(authSchemeInner,"LDAP") || StringTools.equalsText(authSchemeInner,"Anonymous"))
				{
					// Both checks apply to Anonymous as well, so that scheme also needs a
					// non-empty user and password.
					if(StringTools.isNullOrEmpty(connectionParams.user)) throw ErrorFactory.create(new ErrorBuilder("The connection property User cannot be empty"));
					if(StringTools.isNullOrEmpty(connectionParams.password)) throw ErrorFactory.create(new ErrorBuilder("The connection property Password cannot be empty"));
					PlainSaslClient callback=new PlainSaslClient(connectionParams.user,connectionParams.password);
					if(sshChannel!=null) transport=new SaslTransport(sshChannel, callback);
					else if(sslChannel!=null) transport=new SaslTransport(sslChannel,callback);
					else if(proxyChannel!=null) transport=new SaslTransport(proxyChannel,callback);
				}
				else if(StringTools.equalsText(authSchemeInner,"Kerberos"))
				{
					// UseJGSS defaults to false when the property is missing or cannot be parsed.
					boolean useJGSS=StringTools.parseBoolean(connectionSettings.getProperty("UseJGSS"), false);
					if(useJGSS)
					{
						// JGSS path. Auth failures are set to be reported rather than passed over
						// silently.
						KerberosSaslClient callback=new KerberosSaslClient(settings);
						callback.setReportAuthFailure(true/*needReportAuthFailure*/);
						if(sshChannel!=null) transport=new SaslTransport(sshChannel, callback);
						else if(sslChannel!=null) transport=new SaslTransport(sslChannel,callback);
						else if(proxyChannel!=null) transport=new SaslTransport(proxyChannel,callback);
					}
					else
					{
						// Defaults to "auth" when saslQop is unset. It is applied after wrapping,
						// because the setter exists on the SaslTransport that the branch below has
						// just built.
						String qualityOfProtection=StringTools.valueOrDefault(connectionSettings.getProperty("saslQop"), "auth");
						GssapiSaslClient callback=new GssapiSaslClient(connectionSettings);
						callback.setReportAuthFailure(true/*needReportAuthFailure*/);
												
						if(sshChannel!=null) transport=new SaslTransport(sshChannel, callback);
						else if(sslChannel!=null) transport=new SaslTransport(sslChannel,callback);
						else if(proxyChannel!=null) transport=new SaslTransport(proxyChannel,callback);
						
						((SaslTransport)transport).setQualityOfProtection(qualityOfProtection);
					}
				}
				else throw ErrorFactory.create(
						new ErrorBuilder.Builder().withFormattedMessage("AuthScheme '{0}' is not implemented.",new Object[]{authSchemeInner}).build());
			}
			
			// In socket mode one of the three channels is always non-null, so every accepted auth
			// scheme leaves transport assigned.
			return transport;
		}
		/**
		 * Returns true when the caller should go ahead normally, which covers a non-transport
		 * error or a transport error whose type is not 4. For type 4 it tears down the session,
		 * reopens the transport and the session, and returns false, which tells closeOperation
		 * that the old operation handle went with the old session.
		 */
		protected boolean recover(Exception error) throws ConfigException
		{
			if(!ExceptionFactory.isTransportError(error))	return (true);
			else if(ExceptionFactory.getErrorType(error)!= 4) return (true);
			if(this.sessionHandle!=null)
			{
				try
				{
					// Close errors are dropped so that reconnecting can still go ahead.
					this.close();
				}
				catch(Exception err) 
				{
				}			
			}
			// close() has nulled the transport, so a fresh one is built here, and the open() below
			// finds it open and only starts the session.
			this.openTransport();
			try
			{
				this.open();
				return (false);
			}
			catch(Exception err)
			{
				// Closes the new transport so no half-open state is left behind, then rethrows the
				// open failure.
				this.close();
				throw err; 
			}
		}
		public ConnectionBase getTransport()
		{
			return this.transport;
		}
		/**
		 * True only when a handle exists and the transport is both present and open.
		 */
		public boolean isSessionOpen()
		{
			return this.sessionHandle!=null && this.transport!=null && this.transport.isOpen();
		}
		
		//Implements Operartions
		public void open() throws ConfigException
		{
			// Rebuilds the transport when close() has nulled it or it has dropped, so open() can
			// follow close().
			if(this.transport==null || !this.transport.isOpen()) this.openTransport();
			HashMap<String,String> config=this.getSessionConfig();
			// The protocol version number from params is mapped to the enum. The config may be
			// null when no proxy user is set.
			OpenSessionReq req=new OpenSessionReq(ProtocolVersion.findByValue(params.protocolVersion),config);
			this.openSession(req);
		}
		/**
		 * Each call uses the same three-step invoke sequence with one statement id. The first step
		 * passes the request and a flag, here false. The second passes the op and its result
		 * holder. The third passes the response and a status, here null. The session handle is
		 * stored only after all three return.
		 */
		protected SessionInfo openSession(OpenSessionReq req) throws ConfigException
		{
			OpenSessionOp op=new OpenSessionOp(req);
			OpenSessionResult opResult=new OpenSessionResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,opResult);
			this.invoke(stmtId,opResult.getResponse(),null);
			this.log(2,"Session opened.");
			this.sessionHandle=opResult.getSessionHandle();
			return opResult.getResponse();
		}
		/**
		 * Both flags are captured before any state changes. Close-session is sent only when a
		 * session exists and the transport is open. The finally block always clears the handle and
		 * the transport, even when the remote close throws.
		 */
		public void close() throws ConfigException
		{
			boolean transportOpen=this.transport!=null && this.transport.isOpen();
			boolean sessionWasOpen=this.sessionHandle!=null;
			try
			{
				if(this.sessionHandle!=null) 
				{
					if(transportOpen)
					{
						CloseSessionOperation closeSessionOp=new CloseSessionOperation(this.sessionHandle);
						CloseSessionResult closeSessionResult=new CloseSessionResult();
						String stmtId=closeSessionOp.getStatementId();
						this.invoke(stmtId,closeSessionOp.getRequest(),false);
						this.invoke(stmtId,closeSessionOp,closeSessionResult);
						this.invoke(stmtId,closeSessionResult.getResponse(),null);
					}
				}
			}
			catch(Exception err)
			{
				// The rethrow still runs the finally block, but it skips the log line below.
				throw err;
			}
			finally
			{
				this.sessionHandle=null;
				try
				{
					// Only a transport that was open at entry is closed, and errors from closing
					// it are dropped.
					if(this.transport!=null && transportOpen)
						this.transport.close();
				}
				catch(Exception err)
				{
				}
				finally
				{
					// Nulled even when the transport was not open, so the next open() always
					// builds a new one.
					this.transport=null;
				}
			}
			if(sessionWasOpen) this.log(2,"Session closed. Transport closed.");
		}
		/**
		 * Uses the current session handle, which is null if open() has not run.
		 */
		public GetTypeInfoResp getTypeInfo(GetTypeInfoReq req) throws ConfigException
		{
			GetTypeInfoOp op=new GetTypeInfoOp(sessionHandle,req);
			GetTypeInfoResult result=new GetTypeInfoResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,result);
			this.invoke(stmtId,result.getResponse(),null);
			return result.getTypeInfo();
		}
		/**
		 * The async flag is stored in the op, and the first invoke always receives false.
		 */
		public OperationHandle executeStatement(String sql, boolean async) throws ConfigException
		{
			ExecuteStatementOp op=new ExecuteStatementOp(sessionHandle,sql,async);
			ExecuteStatementResult result=new ExecuteStatementResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,result);
			this.invoke(stmtId,result.getResponse(),null);
			return result.getOperationHandle();
		}
		/**
		 * Sets the session handle on the caller's own request object. Unlike the plain-argument
		 * form, it passes the request's runAsync value to the first invoke and the response status
		 * to the third.
		 */
		public StatementResp executeStatement(ExecuteStatementReq req) throws ConfigException
		{
			req.setSessionHandle(this.sessionHandle);
			ExecuteStatementOp op=new ExecuteStatementOp(req);
			ExecuteStatementResult result=new ExecuteStatementResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId, op.getRequest(), ((ExecuteStatementReq)op.getRequest()).runAsync);
			this.invoke(stmtId, op, result);
			this.invoke(stmtId, result.getResponse(), result.getResponse().getStatus());
			return result.getResponse();
		}
		public OperationHandle getSchemas(String catalogName, String schemaName) throws ConfigException
		{
			GetSchemasOp op=new GetSchemasOp(sessionHandle,catalogName,schemaName);
			GetSchemasResult result=new GetSchemasResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,result);
			this.invoke(stmtId,result.getResponse(),null);
			return result.getOperationHandle();
		}
		public OperationHandle getTables(String catalogName, String schemaName, String tableName, String tableType) throws ConfigException
		{
			GetTablesOp op=new GetTablesOp(sessionHandle,catalogName,schemaName,tableName,tableType);
			GetTablesResult result=new GetTablesResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,result);
			this.invoke(stmtId,result.getResponse(),null);
			return result.getOperationHandle();
		}
		/**
		 * Same request-form sequence as executeStatement, but the first invoke always gets false.
		 */
		public GetTablesResp getTables(GetTablesReq req) throws ConfigException
		{
			req.setSessionHandle(this.sessionHandle);
			GetTablesOp op=new GetTablesOp(req);
			GetTablesResult result=new GetTablesResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId, op, result);
			this.invoke(stmtId, result.getResponse(), result.getResponse().getStatus());
			return result.getResponse();
		}
		public OperationHandle getColumns(String catalogName, String schemaName, String tableName, String columnName) throws ConfigException
		{
			GetColumnsOp op=new GetColumnsOp(sessionHandle,catalogName,schemaName,tableName,columnName);
			GetColumnsResult result=new GetColumnsResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,result);
			this.invoke(stmtId,result.getResponse(),null);
			return result.getOperationHandle();
		}
		public GetColumnsResponse getColumns(GetColumnsReq req) throws ConfigException
		{
			req.setSessionHandle(this.sessionHandle);
			GetColumnsOp op=new GetColumnsOp(req);
			GetColumnsResult result=new GetColumnsResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId, op, result);
			this.invoke(stmtId, result.getResponse(), result.getResponse().getStatus());
			return result.getResponse();
		}
		public OperationHandle getFunctions(String catalogName, String schemaName, String functionName) throws ConfigException
		{
			GetFunctionsOp op=new GetFunctionsOp(sessionHandle,catalogName,schemaName,functionName);
			GetFunctionsResult result=new GetFunctionsResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,result);
			this.invoke(stmtId,result.getResponse(),null);
			return result.getOperationHandle();
		}		
		public GetFunctionsResp getFunctions(GetFunctionsReq req) throws ConfigException
		{
			req.setSessionHandle(this.sessionHandle);
			GetFunctionsOp op=new GetFunctionsOp(req);
			GetFunctionsResult result=new GetFunctionsResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId, op, result);
			this.invoke(stmtId, result.getResponse(), result.getResponse().getStatus());
			return result.getResponse();
		}
		public OperationHandle getPrimaryKeys(String catalogName, String schemaName, String tableName) throws ConfigException
		{
			GetPrimaryKeysOp op=new GetPrimaryKeysOp(this.sessionHandle,catalogName,schemaName,tableName);
			GetPrimaryKeysResult result=new GetPrimaryKeysResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(op.getStatementId(), op, result);
			this.invoke(stmtId,result.getResponse(),null);
			return result.getOperationHandle();
		}
		public GetPrimaryKeysResp getPrimaryKeys(GetPrimaryKeysReq req) throws ConfigException
		{
			req.setSessionHandle(this.sessionHandle);
			GetPrimaryKeysOp op=new GetPrimaryKeysOp(req);
			GetPrimaryKeysResult result=new GetPrimaryKeysResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId, op, result);
			this.invoke(stmtId, result.getResponse(), result.getResponse().getStatus());
			return result.getResponse();
		}
		public OperationHandle getCrossReference(String primaryCatalogName, String primarySchemaName, String primaryTableName) throws ConfigException
		{
			GetCrossReferenceOp op=new GetCrossReferenceOp(this.sessionHandle, primaryCatalogName, primarySchemaName,primaryTableName);
			GetCrossReferenceResult result=new GetCrossReferenceResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,result);
			this.invoke(stmtId,result.getResponse(),null);
			return result.getOperationHandle();
		}
		public GetCrossReferenceResp getCrossReference(GetCrossReferenceReq req) throws ConfigException
		{
			req.setSessionHandle(this.sessionHandle);
			GetCrossReferenceOp op=new GetCrossReferenceOp(req);
			GetCrossReferenceResult result=new GetCrossReferenceResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId, op, result);
			this.invoke(stmtId, result.getResponse(), result.getResponse().getStatus());
			return result.getResponse();
		}		
		public FetchedRows fetchRows(OperationHandle handle) throws ConfigException
		{
			FetchRowsOp op=new FetchRowsOp(handle);
			FetchRowsResult result=new FetchRowsResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,result);
			this.invoke(stmtId,result.getResponse(),null);

			// Pairs the row set with the server's more-rows flag so callers can keep fetching
			// until it is false.
			return new FetchedRows(result.getResponse().getResults(),result.getResponse().hasMoreRows());
		}
		public OperationStatus getOperationStatus(OperationHandle handle) throws ConfigException
		{
			GetOperationStatusOp op=new GetOperationStatusOp(handle);
			GetOperationStatusResult result=new GetOperationStatusResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,result);
			this.invoke(stmtId,result.getResponse(),null);
			// Returns the whole response, not only the state, so callers can read every field it
			// carries.
			return (result.getResponse());
		}
		/**
		 * The guards run in order. With a null handle nothing happens. When recover() rebuilt the
		 * session, the handle is stale and is skipped. When cancelOnly is false and no error is
		 * given, no request is sent. So (cancelOnly=false, error=null) returns at the third guard,
		 * and (false, a non-transport error) sends the close.
		 */
		public void closeOperation(OperationHandle handle, boolean cancelOnly, Exception error) throws ConfigException
		{
			if(handle==null) return;
			if(!this.recover(error)) return; 
			if(!cancelOnly && error==null) return;
			
			CloseOperationTask op=new CloseOperationTask(handle);
			CloseOperationResult result=new CloseOperationResult();
			try
			{			
				String stmtId=op.getStatementId();
				this.invoke(stmtId,op.getRequest(),false);
				this.invoke(stmtId,op,result);
				this.invoke(stmtId,result.getResponse(),null);
			}catch(Exception err){
				// When closing because of an earlier error, a failure here is dropped so the
				// caller keeps the original error. With no earlier error, the failure propagates.
				if(error==null) throw err;
			}
		}
		public ResultMetadata getResultMetadata(OperationHandle handle) throws ConfigException
		{
			GetResultMetadataOp op=new GetResultMetadataOp(handle);
			GetResultMetadataResult result=new GetResultMetadataResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,result);
			this.invoke(stmtId,result.getResponse(),null);
			return (result.getMetadata());
		}
		/**
		 * The third argument is passed to FetchResultsTask exactly as given.
		 */
		public RowSchema fetchResults(OperationHandle operationHandle, TFetchOrientation orientation, long offset) throws ConfigException
		{
			FetchResultsTask op=new FetchResultsTask(operationHandle,orientation,offset);
			FetchResultsResult result=new FetchResultsResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,result);
			this.invoke(stmtId,result.getResponse(),null);
			return(result.getRowSet());
		}
		/**
		 * Unlike the other request forms, this one does not set the session handle on the request.
		 */
		public FetchResultsResp fetchResults(HFetchResultsReq req) throws ConfigException
		{
			FetchResultsTask op=new FetchResultsTask(req);
			FetchResultsResult result=new FetchResultsResult();
			String stmtId=op.getStatementId();
			this.invoke(stmtId,op.getRequest(),false);
			this.invoke(stmtId,op,result);
			this.invoke(stmtId,result.getResponse(),null);
			return (result.getResponse());
		}
	}
	
	/**
	 * Wraps one request as a Thrift args struct named after structName plus "_args", whose only
	 * field is id 1, "req".
	 */
	@SuppressWarnings("rawtypes")
	static class CommandArgs<TRequest extends RequestBase> implements ArgsBase
	{
		/**
		 * Field id 1 with Thrift type code 12, which marks a nested struct.
		 */
		private static final TField REQ_FIELD_DESC=new TField("req",(byte)12,(short)1);
		/**
		 * Each scheme is created on first use and then reused by every instance.
		 */
		private static StandardArgsScheme getStandardScheme(){ return (standardScheme!=null?standardScheme:(standardScheme=new StandardArgsScheme())); }
		private static StandardArgsScheme standardScheme=null;
		private static TupleArgsScheme getTupleScheme(){ return (tupleScheme!=null?tupleScheme:(tupleScheme=new TupleArgsScheme())); }
		private static TupleArgsScheme tupleScheme=null;
		
		private String structName;
		private TRequest request;

		protected CommandArgs(TRequest request,String structName)
		{
			this.request=request;
			this.structName=structName;
		}
		public String getStructName(){return (this.structName);}
		public TRequest getRequest(){ return this.request; }
		/** The id that ties the log lines of one call together. */
		public String getStatementId(){ return this.structName+"#"+Integer.toHexString(System.identityHashCode(this)); }
		public void writeRequest(TProtocol protocol) throws TException
		{
			this.request.write(protocol);
		}
		/**
		 * Hands the whole struct to the scheme that matches the protocol's encoding.
		 */
		public void write(TProtocol protocol) throws TException
		{
			this.getScheme(protocol).write(protocol,this);
		}
		public String toString()
		{
			StringBuilder sb = (new StringBuilder(this.structName)).append("_args(");
			sb.append("req:");
			sb.append(this.request);
            sb.append(")");
            return (sb.toString());
		}
		/**
		 * A null request passes validation without any check.
		 */
		public void validate() throws TException
		{
			if(this.request!=null) this.request.validate();
		}
		
		/**
		 * Any scheme other than StandardScheme selects the tuple scheme, which casts the protocol
		 * to TTupleProtocol.
		 */
		protected ArgsScheme<ArgsBase> getScheme(TProtocol protocol)
		{
			return (StandardScheme.class.equals(protocol.getScheme())?getStandardScheme():getTupleScheme());
		}
		
		static class StandardArgsScheme implements ArgsScheme
		{
			private StandardArgsScheme() {}
			/**
			 * Validation runs before anything is written, so an invalid request throws without
			 * writing any bytes. The field-stop marker must come before the struct end.
			 */
			public void writeArgs(TProtocol protocol, ArgsBase cmdArgs) throws TException
			{
				cmdArgs.validate();
				protocol.writeStructBegin(new TStruct(cmdArgs.getStructName()+"_args"));
				protocol.writeFieldBegin(REQ_FIELD_DESC);
				cmdArgs.writeRequest(protocol);
				protocol.writeFieldEnd();
				protocol.writeFieldStop();
				protocol.writeStructEnd();
			}
			public void write(TProtocol protocol, Object object) throws TException
			{
				this.writeArgs(protocol,(ArgsBase)object);
			}
		}
		static class TupleArgsScheme implements ArgsScheme
		{
			private TupleArgsScheme() {}
			/**
			 * Tuple encoding has no field headers. A one-bit set with bit 0 on marks the req field
			 * as present, and the request body follows directly.
			 */
			public void writeArgs(TProtocol protocol, ArgsBase cmdArgs) throws TException 
			{
				TTupleProtocol tupleProtocol=(TTupleProtocol)protocol;
				BitSet tbs=new BitSet();
				tbs.set(0);
				tupleProtocol.writeBitSet(tbs,1);
				cmdArgs.writeRequest(tupleProtocol);
			}
			public void write(TProtocol protocol, Object object) throws TException 
			{
				this.writeArgs(protocol,(ArgsBase)object);
			}
		}
		
		/**
		 * Field-id enum for the single req field. The lookups return null for any other id or
		 * name, and the OrThrow variant throws RuntimeException instead.
		 */
		public static class Fields implements TFieldIdEnum 
		{
			static Fields REQ=new Fields((short)1,"req");
			
			private final short thriftId;
			private final String fieldName;
			public static Fields findByThriftId(int fieldId) 
			{
				switch(fieldId)
				{
					case 1:
						return REQ;
					default:
						return (null);
				}
			}
			public static Fields findByThriftIdOrThrow(int fieldId) 
			{
				Fields f=findByThriftId(fieldId);
				if(f==null) throw new RuntimeException("Field " + fieldId + " doesn't exist!");
				return (f);
			}
			public static Fields findByName(String name)
			{ 
				// Matches names with the project's text comparison rather than String.equals.
				return (StringTools.equalsText(name,REQ.getFieldName())?REQ:null); 
			}
			Fields(short thriftId, String fieldName)
			{  
				this.thriftId=thriftId;
			    this.fieldName=fieldName;
			}
			public short  getThriftFieldId() { return thriftId; };
			public String getFieldName() { return fieldName; }
		}
	}
	
	/**
	 * Reads the reply field id 0, "success", into the response object passed at construction, so
	 * the caller's own reference receives the data.
	 */
	@SuppressWarnings("rawtypes")
	static class CommandResult<TResponse extends ThriftResponse> implements ResultBase
	{
		private static StandardResultScheme getStandardScheme(){ return (standardScheme!=null?standardScheme:(standardScheme=new StandardResultScheme())); }
		private static StandardResultScheme standardScheme=null;		
		private static TupleResultScheme getTupleScheme(){ return (tupleScheme!=null?tupleScheme:(tupleScheme=new TupleResultScheme()));	}		
		private static TupleResultScheme tupleScheme=null;

		private TResponse success;

		protected CommandResult(TResponse result)
		{
			this.success=result;
		}
		public TResponse getSuccess(){ return this.success; }
		public ResultValue getValue() throws TException { return (this.success.getValue()); }
		/**
		 * Clears first so values from an earlier read do not survive into this one.
		 */
		public void readSuccess(TProtocol protocol) throws TException
		{
			this.success.clear();
			this.success.read(protocol);
		}
		public void clearSuccess() throws TException
		{
			this.success.clear();
	    }
		public void read(TProtocol protocol) throws TException
		{
			this.getScheme(protocol).read(protocol, this);
		}
		public String toString()
		{
			StringBuilder sb = (new StringBuilder("Command_result("));
			sb.append("success:");
			if(this.success==null) sb.append("null");
			else sb.append(this.success);
			sb.append(")");
			return (sb.toString());
		}
		public void validate() throws TException
		{
			if(this.success!=null) this.success.validate();
		}
		
		private ResultScheme<ResultBase> getScheme(TProtocol protocol)
		{
			return (StandardScheme.class.equals(protocol.getScheme())?getStandardScheme():getTupleScheme());
		}
		static class StandardResultScheme implements ResultScheme<ResultBase>
		{  
			private StandardResultScheme() {}
			/**
			 * Reads fields until the stop type 0. Field 0 with struct type 12 fills success. Field
			 * 0 of any other type is skipped and success is cleared, and unknown field ids are
			 * skipped so that newer server fields do no harm. The result is validated after the
			 * struct ends.
			 */
			public void read(TProtocol protocol, ResultBase cmdResult) throws TException
			{
				TField thriftField=null;
				protocol.readStructBegin();
				while(true)
				{
					thriftField=protocol.readFieldBegin();
					if(thriftField.type == 0) 
						break;
					switch(thriftField.id)
					{
						case 0:
							if(thriftField.type==12)
								cmdResult.readSuccess(protocol);
							else
							{
								TProtocolUtil.skip(protocol,thriftField.type);
								cmdResult.clearSuccess();
							}
							break;
						default:
							TProtocolUtil.skip(protocol,thriftField.type);
							break;
					}
					protocol.readFieldEnd();
				}
				protocol.readStructEnd();
				cmdResult.validate(); //Validate
			}			
		}
		static class TupleResultScheme implements ResultScheme<ResultBase>
		{
			private TupleResultScheme() {}
			/**
			 * When bit 0 is unset, it returns without reading and without validation, so success
			 * keeps whatever it held before.
			 */
			public void read(TProtocol protocol, ResultBase cmdResult) throws TException
			{
				TTupleProtocol tupleProtocol=(TTupleProtocol)protocol;
				BitSet thriftBitSet=tupleProtocol.readBitSet(1);
				if(!thriftBitSet.get(0)) return;
				cmdResult.readSuccess(tupleProtocol);				
			}
		}
	}
}
