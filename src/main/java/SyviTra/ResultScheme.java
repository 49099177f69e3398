package SyviTra;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/** Reads a call's result in one of the protocol's layouts. */
public interface ResultScheme<T>
{
	void read(TProtocol protocol, T result) throws TException;
}
