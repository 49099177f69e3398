package SyviTra;

/**
 * Callback interface for call, count, code and data start and end events raised during server
 * calls.
 */
public interface ServerCallSink
{
	public void onCallMessage(int level, String text);
	public void onCallStart(int level, String code, int t, String text, String ext, String origin, String impersonator, boolean init, byte[] ser, String cookie, int startLine);
	public void onCountStart(String message, int code, int count, String value);
	public void onCountEnd(String message, int code, int count, String value);
	public void onCodeStart(String name, int code, String message);
	public void onDataStart(String text, int count, byte[] array, String token, String math, String scale, boolean [] flags);
	public void onDataEnd(String name, int count, byte[] array, String token, String math, String scale, boolean [] flags);
	public void onCodeEnd(String name, int code, String message);
}
