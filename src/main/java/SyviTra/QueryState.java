/*
 * Holds the mutable working state of a query: parameters, columns, rows, sort keys, offsets,
 * segments, an index and keys, together with a row count, a pending count and a closed flag. The
 * fields are package-private so that code in the same package reads and updates them directly. The
 * helper methods answer lookups by scanning these lists linearly, with the index entries linking
 * keys and offset slots.
 */
package SyviTra;

class QueryState {
    ParameterList params;
    ColumnList columns;
    RowList rows;
    int rowCount;
    KeyList sortKeys;
    LongList offsets;
    boolean closed;
    int pendingCount;
    SegmentList segments;
    IndexList index;
    KeyList keys;
  
        
        /**
         * Every list starts empty and every counter starts at zero, so the helpers below return 0,
         * -1 or false on a fresh instance.
         */
        QueryState() {
            this.params = new ParameterList();
            this.columns = new ColumnList();
            this.rows = new RowList();
            this.rowCount = 0;
            this.sortKeys = new KeyList();
            this.offsets = new LongList();
            this.closed = false;
            this.pendingCount = 0;
            this.segments = new SegmentList();
            this.index = new IndexList();
            this.keys = new KeyList();
        }

        /**
         * Adds up the length of every segment and returns 0 when there are none.
         */
        int totalLength() {
                  int total = 0;

                  for(int i = 0; i < this.segments.size(); ++i) {
                          total += this.segments.get(i).length;
                  }

                  return total;
          }

          /**
           * Returns the position of the first index entry whose key matches, or -1 if none does.
           * Duplicate keys resolve to the earliest entry.
           */
          int indexOfKey(int key) {
                  for(int i = 0; i < this.index.size(); ++i) {
                          if(this.index.get(i).key == key) {
                                  return i;
                          }
                  }

                  return -1;
          }

          /**
           * Walks the offsets from the last slot backwards and returns the first offset whose slot
           * is not referenced by any index entry. For example, with offsets [10, 20, 30] and an
           * index that references slot 2 only, slot 2 is skipped and 20 is returned. The result is
           * 0 when there are no offsets or when every slot is referenced. The cost is offsets
           * times index entries.
           */
          long lastNegativeOffset() {
                  if(this.offsets.isEmpty()) {
                          return 0L;
                  } else {
                          for(int slot = this.offsets.size() - 1; slot >= 0; --slot) {
                                  if(this.indexOfSlot(slot) < 0) {
                                          return this.offsets.get(slot);
                                  }
                          }

                          return 0L;
                  }
          }

          /**
           * Like indexOfKey, but matches on the slot field, and the earliest matching entry wins.
           */
          int indexOfSlot(int slot) {
                  for(int i = 0; i < this.index.size(); ++i) {
                          if(this.index.get(i).slot == slot) {
                                  return i;
                          }
                  }

                  return -1;
          }

          // true when any segment carries the reserved id 116459265
          boolean hasSentinel() {
                  // The id is compared as a long, and the scan stops at the first segment that
                  // matches.
                  if(this.segments != null && this.segments.size() > 0) {
                          int count = this.segments.size();

                          for(int i = 0; i < count; ++i) {
                                  if(this.segments.get(i).id == 116459265L) {
                                          return true;
                                  }
                          }
                  }

                  return false;
          }
}
