package SyviTra;

/**
 * Callback interface for events, messages and requests raised during processing; implementers
 * receive every callback and cannot opt out of any.
 */
public interface EventSink
{
	public void onMessage(int level, String text);
	public void onEvent(String text, int level, String details);
	public void onWarning(int level, String text);
	public void onRecord(int openIndex, String title, String subtitle, String required);
	public void onDetail(int openIndex, String tag, String text, String additionalText, String extraText);
	public void onNotice(int openIndex, String argument, String extraText);
	public void onArguments(String[] arguments);
	public void onRequest(String url, String params, String row, String[] rows, boolean sequential);
	public void onBinaryRequest(byte[] bytes, String sql, String params, String metadata, String exports, String detailed, boolean[] flags);
	public void onText(String text);
	public void onList(int openIndex, String command, String arguments, String requestId, String[] sql);
	public void onBlob(int openIndex, String command, String arguments, String requestId, long length, int referenceTotal, byte[] data);
}
