/*
 * Adds lookup by position over the entries held by its EntryList base.
 */
package SyviTra;

class ColumnList3 extends EntryList {
   public Entry getColumn(int i) {
      return this.entries.get(i);
   }
}
