/*
 * Gathers strings into a list of lists: addItem appends to the current list, creating it on the
 * first item, and endList moves that list into the outer collection and starts a new one.
 */
package SyviTra;

import java.util.Vector;

class StringListCollector implements StringListHandler {

  private Vector<Vector> lists;
  private Vector items;

  @Override
  public void addItem(String value) {
    if (items == null)
      items = new Vector();
    items.add(value);
  }

  @Override
  public void endList() {
    if (lists == null)
      lists = new Vector();
    // An endList with no addItem before it stores null as that list.
    lists.add(items);
    items = null;
  }

  public Vector<Vector> getLists() {
    return lists;
  }

}
