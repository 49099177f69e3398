package SyviTra;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A named element of a tree, with attributes in the order they were set and child elements.
 */
class NamedElement {
  private final String name;
  private final Map<String, String> attributes = new LinkedHashMap<String, String>();
  private final Vector<NamedElement> children = new Vector<NamedElement>();

  NamedElement(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setAttribute(String name, String value) {
    attributes.put(name, value);
  }

  public String getAttribute(String name) {
    return attributes.get(name);
  }

  public void addChild(NamedElement child) {
    children.add(child);
  }

  public Vector<NamedElement> getChildren() {
    return children;
  }
}
