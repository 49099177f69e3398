package SyviTra;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/** The result struct of a service call, which carries its response as "success". */
public interface ResultBase
{
	void readSuccess(TProtocol protocol) throws TException;
	void clearSuccess() throws TException;
	void read(TProtocol protocol) throws TException;
	void validate() throws TException;
}
