package SyviTra;

class ColumnList3 extends EntryList {
   /**
    * The cast throws ClassCastException when the stored entry is not a ListEntry.
    */
   public ListEntry getColumn(int i) {
      return (ListEntry)this.entries.get(i);
   }
}
