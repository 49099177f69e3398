package SyviTra;

/**
 * The connection that a PendingCall hands its call to. The call runs under lock, the monitor that
 * threads waiting for the call's end wait on.
 */
abstract class CallConnection {
	final Object lock = new Object();

	abstract void upload(byte[] buffer, String name, String path, String handle, boolean[] isLastUpload);

	abstract void open(String path);

	abstract void execute(Object statement);

	abstract void executeNamed(String methodName, Object statement);

	abstract void cancel(Object statement);

	abstract void fetch(Object statement);

	abstract void bind(Object statement, Object bytes, Object fillAllParameters);
}
