/*
 * Receives audit events such as connections, sessions, queries, commands, table access, updates,
 * deletes and failures, plus status and free-text messages. Most calls carry the host and an event
 * name.
 */
package SyviTra;

public abstract interface AuditSink
{
  public abstract void logStatus(int level, String message);

  public abstract void logFailure(String host, String error, int port, String eventName);

  public abstract void logUpdate(String host, String tableName, String eventName);

  public abstract void logConnection(String host, String userId, int port, String eventName);

  public abstract void logQuery(String host, String query, String eventName);

  /**
   * Session events carry a host IP, a host name and a separate host value, along with a connection
   * id and an integer result.
   */
  public abstract void logSession(int sessionId, String hostIP, int port, String hostName, String state, String host, String connectionId, int result);

  public abstract void logAccess(String tableName, String eventName);

  public abstract void logDetail(String tableName, String context, String details, String eventName);

  public abstract void logCommand(String host, String command, String user, String eventName);

  public abstract void flush();

  public abstract void logDelete(String host, String tableName, String eventName);

  public abstract void logMessage(String messageText);
}
