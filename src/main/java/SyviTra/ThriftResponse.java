package SyviTra;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;

/** A service call's response struct, filled in place from the reply. */
public interface ThriftResponse extends TSerializable, ResultValue
{
	void clear();
	void validate() throws TException;
	/** The response is itself the value of the call. */
	default ResultValue getValue() { return this; }
}
