package SyviTra;

/**
 * Receives a control's events, each naming the host and port of the exchange.
 */
interface CommandListener
{
	void onError(int errorCode, String message);

	void onStatus(String host, int port, String status);

	void onData(String host, int port, byte[] data, String contentEncoding, String contentType,
			String contentLength, boolean[] partialContent);
}
