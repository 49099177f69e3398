package SyviTra;

import java.util.Hashtable;

/**
 * What a query is resolved in: the session whose settings (such as its type sizes) apply, the
 * converters of the values it reads and hands back, the catalog store, the client's connection,
 * and how its columns and functions are found.
 */
public abstract class DatabaseContext {
	/** Whether a value that does not fit its column is refused rather than cut. */
	protected boolean strict;

	public abstract ProviderSession getSession();

	/** Converts values as the server holds them. */
	public abstract ValueConverter getServerConverter();

	/** Converts values as the client asks for them. */
	public abstract ValueConverter getClientConverter();

	public abstract MetaDataCache getMetadataStore();

	/** The connection the client runs the query on, or null. */
	public abstract ConnectionView getClientConnection();

	/** The metadata of the column the expression reads. */
	public abstract TableInfo resolveColumn(ColumnExpression column) throws Exception;

	/** The function the call names, or null when there is none. */
	public abstract ScalarFunction resolveFunction(FunctionCall column) throws Exception;

	public boolean isStrict() {
		return strict;
	}

	public abstract Hashtable<String, Object> getProperties();
}
