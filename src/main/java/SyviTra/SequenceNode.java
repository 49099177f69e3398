/*
 * Base node that acts as its own single child: the count is always 1 and getChildAt returns this
 * node for positions 0 or below and null beyond. Each instance takes the next id from a static
 * counter at construction, and close marks it closed for isClosed.
 */
package SyviTra;

abstract class  SequenceNode extends BaseNode implements NodeContainer {
  private static int nextId = 0;
  
  private boolean disposed = false;
  
  public SequenceNode() {
    super(Integer.valueOf(nextId++), 4, false);
  }
  
  @Override
  public NodeContainer getChildAt(int pos) {
    return pos > 0 ? null : this;
  }
  
  @Override
  public int getCount() {
    return 1;
  }
  
  @Override
  public boolean isClosed() {
    return disposed;
  }
  
  public void close() {
    disposed = true;
  }

}
