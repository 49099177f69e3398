package SyviTra;

/**
 * The errors met while processing a signature, each as "code: message", in order.
 */
class ErrorList extends java.util.Vector<String>
{
	public void addError(int code, String message)
	{
		add(code + ": " + message);
	}
}
