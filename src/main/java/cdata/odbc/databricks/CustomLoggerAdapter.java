/*
 * Final subclass of the core logger that only forwards its constructor arguments.
 */
package cdata.odbc.databricks;

import SyviTra.NativeManager;
import SyviTra.OdbcCore;

public final class CustomLoggerAdapter extends OdbcCore.CustomLogger {
	public CustomLoggerAdapter(NativeManager env, long jniHandle) {
		super(env, jniHandle);
	}
}
