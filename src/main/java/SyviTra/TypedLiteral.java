/*
 * Literal holding its lexical text, prefix, datatype URI, language and direction, plus two
 * parallel lists of names and values that addEntry fills together and currentName and currentValue
 * read at index.
 */
package SyviTra;

import java.util.Vector;

/**
 * ConstantNode with its datatype plus a parallel list of name/value entries read at the current index.
 */
public class TypedLiteral extends PropertyBase {
    private Vector names = new Vector();
    private Vector values = new Vector();
    private String language;
    private int index;
    private String lexicalValue;
    private String prefix;
    private String datatypeUri;
    private String direction;

    public TypedLiteral() {

    }

    public TypedLiteral(String lexicalValue, String prefix, String datatypeUri, String language, String direction) {
        this.lexicalValue = lexicalValue;
        this.prefix = prefix;
        this.datatypeUri = datatypeUri;
        this.language = language;
        this.index = 0;

        // A blank datatype URI becomes the XML Schema string type; the no-argument constructor
        // leaves it null.
        if (StringUtils.isBlank(this.datatypeUri)) {
            this.datatypeUri = "http://www.w3.org/2001/XMLSchema#string";
        }
        this.direction = direction;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getDirection() {
        return this.direction;
    }

    public int size() {
        return this.names.size();
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public String currentName() {
        // index is not checked: outside 0 to size()-1, Vector.elementAt throws
        // ArrayIndexOutOfBoundsException.
        return (String) this.names.elementAt(this.index);
    }

    public String currentValue() {
        return (String) this.values.elementAt(this.index);
    }

    public String getLexicalValue() {
        return this.lexicalValue;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getDatatypeUri() {
        return this.datatypeUri;
    }

    @Override
    public Object clone() {
        TypedLiteral copy = new TypedLiteral();

        copy.prefix = this.prefix;
        copy.datatypeUri = this.datatypeUri;
        copy.lexicalValue = this.lexicalValue;
        copy.language = this.language;
        // Vector.clone copies each list but not its elements; as entries are strings, later
        // addEntry calls on either object leave the other unchanged.
        copy.values = (Vector) this.values.clone();
        copy.names = (Vector) this.names.clone();
        copy.index = this.index;
        copy.direction = this.direction;

        return copy;
    }

    public void addEntry(String name, String value) {
        // Adds to both lists so each index pairs a name with its value.
        this.names.add(name);
        this.values.add(value);
    }

    @Override
    public String toString() {
        return lexicalValue;
    }
}
