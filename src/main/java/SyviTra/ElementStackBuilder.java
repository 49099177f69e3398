/*
 * Builds trees of named elements from a stream of open, close, name and value events. Opening
 * pushes a new element, and closing pops it and attaches it as a child of the element now on top.
 * When the popped element was the only one on the stack, it is stored as a root under its name
 * instead. Pushed names are used up by a null open or by addValue, which sets them as an attribute
 * on the open element.
 */
package SyviTra;

import java.util.Hashtable;
import java.util.Stack;

class ElementStackBuilder implements ElementHandler {

  private Stack<String> names = new Stack<String>();
  private Stack<NamedElement> elements = new Stack<NamedElement>();
  private Hashtable<String, NamedElement> roots = new Hashtable<String, NamedElement>();

  public ElementStackBuilder() {
  }

  @Override
  public void openElement(String nodeName) {
    // a null name takes the most recently pushed name
    if (nodeName == null) {
      String text = names.pop();
      NamedElement element = new NamedElement(text);
      elements.push(element);
    } else {
      NamedElement element = new NamedElement(nodeName);
      elements.push(element);
    }
  }

  @Override
  public void closeElement() {
    if (elements.size() == 1) {
      NamedElement element = elements.pop();
      // A later root with the same name replaces the earlier one in the table, since put
      // overwrites by key.
      roots.put(element.getName(), element);
    } else {
      NamedElement element = elements.pop();
      elements.peek().addChild(element);
    }
  }

  @Override
  public void pushName(String name) {
    names.push(name);
  }

  @Override
  public void addValue(String value) {
    String name = names.pop();

    NamedElement element = elements.peek();
    element.setAttribute(name, value);
  }

  public NamedElement getRoot(String schema) {
    if (schema != null) {
      return roots.get(schema);
    }
    return null;
  }
}
