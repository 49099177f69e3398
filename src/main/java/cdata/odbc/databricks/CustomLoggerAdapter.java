package cdata.odbc.databricks;

import SyviTra.JniEnv;
import SyviTra.OdbcCore;

/**
 * Constructor only forwards the environment and handle to the superclass.
 */
public final class CustomLoggerAdapter extends OdbcCore.CustomLogger {
	public CustomLoggerAdapter(JniEnv env, long jniHandle) {
		super(env, jniHandle);
	}
}
