/*
 * Declares a writer that accepts indexed string values, a name and flagged blocks.
 */
package SyviTra;

public interface DatabricksWriter {
    public void setValue(int someShort, String aString);    
    public void setName(String aString);    
    public void writeBlock(long aLong, int anInt, int anInt1, boolean[] boolArr);    
    
}
