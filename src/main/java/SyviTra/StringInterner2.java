/*
 * Deduplicates strings: the first instance of each distinct value is cached and returned for every
 * later equal string, and null passes through uncached.
 */
package SyviTra;

import java.util.HashMap;

class StringInterner2 {
  
  private final HashMap<String,String> cache = new HashMap<String,String>();

  public StringInterner2() {
  }
  
  public String intern(String s) {
    if (s == null) {
      return null;
    }
    String interned = cache.get(s);
    if (interned != null) {
      return interned;
    }
    cache.put(s, s);
    return s;
  }

}
