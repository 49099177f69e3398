package SyviTra;

import java.util.Vector;

/**
 * Receives what a HandlerDelegate passes on: column definitions, connection configs, a reset, and
 * a batch of entries.
 */
public interface ConfigHandler {
	void addColumn(ColumnDef column);

	void addConfig(ConnectionConfig config);

	void reset();

	void addAll(Vector entries) throws Exception;
}
