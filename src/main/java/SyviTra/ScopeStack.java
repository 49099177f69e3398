/*
 * Keeps a stack of name scopes for lookup and creates a scope's list only when its first item
 * arrives. push and pop track pending empty scopes with a depth counter, and findByName searches
 * from the innermost list outward.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

class ScopeStack {
  private List<List<NamedNode>> scopes = new ArrayList<List<NamedNode>>();
  private List<NamedNode> current;
  private int depth = 0;

  public List<NamedNode> getCurrent() {
    return current;
  }

  public void clear() {
    scopes.clear();
    current = null;
    depth = 0;
  }

  public void addItem(NamedNode item) {
    // On the first item after pushes, depth-1 null placeholders stand for the skipped empty scopes
    // before the new list is added; for example, three pushes and then an add give two nulls and
    // one list.
    if (current == null) {
      // Handle random empty scopes...
      if (depth > 0) {
        for (int i = 0; i < depth - 1; i++) {
          scopes.add(null);
        }
        depth = 0;
      } else if (!scopes.isEmpty() && scopes.get(scopes.size() - 1) == null) {
        // The top entry is a placeholder for the current empty scope; the new list takes its place.
        scopes.remove(scopes.size() - 1);
      }
      current = new ArrayList<NamedNode>();
      scopes.add(current);
    }
    current.add(item);
  }

  public void push() {
    current = null;
    depth ++;
  }

  public void pop() {
    // A pop that only undoes pending empty pushes removes no list.
    boolean noBegin = false;
    if (depth > 0) {
      --depth;
      if (depth == 0) {
        noBegin = true;
      }
      else {
        return;
      }
    }

    int count = scopes.size();
    if (!noBegin && count > 0) {
      // Otherwise the top entry, list or placeholder, is removed, and current becomes the entry
      // below it, which may be a null placeholder.
      scopes.remove(--count);
    }
    current = count > 0 ? scopes.get(count - 1) : null;
  }

  public NamedNode findByName(String name) {
    if (name == null) name = "";
    for (int i = scopes.size() - 1; i >= 0; --i) {
      List scope = scopes.get(i);
      // Null placeholders for empty scopes are skipped.
      if (scope == null) continue;
      for (int n = 0; n < scope.size(); ++n) {
        NamedNode item = (NamedNode)scope.get(n);
        if (name.equals(item.getName())) {
          return item;
        }
      }
    }
    return null;
  }
}
