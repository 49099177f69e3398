/*
 * Presents several column vectors as one concatenated column. addVector appends a vector and adds
 * its rows to the total row count. getObject maps a row index onto the owning vector and its local
 * row. setBuffers creates child vectors from specs, and close closes the children first and then
 * the member vectors.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

class VectorBlock extends AbstractColumnVector{

    private List<AbstractColumnVector> vectors;
    private int rowCount2;
    private int dataLength;
    private List<AbstractColumnVector> childVectors;


    public VectorBlock(StreamContext spec) {
        super(spec);
        this.vectors = new ArrayList<AbstractColumnVector>();
    }

    public void addVector(AbstractColumnVector vec) {
        vectors.add(vec);
        rowCount2 += vec.rowCount;
        // dataLength sums the added vectors' null counts.
        dataLength += vec.nullCount;
    }

    @Override
    public int getRowCount() {
        return rowCount2;
    }


    @Override
    public void setBuffers(List<StreamContext> spec) throws Exception {
        // Children are appended, so calling setBuffers twice accumulates two sets.
        if (childVectors == null) {
            childVectors = new ArrayList<AbstractColumnVector>();
        }
        for (int i = 0; i < spec.size(); i++) {
            ColumnTypes childType = ColumnTypes.fromSpec(spec.get(i));
            AbstractColumnVector child = childType.createVector();
            childVectors.add(child);
        }

    }

    @Override
    public List<AbstractColumnVector> getChildren(){
        return childVectors;
    }


    /**
     * Walks rows from the start on every call; for example, with vectors of 3 and 2 rows, index 4
     * resolves to vector 1, local row 1.
     */
    @Override
    public Object getObject(int index) throws Exception {
        int newRow = 0;
        int vecNum = 0;
        int currRowCount = -1;

        for (int i = 0; i < vectors.size(); i++) {
            boolean match = false;
            vecNum = i;

            for (int j = 0; j < vectors.get(i).rowCount; j++) {
                currRowCount++;
                if (currRowCount == index) {
                    newRow = j;
                    match = true;
                    break;
                }


            }
            if (match == true) {
                break;
            }
        }
        if (vectors.get(vecNum).isNull(newRow) == true)
        {
            return null;
        }
        return vectors.get(vecNum).getObject(newRow);
    }

    @Override
    public void close() {
        // childVectors stays null until setBuffers is called.
        super.close();
        // we have to close the children
        if (childVectors != null) {
            for (int i = 0; i < childVectors.size(); i++) {
                childVectors.get(i).close();
            }
            childVectors.clear();
        }
        // Both lists are cleared after closing, so a second close finds nothing left to close.
        for (int i = 0; i < vectors.size(); i++) {
            vectors.get(i).close();
        }
        vectors.clear();
    }


}
