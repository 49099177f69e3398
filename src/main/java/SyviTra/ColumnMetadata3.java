/*
 * Carries descriptive metadata for one column: name, type name, nullability, case sensitivity,
 * length and remarks are fixed by a constructor and read through getters, while scale, display
 * size and radix are changed afterwards through setters. Copies are made through clone, which
 * defers to the superclass.
 */
package SyviTra;

public class ColumnMetadata3 extends BaseKey {
   protected String name;
   
   protected String typeName;
   
   protected boolean nullable;
   
   protected boolean caseSensitive;
   
   protected long length;
   
   protected String remarks;
   
   private int precision = 0;
   
   private int scale = 0;
   
   /**
    * Starts at -1, as radix does, where precision and scale start at 0; setDisplaySize and
    * setRadix overwrite these with any value and check no range.
    */
   private int displaySize = -1;
   
   private int radix = -1;
   
   private String catalog = "";
   
   private String schema = "";
   
   private String tableName = "";
   
   public ColumnMetadata3(String name, String typeName, boolean nullable, boolean caseSensitive, long length, String remarks) {
      this.name = name;
      this.typeName = typeName;
      this.nullable = nullable;
      this.caseSensitive = caseSensitive;
      this.length = length;
      this.remarks = remarks;
   }
   
   /**
    * Uses empty strings, false and zero in place of nulls, so the getters of a default instance
    * never return null.
    */
   public ColumnMetadata3() {
      this.name = "";
      this.typeName = "";
      this.nullable = false;
      this.caseSensitive = false;
      this.length = 0L;
      this.remarks = "";
   }
   
   public String getName() {
      return this.name;
   }
   
   public String getTypeName() {
      return this.typeName;
   }
   
   public boolean isNullable() {
      return this.nullable;
   }
   
   public boolean isCaseSensitive() {
      return this.caseSensitive;
   }
   
   public long getLength() {
      return this.length;
   }
   
   public String getRemarks() {
      return this.remarks;
   }
   
   public void setScale(int scale) {
      this.scale = scale;
   }
   
   public void setDisplaySize(int displaySize) {
      this.displaySize = displaySize;
   }
   
   public void setRadix(int radix) {
      this.radix = radix;
   }
   
   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
}
