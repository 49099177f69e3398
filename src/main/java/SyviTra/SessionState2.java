/*
 * Holds a flag, a count and three string values, each string kept in its own AdditionalData holder
 * that lasts as long as the object. reset clears all of them in place rather than replacing them.
 */
package SyviTra;

public class SessionState2 implements Cloneable
{
   private boolean flag;
   private AdditionalData first;
   private AdditionalData second;
   private AdditionalData third;
   private int count;

   public SessionState2() {
      first = new AdditionalData();
      second = new AdditionalData();
      third = new AdditionalData();

      reset();
   }

   public void reset() {
      flag = false;
      count = 0;
      first.clear();
      second.clear();
      third.clear();
   }

   public boolean isFlag() {
      return flag;
   }

   public void setFlag(boolean flag) {
      this.flag = flag;
   }

   public String getFirst() {
      return first.get();
   }

   public void setFirst(String value) {
      first.set(value);
   }

   public String getSecond() {
      return second.get();
   }

   public void setSecond(String value) {
      this.second.set(value);
   }

   public String getThird() {
      return third.get();
   }

   public void setThird(String value) {
      this.third.set(value);
   }

   public int getCount() {
      return count;
   }

   public void setCount(int count) {
      this.count = count;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      SessionState2 copy = (SessionState2) super.clone();
      copy.first = first.copy();
      copy.second = second.copy();
      copy.third = third.copy();
      return copy;
   }
}
