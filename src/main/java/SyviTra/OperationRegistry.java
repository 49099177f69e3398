package SyviTra;

import java.util.List;
import java.util.Map;

/**
 * The operations a script's call tags can run, looked up by name.
 */
public interface OperationRegistry {
	/**
	 * Runs the named operation with the call's attributes as input and returns its rows.
	 */
	List<Map<String, String>> call(String name, Map<String, String> input) throws ConfigException;
}
