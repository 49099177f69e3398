/*
 * Adapts a ScriptRunner, built either from SQL text or from a callback, to the ScriptCursor interface,
 * and every method forwards to that one delegate. Both constructors pass the same defaults to the
 * factory: null for the two extra arguments and false for the flag.
 */
package SyviTra;

import java.util.Iterator;

public class ResultWrapper
  implements ScriptCursor
{
  private ScriptRunner delegate = null;

  public ResultWrapper(EngineRequest connection, String sql, ConnectionConfig context)
    throws ConfigException
  {
    delegate = ScriptRunner.forQuery(connection, sql, context, null, null, false);
  }

  public ResultWrapper(EngineRequest connection, RequestAction callback, ConnectionConfig context)
    throws ConfigException
  {
    delegate = ScriptRunner.forCallback(connection, callback, context, null, null, false);
  }

  @Override
  public int getMaxRows()
  {
    return delegate.getMaxRows();
  }

  @Override
  public void setMaxRows(int v) throws ConfigException {
    delegate.setMaxRows(v);
  }

  @Override
  public int getFetchSize() {
    return delegate.getFetchSize();
  }

  @Override
  public void setFetchSize(int v) throws ConfigException {
    delegate.setFetchSize(v);
  }

  @Override
  public int getTimeout() {
    return delegate.getTimeout();
  }

  @Override
  public void setTimeout(int v) throws ConfigException {
    delegate.setTimeout(v);
  }

  public ScriptRunner getDelegate() {
    return delegate;
  }

  @Override
  public boolean hasMore() throws ConfigException
  {
    // -1 is passed as the start position; hasMoreFrom passes a position the caller chooses
    // instead.
    return delegate.hasMore(-1);
  }

  @Override
  public boolean hasMoreFrom(int startPosition) throws ConfigException {
    return delegate.hasMore(startPosition);
  }

  @Override
  public ConnectionConfig getRow() throws ConfigException
  {
    return delegate.nextRow();
  }

  @Override
  public ConnectionConfig getLastRow() throws ConfigException {
    return delegate.lastRow();
  }

  @Override
  public void execute(OAuthRequest request) throws ConfigException
  {
    delegate.execute(request);
  }

  @Override
  public void clearException() throws ConfigException
  {
    // Clearing is done by storing a null exception.
    delegate.setException((ConfigException) null);
  }

  @Override
  public void setException(ConfigException e) throws ConfigException
  {
    delegate.setException(e);
  }

  @Override
  public ConnectionConfig getFirstRow() throws ConfigException
  {
    return delegate.firstRow();
  }

  @Override
  public boolean isClosed()
  {
    return delegate.isClosed();
  }
  
  @Override
  public Iterator<ConnectionConfig> iterator() {
      // Each call returns a new iterator, but the iterator keeps no position of its own; hasNext
      // and next go straight to the shared delegate.
      return new ResultIterator();
  }

  class ResultIterator implements Iterator
  {
    @Override
    public boolean hasNext() {
      try {
        return delegate.hasMore(-1);
      } catch (ConfigException e) {
        // Iterator methods cannot throw checked exceptions, so ConfigException is rethrown wrapped
        // in a RuntimeException.
        throw new RuntimeException(e);
      }
    }

    public ConnectionConfig nextRow() {
      try {
        return delegate.nextRow();
      } catch (ConfigException e) {
        throw new RuntimeException(e);
      }
    }

    @Override
    public void remove() {
      // Rows cannot be removed through the iterator; remove always throws.
      throw new RuntimeException("Remove is not supported.");
    }

	/**
	 * next only forwards to nextRow, so it advances the delegate the same way getRow does.
	 */
	@Override
	public Object next() {
		return nextRow();
	}
  }
}
