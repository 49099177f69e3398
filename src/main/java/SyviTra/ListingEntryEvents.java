package SyviTra;

/**
 * The events of a bucket listing, one call per entry (see ListingEntryHandler): a deleted file, an
 * existing file or folder, an uploaded file, and any other event.
 */
interface ListingEntryEvents {
	void onDeleted(String contentToken, String path, String md5Hex, long length);

	void onExisting(String contentToken, String path, String md5Hex, long length, String locationPrefix, long modification, long creation, String entryType, String fileId);

	void onUploaded(String contentToken, String path, String md5Hex, String length);

	void onUnknown(int eventCode, String contentToken, long length, long time, String msg);
}
