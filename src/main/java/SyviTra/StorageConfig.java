package SyviTra;

/**
 * Where a blob upload goes in Azure storage and how: account, key or SAS token, container and
 * path, the API version the chunk size cap (indexes into StagedFileUploader's tables) and the proxy.
 */
class StorageConfig {
	String accountName;
	String accountKey;
	String sasToken;
	String container;
	String rootPath;
	String path;
	int apiVersionIndex;
	int sizeIndex;
	/** The proxy of the storage calls, host:port; none when empty. */
	String proxy;
}
