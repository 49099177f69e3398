package SyviTra;

import cdata.odbc.databricks.CustomLoggerAdapter;

/**
 * Creates the custom loggers of the native driver library, built on its NativeManager.
 */
public class LoggerFactory extends OdbcCore.CustomLoggerFactory {
	public LoggerFactory(NativeManager nativeManager) {
		super(nativeManager);
	}

	@Override
	protected OdbcCore.CustomLogWriter createLoggerInstance(NativeManager nativeManager, long logInfo) {
		return new CustomLoggerAdapter(nativeManager, logInfo);
	}
}
