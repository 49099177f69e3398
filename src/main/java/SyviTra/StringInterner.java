/*
 * Gives back one shared String for each distinct run of characters taken from a StringBuilder
 * range, so repeated text is stored once. Lookups hash the range with one of three hash functions,
 * then compare characters against the entries chained in a power-of-two bucket array. A miss
 * copies the range into a new String and adds it to the table. The table doubles once its entry
 * count reaches the bucket count. Nothing here is synchronized, and the hash seed comes from the
 * clock, so bucket layout differs between instances.
 */
package SyviTra;

public class StringInterner {
      /**
       * These values select the hash used by intern; any other hashKind makes the first non-empty
       * intern throw IllegalArgumentException.
       */
      public static final int HASH_FORWARD = 0;
      public static final int HASH_BACKWARD = 1;
      public static final int HASH_FULL = 2;
      /**
       * caseMode 0 compares characters from first to last, and any other value compares them from
       * last to first.
       */
      public static final int CASE_SENSITIVE = 0;
      public static final int CASE_INSENSITIVE = 1;
      /**
       * The array length is always mask + 1, a power of two, so hash & mask picks a valid bucket.
       */
      private StringInterner.Entry[] buckets;
      private int size;
      private int mask;
      /**
       * Taken from the clock and truncated to int, so the same string can hash differently in
       * different instances.
       */
      private int seed;
      private int hashKind;
      private int caseMode;

      /**
       * The default constructor uses the forward hash with caseMode 0, while create uses the full
       * hash with caseMode 1.
       */
      public StringInterner() {
              this(0, 0);
      }

      public StringInterner(int hashKind, int caseMode) {
              this.hashKind = hashKind;
              this.caseMode = caseMode;
              this.mask = 31;
              this.buckets = new StringInterner.Entry[this.mask + 1];
              this.seed = (int)System.currentTimeMillis();
      }

      public static StringInterner create() {
              return new StringInterner(2, 1);
      }

      public static StringInterner createWithHashKind(int hashKind) {
              return new StringInterner(hashKind, 1);
      }

      public String intern(StringBuilder text) {
              return this.intern(text, 0, text.length());
      }

      /**
       * Interns the rest of the builder, from offset to its end.
       */
      public String intern(StringBuilder text, int offset) {
              return this.intern(text, offset, text.length() - offset);
      }

      /**
       * An empty range returns "" before any hashing, because each hash function reads the
       * character at offset. A hit requires an equal stored hash as well as matching characters.
       * For example, interning "abc" twice returns the same String object.
       */
      public String intern(StringBuilder text, int offset, int length) {
              if(length == 0) {
                      return "";
              } else {
                      int hash;
                      switch(this.hashKind) {
                      case 0:
                              hash = this.hashForward(text, offset, length);
                              break;
                      case 1:
                              hash = this.hashBackward(text, offset, length);
                              break;
                      case 2:
                              hash = this.hashFull(text, offset, length);
                              break;
                      default:
                              throw new IllegalArgumentException("hashKind");
                      }

                      StringInterner.Entry entry = this.buckets[hash & this.mask];

                      while(entry != null) {
                              if(entry.hash == hash && this.matches(entry.value, text, offset, length)) {
                                      return entry.value;
                              }

                              entry = entry.next;
                      }

                      return this.addEntry(text.substring(offset, offset + length), text, hash);
              }
      }

      /**
       * Mixes in every character with a shift, an xor and an add, then folds the high bits down
       * with three subtract-shift steps.
       */
      private int hashForward(StringBuilder text, int offset, int length) {
              int hash = this.seed + length;
              hash += hash << 7 ^ text.charAt(offset);

              for(int index = offset + 1; index < offset + length; ++index) {
                      hash += hash << 7 ^ text.charAt(index);
              }

              hash -= hash >> 17;
              hash -= hash >> 11;
              hash -= hash >> 5;
              return hash;
      }

      /**
       * Hashes only the second half of the range, from the last character back to index length/2.
       * For a length of 5 these are indices 4, 3 and 2, so strings that share that tail land in
       * the same bucket and are told apart by matches.
       */
      private int hashBackward(StringBuilder text, int offset, int length) {
              int hash = this.seed + length;

              for(int index = length - 1; index >= length / 2; --index) {
                      hash += hash << 7 ^ text.charAt(offset + index);
              }

              hash -= hash >> 17;
              hash -= hash >> 11;
              hash -= hash >> 5;
              return hash;
      }

      /**
       * Uses only the first, middle and last characters and the length, multiplied with the seed
       * and four factors of 31 in wrapping int arithmetic. For a length of 5, the characters at 0,
       * 2 and 4 are used.
       */
      private int hashFull(StringBuilder text, int offset, int length) {
              return 31 * (31 * (31 * (31 * this.seed * text.charAt(offset)) * text.charAt(offset + length / 2)) * text.charAt(offset + length - 1)) * length;
      }

      /**
       * The new entry goes to the head of its chain. size++ compares the count from before the
       * add, so the table grows when the entry count reaches the bucket count. For example, the
       * 32nd entry grows 32 buckets to 64.
       */
      private String addEntry(String value, StringBuilder text, int hash) {
              int bucket = hash & this.mask;
              StringInterner.Entry entry = new StringInterner.Entry(value, hash, this.buckets[bucket]);
              this.buckets[bucket] = entry;
              if(this.size++ == this.mask) {
                      this.resize();
              }

              return value;
      }

      /**
       * Entries are moved using their stored hash, so no string is rehashed. Chain order within a
       * bucket may reverse, which is harmless because a lookup scans the whole chain.
       */
      private void resize() {
              int newMask = (this.mask << 1) + 1;
              StringInterner.Entry[] newBuckets = new StringInterner.Entry[newMask + 1];
              StringInterner.Entry[] oldBuckets = this.buckets;

              for(int bucket = 0; bucket < oldBuckets.length; ++bucket) {
                      StringInterner.Entry next;
                      for(StringInterner.Entry entry = oldBuckets[bucket]; entry != null; entry = next) {
                              int newBucket = entry.hash & newMask;
                              next = entry.next;
                              entry.next = newBuckets[newBucket];
                              newBuckets[newBucket] = entry;
                      }
              }

              this.buckets = newBuckets;
              this.mask = newMask;
      }

      /**
       * Lengths are compared first. Both modes then compare characters exactly with !=, and they
       * differ only in direction.
       */
      private boolean matches(String value, StringBuilder text, int offset, int length) {
              if(value.length() != length) {
                      return false;
              } else {
                      int index;
                      if(this.caseMode == 0) {
                              for(index = 0; index < value.length(); ++index) {
                                      if(text.charAt(offset + index) != value.charAt(index)) {
                                              return false;
                                      }
                              }
                      } else {
                              for(index = length - 1; index >= 0; --index) {
                                      if(text.charAt(offset + index) != value.charAt(index)) {
                                              return false;
                                      }
                              }
                      }

                      return true;
              }
      }

      /**
       * A non-static inner class, so each entry also holds a reference to its interner. Keeping
       * the hash lets lookups skip character comparisons and lets resize move entries without
       * rehashing.
       */
      class Entry {
              public String value;
              public int hash;
              public StringInterner.Entry next;

              public Entry(String value, int hash, StringInterner.Entry next) {
                      this.value = value;
                      this.hash = hash;
                      this.next = next;
              }
      }
}
