/*
 * Leaf column vector: setBuffers rejects any non-empty child list, getChildren returns a new empty
 * list on each call, and getObject always returns null.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

class PrimitiveTypeVector extends AbstractColumnVector {

  public PrimitiveTypeVector(StreamContext context) {
    super(context);
  }

  @Override
  public void setBuffers(List<StreamContext> buffers) throws Exception {
    if (buffers.size() > 0) {
      throw ExceptionUtils.build(
          new ErrorBuilder("primitive type vector can not have children"));
    }
  }

  @Override
  public List<AbstractColumnVector> getChildren() {
    return new ArrayList<AbstractColumnVector>();
  }
  
  @Override
  public void initialize(VectorInfo buf, List<ByteReader> buffers)
      throws Exception {
    super.initialize(buf, buffers);
  }
  
  @Override
  public Object getObject(int index) throws Exception {
    return null;
  }

  @Override
  public boolean isNull(int rowNum) throws Exception {
    // Every row below rowCount reports null; for example with rowCount 3, isNull(2) is true and
    // isNull(3) throws.
    if (rowNum < super.rowCount) {
      return true;
    } else {
      throw ExceptionUtils.build(
          new ErrorBuilder("IndexOutOfBoundsException"));
    }
  }
}
