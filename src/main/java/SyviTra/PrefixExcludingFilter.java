package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>The PrefixExcludingFilter allows the developer to specify a list of prefixes
 * of table names that will be excluded.</p>
 *
 */
public class PrefixExcludingFilter implements MessageFilter {

  private String[] excludedPrefixes = null;

  /**
   * <p>Allows the developer to specify a set of table prefixes that will be
   * excluded.</p>
   *
   * @param prefixArray An array of String values identifying the prefixes to exclude.
   */
  public void setExcludedPrefixes(String[] prefixArray) {
    this.excludedPrefixes = prefixArray;
  }

  /**
   * <p>Called to execute the filtering operation</p>
   *
   * @param content The content object to filter.
   * @throws Exception This exception is thrown if the filter fails.
   */
  @Override
  public void applyFilter(Envelope content) throws Exception {
    if (this.excludedPrefixes == null)
      return;

    List<TableInfo> list = new ArrayList<TableInfo>();
    for (TableInfo ti : content.tables) {
      boolean skip = false;
      for (String filter : this.excludedPrefixes) {
        if (ti.getTableName().startsWith(filter)) {
          skip = true;
          break;
        }
      }
      if (!skip) {
        list.add(ti);
      }
    }
    content.selectedTables = list.toArray(new TableInfo[0]);
  }

}
