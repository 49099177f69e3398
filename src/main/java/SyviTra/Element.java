/*
 * Decodes a byte array into a sequence of typed elements. Each element starts with a varint type
 * code, forType picks the class to hold it, and that instance reads its own payload from the
 * shared VarIntBuffer. The base Element reads and writes nothing and reports itself complete.
 */
package SyviTra;

import java.util.Vector;

class Element {
    /**
     * Holds -1 until forType assigns the code that created the instance.
     */
    protected int type = -1;

    public int getType() {
        return this.type;
    }

    public boolean isComplete() {
        return true;
    }

    public void readFrom(VarIntBuffer buf) {
    }

    public void writeTo(VarIntBuffer buf) {
    }

    /**
     * Measures size by encoding into a scratch buffer, so it costs a full write; the base class
     * writes nothing and yields 0.
     */
    public int encodedLength() {
        VarIntBuffer buf = new VarIntBuffer();
        this.writeTo(buf);
        return buf.size();
    }

    // Creates the element implementation for a type code; unknown codes get a plain Element
    public static Element forType(int type) {
        Object e;
        switch(type) {
            case 0:
                e = new ZeroPadding();
                break;
            case 1:
                e = new Type1Element();
                break;
            case 2:
            case 3:
                e = new Type2Or3Element();
                break;
            case 4:
                e = new Type4Element();
                break;
            case 5:
                e = new Type5Element();
                break;
            case 6:
                e = new Type6Element();
                break;
            case 7:
                e = new Type7Element();
                break;
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                e = new Type8To15Element();
                break;
            case 16:
                e = new Type16Element();
                break;
            case 17:
                e = new Type17Element();
                break;
            case 18:
            case 19:
                e = new Type18Or19Element();
                break;
            case 20:
                e = new Type20Element();
                break;
            case 21:
                e = new Type21Element();
                break;
            case 22:
            case 23:
                e = new Type22Or23Element();
                break;
            case 24:
                e = new Type24Element();
                break;
            case 25:
                e = new Type25Element();
                break;
            case 26:
                e = new Type26Element();
                break;
            case 27:
                e = new PathResponseFrame();
                break;
            case 28:
                e = new Type28Or29Element(28);
                break;
            case 29:
                e = new Type28Or29Element(29);
                break;
            case 30:
                e = new HandshakeDoneFrame();
                break;
            default:
                e = new Element();
        }

        ((Element)e).type = type;
        return (Element)e;
    }

    /**
     * Reads until the buffer is exhausted, and empty input gives an empty Vector. Each element
     * must consume exactly its own payload, because the next varint is taken as the following type
     * code; a base Element consumes nothing.
     */
    public static Vector decodeAll(byte[] data) {
        Vector res = new Vector();
        VarIntBuffer buf = new VarIntBuffer(data);

        while(buf.remaining() > 0) {
            int elementType = (int) buf.readVarIntNoLength();
            Element e = forType(elementType);
            e.readFrom(buf);
            res.add(e);
        }

        return res;
    }
}
