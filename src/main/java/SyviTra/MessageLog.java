/*
 * Collects log entries in a list that is created only when the first entry is added.
 */
package SyviTra;

import java.util.ArrayList;

/**
 * A very straight-forward message log implementation.
 */
class MessageLog {
  /** Array list with entries */
  private ArrayList<LogEntry> entries;

  /** Adds a new entry to the message log */
  public void add(final int level, final String application, final String text, final Object... parameters) {
    // Lazy initialization:
    if (entries == null) {
      entries = new ArrayList<LogEntry>();
    }
    entries.add(new LogEntry(level, application, text, parameters));
  }

  /** Clears the current message log and returns its contents */
  public ArrayList<LogEntry> drain() {
    ArrayList<LogEntry> e = entries;
    // drain hands over the list itself and starts fresh. It returns null if nothing was added
    // since the last drain.
    entries = null;
    return e;
  }

  /** Number of entries in the log */
  public int size() {
    // A log that was never filled, or was just drained, reports 0.
    return entries != null ? entries.size() : 0;
  }
}
