package SyviTra;

/**
 * Helpers for metadata lookups.
 */
final class MetadataUtils {
	private MetadataUtils() {
	}

	/**
	 * The cache key of a catalog, schema and object name; a null part counts as empty, and the
	 * parts are kept apart so that no two different triples give the same key.
	 */
	static String buildKey(String catalog, String schema, String name) {
		return (catalog == null ? "" : catalog) + '\0' + (schema == null ? "" : schema) + '\0' + (name == null ? "" : name);
	}
}
