/*
 * Declares one method per kind of parse event, so an implementer handles document boundaries,
 * elements, attributes, text, whitespace, comments, doctype, entity references, processing
 * instructions and errors separately.
 */
package SyviTra;

/**
 * Callback interface receiving the events of a markup parse in document order.
 */
public interface EdiEventHandler {
    public void startDocument(String systemId);

    public void endDocument(String systemId);

    public void startElement(String uri, String name, String qname, boolean hasAttrs);

    public void characters(String text);

    public void error(int code, String message);

    public void doctype(String name, String[] ids);

    public void comment(String text);

    public void whitespace(String text);

    public void entityReference(String name);

    public void processingInstruction(String target, String data);

    /**
     * Takes the same four arguments as startElement, so an implementer can pair the two calls.
     */
    public void endElement(String uri, String name, String qname, boolean hasAttrs);

    public void attribute(String name, String value);
}
