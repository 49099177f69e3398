package SyviTra;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/** The args struct of a service call, which carries its request. */
public interface ArgsBase
{
	String getStructName();
	void writeRequest(TProtocol protocol) throws TException;
	void write(TProtocol protocol) throws TException;
	void validate() throws TException;
}
