package SyviTra;

/**
 * Receives the events of a REST listing component such as SitesTable: resources, listed entries,
 * progress (set cancel[0] to stop) and items.
 */
public interface ClientEventListener {
	void onResourceEvent(String key, String value, String location, String item, String data);

	void onEntry(String url, String file, String entity);

	void onProgress(int i, int i2, boolean[] cancel);

	void onItemDetails(String content, String error, String subject, String bcc, int size, String link, String data, long uid, String attachment, boolean flag);

	void onItem(String method, String item, String key, int selectionLen, String delete, String attachment, long flag, String datapos, boolean value);
}
