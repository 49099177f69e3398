/*
 * Wraps another ResultCursor and forwards each cursor call to it unchanged, except getCount. On
 * its first call, getCount reads column 0 of the wrapped cursor's current row as a Long count.
 * Later calls return that cached value without touching the delegate.
 */
package SyviTra;

public class DelegatingResult implements ResultCursor {

  public DelegatingResult(ResultCursor result) {
    this.delegate = result;
    this.countLoaded = false;
  }

  @Override
  public boolean next() throws Exception {
    return delegate.next();
  }

  @Override
  public boolean hasRow() throws Exception {
    return delegate.hasRow();
  }

  @Override
  public boolean previous() throws Exception {
    return delegate.previous();
  }

  @Override
  public int getRowCount() throws Exception {
    return delegate.getRowCount();
  }

  @Override
  public int getUpdateCount() throws Exception {
    return delegate.getUpdateCount();
  }

  @Override
  public boolean moveTo(int r) throws Exception {
    return delegate.moveTo(r);
  }

  @Override
  public void close() throws Exception {
    delegate.close();
  }

  @Override
  public TableInfo[] getColumns() throws Exception {
    return delegate.getColumns();
  }

  @Override
  public Object getValue(int column) throws Exception {
    return delegate.getValue(column);
  }

  @Override
  public Object getValue(int row, int column) throws Exception {
    return delegate.getValue(row, column);
  }

  @Override
  public int getColumnCount() {
    return delegate.getColumnCount();
  }

  @Override
  public void setListener(ResultListener listener) {
    delegate.setListener(listener);
  }

  @Override
  public int getCount() throws Exception {
    // Only the first call reads the delegate; later calls return the cached value even if the
    // cursor has moved since.
    if (!countLoaded) {
      Object val;
      // If there is no current row, or the first value is null, the count is -1. For example, a
      // row holding 42L gives 42.
      if (!delegate.hasRow() || (null == (val = delegate.getValue(0)))) {
        count = -1;
      }
      else {
        // Any type other than Long in column 0 throws ClassCastException, and a value above
        // Integer.MAX_VALUE wraps when narrowed to int.
        count = ((Long) val).intValue();
      }
      countLoaded = true;
    }

    return count;
  }

  private int count;
  /**
   * Set after the first computation, so a cached -1 is reused rather than recomputed.
   */
  private boolean countLoaded;
  private ResultCursor delegate;
}
