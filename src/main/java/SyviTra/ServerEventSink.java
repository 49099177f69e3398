package SyviTra;

/**
 * Callback interface for tag-level codes, messages, values and column information sent by the
 * server.
 */
public interface ServerEventSink
{
	public void onTagCode(String tag, String category, int code, String text);
	public void onElement(String tag, String element, String value);
	public void onReset();
	public void onTagCustomCode(String tag, String level, int code, String customText);
	public void onCode(int code, String text);
	public void onCategory(String category, String subcategory);
	public void onValue(String tag, String value, String detail, String text);
	public void onTagText(String tag, String level, String text);
	public void onTagMessage(String tag, String level, String message);
	public void onLine(String text);
	public void onNamedTag(String tag, String name, String category, String detail);
	public void onColumnInfo(int code, String fullName, int kind, String typeName, String sql, String path, String setting, int scale);
}
