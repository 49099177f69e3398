package SyviTra;

/**
 * Logging interface with levels, events and detailed messages.
 */
public interface LeveledLogger {
  /**
   * Log a message at ERROR level.
   *
   * @param message the message
   */
  void logError(String message);

  /**
   * Log a message with attachment at ERROR level.
   *
   * @param message the message
   * @param source the source that throws Exception
   * @param attachment the attachment that provides additional information
   * @param base64Encoded whether or not the attachment is base64 encoded
   */
  void logMessage(String message, String source, String attachment, boolean base64Encoded);

  /**
   * Log a message at DEBUG level.
   *
   * @param message the message
   */
  void logDebug(String message);

  /**
   * Log a message at the specified level
   *
   * @param level the log level
   * @param message The message to be written to the Logger
   */
  void logAt(int level, String message);

  /**
   * Write some additional information along with the log
   *
   * @param kind the kind of the log
   * @param args additional arguments that represent the operation
   */
  void logArgs(String kind, String[] args);

  /**
   * Log a message at TRACE level.
   *
   * @param message the message
   */
  void logTrace(String message);  

  /**
   * Log a message at INFO level.
   *
   * @param message the message
   */
  void logInfo(String message);

  /**
   * Log a message at FATAL level.
   *
   * @param message the message
   */
  void logFatal(String message);

  /**
   * Log an event
   *
   * @param name the event name
   * @param value the event value
   */
  void logEvent(String name, String value);

  /**
   * Log a detailed message that has additional information but without change log level
   *
   * @param message the message
   * @param context the kind of the log
   * @param details additional information for the log
   * @param base64Encoded whether or not the details is base64 encoded
   */
  void logDetailed(String message, String context, String details, boolean base64Encoded);

  /**
   * Log a pair of key and value
   *
   * @param key the key
   * @param value the value
   */
  void logPair(String key, String value);

  /**
   * Log a message at WARNING level.
   *
   * @param message the message
   */
  void logWarning(String message);
}
