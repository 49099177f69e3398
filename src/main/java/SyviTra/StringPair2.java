/*
 * Holds a mutable pair of name and value strings on a PropertyBase; both start as empty strings,
 * but the setters and the two-argument constructor accept null.
 */
package SyviTra;

public class StringPair2 extends PropertyBase {
   private String name = "";
   private String value = "";

   public StringPair2() {
   }

   public StringPair2(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public String getName() {
      return this.name;
   }

   public String getValue() {
      return this.value;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setValue(String value) {
      this.value = value;
   }
}
