package SyviTra;

/**
 * Told the host, port and check value of an endpoint to call later.
 */
interface EndpointListener {
	void setEndpoint(String host, int port, String checkValue, boolean authServer);
}
