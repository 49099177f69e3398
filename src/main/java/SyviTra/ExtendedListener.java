/*
 * Listener contract that adds callbacks for flag grids, column descriptions and index details to
 * those inherited from BaseListener.
 */
package SyviTra;

public interface ExtendedListener extends BaseListener {
  void reportFlags(int rows, int columns, boolean[] flags);

  void reportColumn(String primary, String secondary, int bits, String entity, String format,
      String dependentCount);

  void reportIndex(String name, String chunks, String store, int dialect, String objectId,
      String description, long size, String build, String datatype, String entity,
      boolean baseType, String key);
}
