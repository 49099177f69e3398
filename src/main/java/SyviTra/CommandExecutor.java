package SyviTra;

/**
 * A command that runs the request its context carries; its label names it in logs.
 */
public interface CommandExecutor extends Labeled {
	void execute(Context context) throws Exception;

	/** What a command runs on: the request it serves. */
	interface Context {
		Object getRequest();
	}
}
