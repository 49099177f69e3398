package SyviTra;

public interface DatabricksWriter extends BaseWriter {
    public void setValue(int someShort, String aString);    
    public void setName(String aString);    
    public void writeBlock(long aLong, int anInt, int anInt1, boolean[] boolArr);    
    
}
