package SyviTra;

/**
 * The six events a ProtocolParser raises to its owner (ProtocolFacade forwards them to a ProtocolListener).
 */
public interface ProtocolCallback
{
	void onStatus(int type, String flags);

	void onEntry(String token, String fileName, String part1, boolean flag, String part2, int line, String flags);

	void onList(String token, String fileName, String part1, String[] parts);

	void onRecord(String separator, String name, String fileName, String user, String host, String part1, String part2, String part3, String part4, String origName, int line, int column);

	void onNotice(String filterType);

	void onField(String key, String caption, String type, int field, String family, int length, String configType, String label, String flags, boolean explicit);
}
