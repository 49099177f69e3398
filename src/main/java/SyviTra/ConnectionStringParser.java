/*
 * Splits a connection string into key/value pairs, one pair per nextPair call, by running a
 * character state machine; position and buffer carry progress from one call to the next. A key
 * ends at '=', and a doubled '==' puts a literal '=' in the key. A value may be plain,
 * single-quoted, double-quoted or, after setUseBraces(true), braced, and inside quotes or braces a
 * doubled closing character stands for itself. parseProperties shows the expected order of use:
 * set the options, then call nextPair until it returns null.
 */
package SyviTra;

public class ConnectionStringParser {
  private String connectionString;
  /**
   * Index of the next character to read. It survives between nextPair calls and is moved past the
   * delimiter that ended a pair.
   */
  private int position;
  /**
   * Scratch text for the key and then the value of the pair being read. nextPair clears it at the
   * start and again once the key is complete.
   */
  private StringBuffer buffer;
  /**
   * When true, a key followed by the delimiter or the end of input with no '=' yields a pair whose
   * value is null instead of an error.
   */
  private boolean allowBareKeys = false;
  private char delimiter = ';';
  private boolean useBraces = false;

  /**
   * These are the states of nextPair, described by what the code does with them.
   * STATE_QUOTED_START collects text inside double quotes, and STATE_DOUBLE_QUOTED follows a quote
   * seen there. STATE_DOUBLE_QUOTE_END and STATE_SINGLE_QUOTED do the same for single quotes.
   * STATE_SINGLE_QUOTE_END follows any closed quoted or braced value.
   */
  private static final int STATE_KEY_START = 1;
  private static final int STATE_KEY = 2;
  private static final int STATE_KEY_END = 3;
  private static final int STATE_VALUE_START = 4;
  private static final int STATE_VALUE = 5;
  private static final int STATE_QUOTED_START = 6;
  private static final int STATE_DOUBLE_QUOTED = 7;
  private static final int STATE_DOUBLE_QUOTE_END = 8;
  private static final int STATE_SINGLE_QUOTED = 9;
  private static final int STATE_SINGLE_QUOTE_END = 10;
  private static final int STATE_AFTER_VALUE = 11;
  private static final int STATE_BARE_KEY_END = 12;
  private static final int STATE_BRACED = 13;
  private static final int STATE_BRACE_END = 14;
  private static final int STATE_BRACE_ESCAPE = 15;

  /**
   * A null string is rejected here, so nextPair can call length() without a check. Parsing starts
   * at index 0.
   */
  public ConnectionStringParser(String connectionString) throws Exception {
    if (connectionString == null) {
      throw ErrorFactory.create(LogCategory.CORE, "The connection string is invalid.");
    }
    this.connectionString = connectionString;
    this.position = 0;
    this.buffer = new StringBuffer();
  }

  /**
   * The properties of a connection string, each under its name as written; a bare key has an
   * empty value.
   */
  public static java.util.Hashtable<String, String> parseProperties(String connectionString) throws Exception {
    java.util.Hashtable<String, String> properties = new java.util.Hashtable<>();
    ConnectionStringParser parser = new ConnectionStringParser(connectionString);
    // Bare keys are enabled so that names without '=' become entries with an empty value instead
    // of syntax errors.
    parser.setAllowBareKeys(true);
    ConnectionStringPair pair;
    while ((pair = parser.nextPair()) != null) {
      // nextPair returns a pair with no key when only delimiters or whitespace remain. For
      // example, the second call on "a=1; " returns such a pair, so it is skipped here.
      if (pair.rawKey != null) {
        // A later duplicate of a raw key replaces the earlier entry.
        properties.put(pair.rawKey, pair.value == null ? "" : pair.value);
      }
    }
    return properties;
  }

  public void setUseBraces(boolean use) {
    useBraces = use;
  }

  public void setAllowBareKeys(boolean allowed) {
    allowBareKeys = allowed;
  }

  /**
   * The delimiter separates pairs and ends unquoted values. It is read on every nextPair call, so
   * a change takes effect from the next pair.
   */
  public void setDelimiter(char newDelimiter) {
    delimiter = newDelimiter;
  }

  /**
   * Reads one pair starting at position, or returns null once position has reached the end, and
   * throws on bad syntax, naming the index reached. For Server=db; Pwd='it''s' the first call
   * returns Server with db and leaves position after ';'. The second call returns Pwd with it's,
   * the doubled quote kept as one.
   */
  public ConnectionStringPair nextPair() throws Exception {
    if (position >= connectionString.length()) {
      return null;
    }
    ConnectionStringPair pair = new ConnectionStringPair();
    buffer.setLength(0);
    int state = STATE_KEY_START;
    int length = connectionString.length();
    // After the loop, ch holds the last character read, which decides whether an ending delimiter
    // is skipped.
    char ch = 0;
    for (; position < length; position++) {
      ch = connectionString.charAt(position);
      switch (state) {
      case STATE_KEY_START:
        // Leading delimiters and whitespace are skipped, so ";;a=1" yields the same pair as "a=1".
        if (delimiter == ch || Character.isWhitespace(ch)) {
          break;
        } else if (ch == 0) {
          state = STATE_AFTER_VALUE;
          break;
        } else if ('=' == ch) {
          state = STATE_KEY_END;
          break;
        }
        state = STATE_KEY;
        buffer.append(ch);
        break;
      case STATE_KEY:
        if ('=' == ch) {
          state = STATE_KEY_END;
          break;
        } else if (allowBareKeys && delimiter == ch) {
          state = STATE_BARE_KEY_END;
          // The key is closed with a null value. The check after the switch then ends the loop on
          // this delimiter.
          pair.rawKey = trimEnd(buffer);
          pair.key = StringUtils.normalize(pair.rawKey);
          break;
        }
        buffer.append(ch);
        break;
      case STATE_KEY_END:
        // A second '=' right after the first is a literal '=' in the key, so a==b=1 gives key a=b
        // with value 1.
        if ('=' == ch) {
          state = STATE_KEY;
          buffer.append('=');
          break;
        }
        // Trailing whitespace is cut from the raw key; leading whitespace was already skipped in
        // STATE_KEY_START.
        pair.rawKey = trimEnd(buffer);
        pair.key = StringUtils.normalize(pair.rawKey);
        if (pair.key == null || pair.key.length() == 0) {
          throw ErrorFactory.create(LogCategory.CORE,
              "Invalid connection string syntax at index [{0}]", position);
        } else if (!isValidKeyName(pair.key, delimiter)) {
          throw ErrorFactory.create(LogCategory.CORE,
              "Invalid connection string key name [{0}]", new Object[] {pair.key});
        }
        buffer.setLength(0);
        // There is no break here. The state drops into the no-op cases below, and this same
        // character is then handled as the first value character by the STATE_VALUE_START check
        // after the switch.
        state = STATE_VALUE_START;
      // These states do all their work after the switch.
      case STATE_VALUE_START:
      case STATE_VALUE:
      case STATE_SINGLE_QUOTE_END:
        break;
      // Inside double quotes a quote may either close the value or begin a doubled quote; the next
      // character decides which.
      case STATE_QUOTED_START:
        if ('"' == ch) {
          state = STATE_DOUBLE_QUOTED;
          break;
        } else if (0 == ch) {
          throw ErrorFactory.create(LogCategory.CORE,
              "Invalid connection string syntax at index [{0}]", position);
        }
        buffer.append(ch);
        break;
      // A second quote is kept as one literal quote. Any other character closes the value, which
      // keeps its inner whitespace, and that character is then checked as the first one after the
      // value.
      case STATE_DOUBLE_QUOTED:
        if ('"' == ch) {
          state = STATE_QUOTED_START;
          buffer.append(ch);
          break;
        }
        pair.value = extractTrimmed(buffer, false);
        state = STATE_SINGLE_QUOTE_END;
        break;
      // Text inside single quotes, handled like the double-quoted states above.
      case STATE_DOUBLE_QUOTE_END:
        if ('\'' == ch) {
          state = STATE_SINGLE_QUOTED;
          break;
        } else if (0 == ch) {
          throw ErrorFactory.create(LogCategory.CORE,
              "Invalid connection string syntax at index [{0}]", position);
        }
        buffer.append(ch);
        break;
      case STATE_SINGLE_QUOTED:
        if ('\'' == ch) {
          state = STATE_DOUBLE_QUOTE_END;
          buffer.append(ch);
          break;
        }
        pair.value = extractTrimmed(buffer, false);
        state = STATE_SINGLE_QUOTE_END;
        break;
      // After a NUL, only whitespace and further NULs are accepted.
      case STATE_AFTER_VALUE:
        if (ch != 0 && !Character.isWhitespace(ch)) {
          throw ErrorFactory.create(LogCategory.CORE,
              "Invalid connection string syntax at index [{0}]", position);
        }
        break;
      case STATE_BRACED:
        if ('}' == ch) {
          state = STATE_BRACE_END;
          break;
        } else if (0 == ch) {
          throw ErrorFactory.create(LogCategory.CORE,
              "Invalid connection string syntax at index [{0}]", position);
        }
        buffer.append(ch);
        break;
      // A doubled '}' is a literal '}'. Any other character closes the braced value, just as with
      // quotes.
      case STATE_BRACE_END:
        if ('}' == ch) {
          state = STATE_BRACED;
          buffer.append(ch);
          break;
        }
        pair.value = extractTrimmed(buffer, false);
        state = STATE_SINGLE_QUOTE_END;
        break;
      // Handles a value that began with '}'. A second '}' opens a braced value; otherwise the '}'
      // is kept and the value continues unquoted, so }x gives }x.
      case STATE_BRACE_ESCAPE:
        if ('}' == ch) {
          state = STATE_BRACED;
          break;
        }
        buffer.append('}');
        state = STATE_VALUE;
        break;
      default:
        throw ErrorFactory.create(LogCategory.CORE,
            "Invalid connection string syntax at index [{0}]", position);
      }
      // For a plain value, the delimiter ends the pair with position left on it. Everything else,
      // whitespace included, is appended and trimmed later.
      if (state == STATE_VALUE) {
        if (delimiter == ch) {
          break;
        }
        buffer.append(ch);
        continue;
      } else if (state == STATE_VALUE_START) {
        if ('\'' == ch) {
          state = STATE_DOUBLE_QUOTE_END;
        } else if ('"' == ch) {
          state = STATE_QUOTED_START;
        } else if (useBraces && '{' == ch) {
          state = STATE_BRACED;
        } else if (useBraces && '}' == ch) {
          state = STATE_BRACE_ESCAPE;
        } else if (delimiter == ch || ch == 0) {
          break;
        } else {
          state = STATE_VALUE;
          buffer.append(ch);
          continue;
        }
        continue;
      } else if ((state == STATE_SINGLE_QUOTE_END || state == STATE_BARE_KEY_END)
          && !Character.isWhitespace(ch)) {
        // This is reached after a closed value or a bare key; whitespace was already let through
        // by the condition above. The delimiter ends the pair, a NUL moves to STATE_AFTER_VALUE,
        // and anything else is an error.
        if (delimiter == ch) {
          break;
        } else if (ch != 0) {
          throw ErrorFactory.create(LogCategory.CORE,
              "Invalid connection string syntax at index [{0}]", position);
        } else {
          state = STATE_AFTER_VALUE;
        }
      }
    }
    // The pair is finished according to the state the loop stopped in, either at the delimiter or
    // at the end of the string.
    switch (state) {
    case STATE_KEY_START:
    case STATE_VALUE_START:
    case STATE_AFTER_VALUE:
      break;
    // Input ended inside a key with no '='. For a;b the second call ends here, with b as a bare
    // key when allowed.
    case STATE_KEY:
      if (allowBareKeys) {
        pair.rawKey = trimEnd(buffer);
        pair.key = StringUtils.normalize(pair.rawKey);
        pair.value = null;
        break;
      }
      throw ErrorFactory.create(LogCategory.CORE,
          "Invalid connection string syntax at index [{0}]", position);
    // Input ended right after '=', so the key is kept and the value stays null.
    case STATE_KEY_END:
      pair.rawKey = trimEnd(buffer);
      pair.key = StringUtils.normalize(pair.rawKey);
      if (pair.key == null || pair.key.length() <= 0) {
        throw ErrorFactory.create(LogCategory.CORE,
            "Invalid connection string syntax at index [{0}]", position);
      }
      break;
    // Unquoted values are trimmed on both ends. One that ends in a quote, such as x=abc', is
    // rejected.
    case STATE_VALUE:
      pair.value = extractTrimmed(buffer, true);
      if (pair.value.length() > 0) {
        char c = pair.value.charAt(pair.value.length() - 1);
        if ('\'' == c || '"' == c) {
          throw ErrorFactory.create(LogCategory.CORE,
              "Invalid connection string syntax at index [{0}]", position);
        }
      }
      break;
    // An opened quote or brace was never closed.
    case STATE_QUOTED_START:
    case STATE_DOUBLE_QUOTE_END:
    case STATE_BRACED:
      throw ErrorFactory.create(LogCategory.CORE,
          "Invalid connection string syntax at index [{0}]", position);
    // Quoted and braced values keep their inner whitespace untrimmed.
    case STATE_DOUBLE_QUOTED:
    case STATE_SINGLE_QUOTED:
    case STATE_SINGLE_QUOTE_END:
    case STATE_BRACE_END:
      pair.value = extractTrimmed(buffer, false);
      break;
    case STATE_BARE_KEY_END:
      pair.value = null;
      break;
    default:
      throw ErrorFactory.create(LogCategory.CORE,
          "Invalid connection string syntax at index [{0}]", position);
    }
    // Steps past the delimiter that ended the pair so the next call starts after it. When the loop
    // ran to the end, position already equals the length and is left alone.
    if (delimiter == ch && position < connectionString.length()) {
      position++;
    }
    return pair;
  }

  /**
   * Cuts only trailing whitespace, so "Pwd  " gives "Pwd".
   */
  private static String trimEnd(StringBuffer buffer) {
    int length;
    for (length = buffer.length(); 0 < length
        && Character.isWhitespace(buffer.charAt(length - 1)); length--) {
    }
    return buffer.substring(0, length);
  }

  /**
   * Trims both ends only when shouldTrim is set. Quoted and braced values pass false to keep their
   * spaces.
   */
  private static String extractTrimmed(StringBuffer buffer, boolean shouldTrim) {
    int length = buffer.length();
    int start = 0;
    if (shouldTrim) {
      for (; start < length && Character.isWhitespace(buffer.charAt(start)); start++) {
      }
      for (; 0 < length
          && Character.isWhitespace(buffer.charAt(length - 1)); length--) {
      }
    }
    return buffer.substring(start, length);
  }

  /**
   * A key must be non-empty, must not start with the delimiter or whitespace, and must not contain
   * a NUL. It is applied to the normalized key.
   */
  private static boolean isValidKeyName(String key, char delimiter) {
    return key != null
        && 0 < key.length()
        && delimiter != key.charAt(0)
        && !Character.isWhitespace(key.charAt(0))
        && -1 == key.indexOf('\0');
  }
}
