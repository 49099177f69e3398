package SyviTra;

import org.apache.thrift.TException;
import org.apache.thrift.TSerializable;

/** A service call's request struct, as the call's args carry it. */
public interface RequestBase extends TSerializable
{
	void validate() throws TException;
}
