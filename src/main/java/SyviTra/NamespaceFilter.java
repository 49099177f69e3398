/*
 * Filters XML output with namespace-aware rules while tracking a stack of open elements. For a
 * start tag (node type 1), onNode pushes a NamespaceElement, records its xmlns declarations and
 * other attributes, and runs the rules. For an end tag (type 2), it writes and then pops. Mode
 * decides what is written: 0 writes only inside a matched element, 1 only outside, and 2
 * everything; with no rules every node is written. The emit methods share the inherited output
 * buffer, clearing it before each use.
 */
package SyviTra;

import java.util.Vector;

class NamespaceFilter extends XmlProcessor {
    /**
     * Stack of open elements with the current one last; filters holds the parsed rules in
     * setFilterList order.
     */
    private Vector elements = new Vector();
    private Vector filters = new Vector();
    private int mode;
    /**
     * Holds the name of the rule that matched the outermost open matched element; non-empty means
     * the walk is inside a matched region.
     */
    private GrowableBuffer matchedBuffer = new GrowableBuffer();

    public NamespaceFilter(Object owner, Object defaultAttributes) {
        super(owner, defaultAttributes);

        try {
            reset();
        } catch (ParseException e) {
        }
    }

    /**
     * Splits on commas and replaces all previous rules; for example, "a,b" yields two rules, and
     * order matters because the first matching rule wins in applyFilters.
     */
    public void setFilterList(String rules) {
        StringList parts = new StringList();
        split(rules, ",", parts);
        filters.clear();

        for (int i = 0; i < parts.size(); i++) {
            NamespaceFilterRule f = new NamespaceFilterRule();
            f.parse(parts.get(i));
            filters.add(f);
        }
    }

    public void setMode(int filterMode) {
        mode = filterMode;
    }

    public int getDepth() {
        return elements.size();
    }

    /**
     * With an empty stack nothing is resolved, and only the cleared buffer's text is returned.
     */
    public String emitPrefixed(String name) {
        output.clear();

        if (elements.size() > 0) {
            peekTop().resolveName(name, output);
        }

        return output.getText();
    }

    /**
     * Joins element names from the root down; for the open elements root and item this gives
     * "/root/item".
     */
    public String emitFullPath() {
        output.clear();
        int n = getDepth();

        for (int i = 0; i < n; i++) {
            NamespaceElement e = getElement(i);
            output.append("/");
            output.append(e.getName());
        }

        return output.getText();
    }

    /**
     * With parent true the search starts at the current element; with false it starts one level
     * up. It walks outward until lookupNamespace succeeds, otherwise returning whatever the failed
     * lookups left in output.
     */
    public String emitTo(String name, boolean parent) {
        output.clear();
        int n = parent ? elements.size() - 1 : elements.size() - 2;

        for (int i = n; i >= 0; --i) {
            NamespaceElement e = (NamespaceElement) elements.get(i);

            if (e.lookupNamespace(name, output)) {
                return output.getText();
            }
        }

        return output.getText();
    }

    /**
     * Like emitTo but starts at the given stack index, which must be below getDepth().
     */
    public String emitFrom(String name, int top) {
        output.clear();

        for (int i = top; i >= 0; --i) {
            NamespaceElement e = (NamespaceElement) elements.get(i);

            if (e.lookupNamespace(name, output)) {
                return output.getText();
            }
        }

        return output.getText();
    }

    /**
     * Collects the namespaces of all ancestors of the current element.
     * @param list
     */
    public void collectNamespaces(StringList list) {
        // Starts at size - 2, so the current element's own declarations are left out.
        for (int i = elements.size() - 2; i >= 0; --i) {
            NamespaceElement e = (NamespaceElement) elements.get(i);
            e.collectNamespaces(list, true);
        }
    }

    public NamespaceElement peekTop() {
        if (elements.size() == 0) {
            return null;
        }

        return (NamespaceElement) elements.lastElement();
    }

    public NamespaceElement getElement(int i) {
        if (elements.size() == 0) {
            return null;
        }

        return (NamespaceElement) elements.get(i);
    }

    /**
     * Splits prefix into n1 and n2 and builds the attribute name "xmlns:" + n1, or just "xmlns"
     * when n1 is empty. The result is true only if n2 equals prefixNS and that declaration, looked
     * up from the current element outward, equals movieNS.
     */
    public boolean isDefaultNamespace(String prefix, String prefixNS,
        String movieNS) {
        GrowableBuffer p = new GrowableBuffer();
        GrowableBuffer n1 = new GrowableBuffer();
        GrowableBuffer n2 = new GrowableBuffer();
        splitQualifiedName(prefix, n1, n2);

        if (n1.length() > 0) {
            p.setText("xmlns:");
            p.append(n1.getText());
        } else {
            p.setText("xmlns");
        }

        return n2.equalsText(prefixNS) &&
        textEquals(emitTo(p.getText(), true), movieNS);
    }

    @Override
    public void reset() {
        super.reset();
        mode = 0;
    }

    /**
     * Fills two parallel lists: each attribute gives "prefix:name", or just "name" without a
     * prefix, and its value at the same index.
     */
    private void collectNamespaceDecls(StringList declarations, StringList values) {
        int count = attributes.size();

        for (int i = 0; i < count; ++i) {
            GrowableBuffer buffer = new GrowableBuffer();
            Attribute a = (Attribute) attributes.get(i);
            String ns = a.getPrefix();
            String name = a.getName();
            String value = a.getValue();
            buffer.setText(ns);

            if (buffer.length() > 0) {
                buffer.append(":");
            }

            buffer.append(name);
            declarations.add(buffer.getText());
            values.add(value);
        }
    }

    private void applyNamespaces(NamespaceElement elem, String name) {
        StringList constraints = new StringList();
        StringList values = new StringList();
        elem.setName(name);
        collectNamespaceDecls(constraints, values);

        for (int i = 0; i < constraints.size(); ++i) {
            String constraint = constraints.get(i);
            String namespace = values.get(i);

            // Both "xmlns" and "xmlns:x" start with "xmlns" and become namespace declarations;
            // other attributes stay ordinary attributes.
            if (textStartsWith(constraint, "xmlns")) {
                elem.addNamespace(constraint, namespace);
            } else {
                elem.addAttribute(constraint, namespace);
            }
        }
    }

    private boolean applyFilters(NamespaceElement thisElement) {
        for (int i = 0; i < this.filters.size(); ++i) {
            // Every rule sees the parent (null at the root) and the current element on every start
            // tag, even inside a matched region, so rule state follows the whole path.
            NamespaceElement prev = (elements.size() < 2) ? null
                                                          : (NamespaceElement) elements.get(
                    elements.size() - 2);
            NamespaceFilterRule f = (NamespaceFilterRule) this.filters.get(i);
            f.update(prev, thisElement);
        }

        // Inside a match, nested elements cannot replace the outer match.
        if (matchedBuffer.length() > 0) {
            return false;
        }

        for (int i = 0; i < this.filters.size(); i++) {
            NamespaceFilterRule f = (NamespaceFilterRule) this.filters.get(i);

            if (f.matches(thisElement)) {
                matchedBuffer.setText(f.getName());

                return true;
            }
        }

        return false;
    }

    private boolean shouldSkip() {
        if (this.filters.size() > 0) {
            // Mode 0 skips outside a match, mode 1 skips inside one, and mode 2 or any other value
            // never skips.
            switch (mode) {
            case 0:

                if (matchedBuffer.length() == 0) {
                    return true;
                }

                break;

            case 1:

                if (matchedBuffer.length() > 0) {
                    return true;
                }

                break;

            case 2:
                return false;
            }
        }

        return false;
    }

    @Override
    protected void onNode(int nodeType, String name, String nsName, String content,
        String value) {
        switch (nodeType) {
        case 1:

            // Pushed before applyNamespaces and the filters run, so peekTop returns this new
            // element; content serves as the element name.
            NamespaceElement current = new NamespaceElement();
            elements.add(current);
            NamespaceElement thisElement = peekTop();
            applyNamespaces(thisElement, content);

            // Filtering runs before shouldSkip, so a matching start tag is itself written in mode
            // 0 and skipped in mode 1.
            if (applyFilters(thisElement)) {
                thisElement.setMatched(true);
            }

            if (!shouldSkip()) {
                writeNode(nodeType, name, nsName, content, value);
            }

            break;

        case 2:

            // Checked before the match is cleared, so a matched element's end tag is treated like
            // its start tag. This relies on a matching start tag, because with an empty stack
            // peekTop returns null.
            if (!shouldSkip()) {
                writeNode(nodeType, name, nsName, content, value);
            }

            NamespaceElement top = peekTop();

            // Only the element that recorded the match is marked, so closing nested elements
            // leaves matchedBuffer set.
            if (top.isMatched()) {
                matchedBuffer.clear();
            }

            elements.removeElementAt(elements.size() - 1);

            break;

        default:

            if (!shouldSkip()) {
                writeNode(nodeType, name, nsName, content, value);
            }
        }
    }
}
