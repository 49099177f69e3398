/*
 * Stores and looks up ConnectionConfig values by key name between begin and commit.
 */
package SyviTra;

interface TransactionalStore
{
  void begin() throws AuthException;
  ConnectionConfig lookup(String keyName) throws AuthException;
  void store(String keyName, ConnectionConfig config) throws AuthException;
  void commit() throws AuthException;
}
