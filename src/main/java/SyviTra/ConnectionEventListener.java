package SyviTra;

/**
 * <p>Defines a listener interface for observing events on
 * a database connection.</p>
 *
 */
interface ConnectionEventListener {

  /**
   * <p>This method is called when a connection is opened.</p>
   *
   * @param e The event.
   */
  void onOpen(EdiEvent e);

  /**
   * <p>This method is called when a connection is closed</p>
   *
   * @param e The event.
   */
  void onClose(EdiEvent e);

  /**
   * <p>This method is called when a transaction is committed.</p>
   *
   * @param e The event.
   */
  void onCommit(EdiEvent e);

  /**
   * <p>This method is called when a transaction is rolled back.</p>
   *
   * @param e The event.
   */
  void onRollback(EdiEvent e);

  /**
   * <p>This method is called when a query is executed.</p>
   *
   * @param e The event.
   */
  void onSelect(EdiEvent e);

  /**
   * <p>This method is called when a write query makes changes to data.</p>
   *
   * @param e The event.
   */
  void onInsert(EdiEvent e);

  /**
   * <p>This method is called when a write query makes changes to data.</p>
   *
   * @param e The event.
   */
  void onUpdate(EdiEvent e);

  /**
   * <p>This method is called when a write operation makes changes to data.</p>
   *
   * @param e The event.
   */
  void onDelete(EdiEvent e);

  /**
   * <p>This method is called when a warning message is received.</p>
   */
  void onWarning(String sql);

  /**
   * <p>This method is called when the connection is reset.</p>
   */
  void onReset();

  /**
   * <p>This method is called when an error message is received.</p>
   */
  void onError(String sql);

  /**
   * <p>This method is called for a session event.</p>
   *
   * @param obj The object associated with the event.
   * @param eventName The name of the event.
   */
  void onSessionEvent(BaseWriter obj, String eventName);

}
