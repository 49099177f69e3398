package SyviTra;

/**
 * Where a blob upload goes in Azure storage and how: account, key or SAS token, container and
 * path, the API version and the chunk size cap (indexes into StagedFileUploader's tables).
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
}
