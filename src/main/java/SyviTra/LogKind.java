package SyviTra;

// Kinds of log entries

public enum LogKind {
  /** An information message. */
  INFO,

  /** An action. */
  ACTION,

  /**
   * An error or warning.
   */
  WARNING,

  /**
   * Data slices.
    * @exclude
   */
  SLICE,
  
  /**
   * @exclude
   */
  COMMENTS,
}
