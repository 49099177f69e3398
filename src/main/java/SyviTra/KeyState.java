/*
 * Public, freely mutable state for one key on top of BaseKey: column specs, statistics, offset and
 * value bounds, entry and row lists, a dirty flag and a mode. The key and value bytes start as the
 * inherited EMPTY array.
 */
package SyviTra;

import java.util.Vector;

class KeyState extends BaseKey
{
   public ColumnSpec keyColumns = new ColumnSpec();
   public ColumnSpec valueColumns = new ColumnSpec();
   public KeyStats stats = new KeyStats();
   public long startOffset = 0L;
   public long endOffset = 0L;
   public long minValue = 0L;
   public long maxValue = 0L;
   public Vector entries = new Vector();
   public Vector rows = new Vector();
   public boolean dirty = false;

   public int mode = 0;
   public byte[] keyBytes = KeyState.EMPTY;
   public byte[] valueBytes = KeyState.EMPTY;

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
}
