package SyviTra;

/**
 * Where a subscription sends the messages it delivers.
 */
public interface Channel {
	void send(String message);
}
