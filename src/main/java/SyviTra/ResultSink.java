package SyviTra;

/**
 * Callback interface for notifications, output and progress produced while a request runs.
 */
public interface ResultSink
{
	public void onNotify(String message);
	public void onOutput(String text);
	public void onStatus(int value, String message);
	public void onProgress(String message);
	public void onQuery(String text);
	public void onDone();
	public void onFinish();
}
