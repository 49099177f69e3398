package SyviTra;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;

/**
 * Base of a Thrift service client: each call is logged, sent as one message over the protocol
 * with its reply read into the call's result, and the reply's status is then checked.
 */
public abstract class ThriftClientBase
{
	private final ConnectionView settings;
	private TProtocol protocol;
	private int seqId;

	protected ThriftClientBase(ConnectionView settings)
	{
		this.settings=settings;
	}
	protected void setProtocol(TProtocol protocol)
	{
		this.protocol=protocol;
	}
	public ConnectionView getSettings()
	{
		return this.settings;
	}
	protected void log(int level, String message)
	{
		ConnectionListener listener=this.settings==null?null:this.settings.getListener();
		if(listener!=null) listener.log(level, LogCategory.DATA_SOURCE, message);
	}
	/** Logs the request about to be sent. */
	protected void invoke(String stmtId, RequestBase request, boolean async)
	{
		this.log(3, stmtId+(async?" (async) ":" ")+request);
	}
	/** Sends the call and reads its reply; a server exception or a broken transport is thrown as a ConfigException. */
	protected void invoke(String stmtId, ThriftOperations.CommandArgs<?> args, ThriftOperations.CommandResult<?> result) throws ConfigException
	{
		try
		{
			TMessage call=new TMessage(args.getStructName(), TMessageType.CALL, ++this.seqId);
			this.protocol.writeMessageBegin(call);
			args.write(this.protocol);
			this.protocol.writeMessageEnd();
			this.protocol.getTransport().flush();
			TMessage reply=this.protocol.readMessageBegin();
			if(reply.type==TMessageType.EXCEPTION)
			{
				TApplicationException err=TApplicationException.readFrom(this.protocol);
				this.protocol.readMessageEnd();
				throw err;
			}
			if(reply.seqid!=call.seqid)
				throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, args.getStructName()+" failed: out of sequence response");
			result.read(this.protocol);
			this.protocol.readMessageEnd();
		}
		catch(TException err)
		{
			throw new ConfigException(null, stmtId+": "+StringTools.getErrorMessage(err), err);
		}
	}
	/** Throws the server's error, with its SQL state as the code, when the status (or, if none is given, the response's own) is an error or an invalid handle. */
	protected void invoke(String stmtId, ThriftResponse response, HStatus status) throws ConfigException
	{
		if(status==null && response instanceof StatusResponse) status=((StatusResponse)response).getStatus();
		this.log(3, stmtId+" "+response);
		if(status==null || status.getStatusCode()==null) return;
		switch(status.getStatusCode())
		{
			case ERROR_STATUS:
			case INVALID_HANDLE_STATUS:
				String message=status.getErrorMessage()!=null?status.getErrorMessage():String.valueOf(status.getStatusCode());
				throw new ConfigException(status.getSqlState(), message);
			default:
				break;
		}
	}
}
