/*
 * Reads a column whose rows each come from one of several child vectors, picked by a one-byte type
 * id stored per row in the single buffer that initialize requires. setBuffers must run first: it
 * builds one child per descriptor through ColumnTypes and maps each child's resolved name index to
 * its list position. Reads pass the same row index on to the chosen child, and a row whose id has
 * no mapping counts as null.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

class DispatchingColumnReader extends AbstractColumnVector {

    // type id buffer; each entry is one byte selecting the child vector
    protected ByteReader buffer2;

    /**
     * list of children buffers & vectors
     */
    private List<AbstractColumnVector> children;

    /**
     * map containing resolved indices
     */
    private Hashtable<Integer, Integer> indexMap;

    public DispatchingColumnReader(StreamContext descriptor) {
        super(descriptor);
    }

    @Override
    public void setBuffers(List<StreamContext> descriptors) throws Exception {
        children = new ArrayList<>();
        indexMap = new Hashtable<>();
        for (int i = 0; i < descriptors.size(); i++) {
            final StreamContext childDesc = descriptors.get(i);
            ColumnTypes factory = ColumnTypes.fromSpec(childDesc);
            AbstractColumnVector childReader = factory.createVector();
            children.add(childReader);
            // A repeated resolved index overwrites the earlier entry, so the later descriptor
            // wins.
            indexMap.put(factory.resolveIndex(childDesc.getName()), i);
        }
    }

    @Override
    public List<AbstractColumnVector> getChildren() {
        return children;
    }

    @Override
    public void initialize(VectorInfo cctx, List<ByteReader> buffers) throws Exception {
        super.initialize(cctx, buffers);
        if (buffers.size() != 1) {
            throw ExceptionUtils.build(new ErrorBuilder("Illegal buffer count, expected 1, got: " + buffers.size()));
        }
        buffer2 = buffers.get(0);
    }

    @Override
    public Object getObject(int index) throws Exception {
        if (isNull(index))
            return null;
        final AbstractColumnVector vector = childFor(index);
        if (vector == null) {
            throw ExceptionUtils.build(new ErrorBuilder("IndexOutOfBoundsException"));
        }
        return vector.getObject(index);
    }

    @Override
    public boolean isNull(int index) throws Exception {
        AbstractColumnVector vector = childFor(index);
        if (vector == null) {
            return true;
        }
        return vector.isNull(index);
    }

    @Override
    public void close() {
        super.close();
        buffer2.close();
        for (int i = 0; i < children.size(); i++) {
            children.get(i).close();
        }
        // After clearing, every lookup finds no child until setBuffers runs again.
        children.clear();
    }

    private AbstractColumnVector childFor(int index) throws Exception {
        // read the type id at this position and map it to a child vector
        byte b = buffer2.readByte(index);
        // The byte is sign-extended, so a stored 0xFF looks up key -1, and ids above 127 can only
        // match negative resolved indices.
        if (!indexMap.containsKey((int)b)) {
            return null;
        }
        int idx = indexMap.get((int)b);
        if (idx < 0 || idx >= children.size()) {
            return null;
        }
        AbstractColumnVector v = children.get(idx);
        return v;
    }

}
