package SyviTra;

/**
 * Callback interface receiving segment, field and value events in order during EDI processing.
 */
public interface EdiEventHandler {
    public void startSegment(String text);

    public void endSegment(String text);

    public void addField(String text, String sub, String caption, boolean isKey);

    public void addText(String text);

    public void addIndexedValue(int index, String text);

    public void addValues(String text, String[] values);

    public void addComponent(String text);

    public void addRawValue(String value);

    public void addMarker(String text);

    public void setProperty(String text1, String text2);

    public void addFlaggedField(String text1, String text2, String text3, boolean flag);

    public void addPair(String text1, String text2);
}
