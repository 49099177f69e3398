package SyviTra;

/**
 * Receives the items of a list one by one, then the end of the list.
 */
interface StringListHandler {
  void addItem(String value);

  void endList();
}
