package SyviTra;

/**
 * Reads the input parameters of a script call from the packet the call carries.
 */
interface PacketParser {
	ItemQuery readSoapInput(RsbContext context, IncomingCall soapContext) throws ConfigException;
}
