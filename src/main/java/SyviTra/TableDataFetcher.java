package SyviTra;

/**
 * Reads the source's table data again through the connection, such as before a request that
 * failed on a table the server did not find is sent once more.
 */
class TableDataFetcher {
	private final ProviderSession settings;
	private final String catalog;

	/** @param catalog the catalog whose schemas are read, or null for the list of catalogs */
	TableDataFetcher(ProviderSession settings, String catalog) {
		this.settings = settings;
		this.catalog = catalog;
	}

	CatalogInfo[] fetch(ProtocolAction action) throws ConfigException {
		try {
			return catalog == null ? settings.getCatalogs() : settings.getSchemas(catalog);
		} catch (ConfigException e) {
			throw e;
		} catch (Exception e) {
			throw ExceptionUtils.wrap(e);
		}
	}
}
