package SyviTra;

import org.apache.thrift.protocol.TBinaryProtocol;

/** The binary protocol over a connection, as the service speaks it. */
public class TransportProtocol extends TBinaryProtocol
{
	public TransportProtocol(ConnectionBase transport)
	{
		super(transport);
	}
}
