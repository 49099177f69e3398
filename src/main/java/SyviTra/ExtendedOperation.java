/*
 * A RequestExecutor whose result object is always a DefaultOperationResult; construction passes
 * straight to the base class.
 */
package SyviTra;

public class ExtendedOperation extends RequestExecutor {
	public ExtendedOperation(String url, ConnectionConfig config, ConnectionView settings) throws ConnectionIOException {
		super(url, config, settings);
	}

	@Override
	public OperationResult createResult() {
		return new DefaultOperationResult();
	}
}
