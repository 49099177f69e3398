package SyviTra;

/**
 * Renders the result items of a script call to its response.
 */
interface ResponseRenderer {
	/** Prepares the writer for the call, before any item. */
	void loadHandler(RsbContext context) throws ConfigException;

	void writeRecord(RsbContext context, ItemQuery item) throws ConfigException;

	void writeError(RsbContext context, ConfigException error) throws ConfigException;

	/** Ends the response after the last item. */
	void finish(RsbContext context) throws ConfigException;
}
