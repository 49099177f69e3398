package SyviTra;

/**
 * Iterator over an array of query requests
 */
class ArrayIterator  {
   private int position = 0;
   private QueryRequest[] items;
   
   
   
   /**
    * Constructor with the objects to iterate
    */
   public ArrayIterator(QueryRequest[] items) {
      this.items = items;
   }
   
   
   /**
    * Check if we have more items
    */
   public boolean hasNext() {
      // next() does not check bounds. Call hasNext() before it, or next() throws
      // ArrayIndexOutOfBoundsException once the items run out.
      if (this.position < this.items.length) {
         return true;
      }
      else {
         return false;
      }
   }

   
   /**
    * Return the next item
    */
   public QueryRequest next() {
      return this.items[this.position++];
   }

   
   /**
    * Check if the iterator is exhausted
    */
   public boolean isExhausted() {
      if (this.position == this.items.length) {
         return true;
      }
      else {
         return false;
      }
   }


   public Parameters getNextNode() {
      // This always returns null.
      return null;
   }

   
}
