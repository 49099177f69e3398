package SyviTra;

/**
 * A named command that runs under the settings of the connection that executes it (the execution
 * scope); AbstractCommand runs with its own settings instead.
 */
interface Executable {
	String getName();

	void execute(ConnectionView executionScope) throws Exception;
}
