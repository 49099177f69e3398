/*
 * Wraps a fixed 256-entry int table that another table can overwrite in place.
 */
package SyviTra;

class IntTable256 {
  public final int[] table;

  public IntTable256() {
    table = new int[256];
  }

  public void copyFrom(IntTable256 src) {
    System.arraycopy(src.table, 0, table, 0, 256);
  }
}
