/*
 * Callback contract for values: plain entries, text or binary values with a MIME type, string
 * arrays, and numbered status messages.
 */
package SyviTra;

public interface ValueHandler
{
    public void handleEntry(String objectName, String value);

    public void handleText(String valueType, String objectName, String mimeType, String value);

    public void handleBinary(String valueType, String objectName, String mimeType, byte[] value);

    public void handleStatus(int statusType, String status);

    public void handleArray(String objectName, String[] value, String mimeType, boolean lengths[]);

}
