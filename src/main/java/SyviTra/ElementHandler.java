package SyviTra;

/**
 * Receives the events of a nested name/value structure: an element opens and closes, a name is
 * given, and a value for the last name is given.
 */
interface ElementHandler {
  void openElement(String nodeName);

  void closeElement();

  void pushName(String name);

  void addValue(String value);
}
