package SyviTra;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/** Writes a call's args in one of the protocol's layouts. */
public interface ArgsScheme<T>
{
	void write(TProtocol protocol, T args) throws TException;
}
