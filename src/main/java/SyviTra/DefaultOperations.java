package SyviTra;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's operation registry when no known-operations class is configured: operations are
 * registered by name (case-insensitive) and an unknown name is an error.
 */
public class DefaultOperations implements OperationRegistry {

	public interface Operation {
		List<Map<String, String>> run(Map<String, String> input) throws ConfigException;
	}

	private final Map<String, Operation> operations = new LinkedHashMap<String, Operation>();

	public static DefaultOperations create() {
		return new DefaultOperations();
	}

	public DefaultOperations register(String name, Operation op) {
		operations.put(name.toLowerCase(), op);
		return this;
	}

	@Override
	public List<Map<String, String>> call(String name, Map<String, String> input) throws ConfigException {
		Operation op = name == null ? null : operations.get(name.toLowerCase());
		if (op == null)
			throw new ConfigException("call", "Unknown operation '" + name + "'.");
		return op.run(input);
	}
}
