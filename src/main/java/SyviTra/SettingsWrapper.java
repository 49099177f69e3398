/*
 * Wraps a PropertyStore of connection settings and turns every checked ParseException from its
 * setters and lifecycle calls into an unchecked DigestRuntimeException. The constructor fills in
 * defaults while the store's initializing flag is set, and any parse failure during that step is
 * dropped. Getters pass through unwrapped. As a Loggable, the wrapper forwards log, detailed and
 * warning messages to an optional SettingsLogSink and discards them while no sink is set.
 */
package SyviTra;

public class SettingsWrapper implements Loggable {
  private PropertyStore properties = null;
  private SettingsLogSink logger = null;

  public SettingsWrapper() {
    // Both shorter constructors delegate to the full one with null for the missing sink and outer
    // object.
    this((SettingsLogSink)null, (Object)null);
  }

  public SettingsWrapper(SettingsLogSink logger) {
    this(logger, (Object)null);
  }

  public SettingsWrapper(SettingsLogSink logger, Object outer) {
    this.logger = logger;

    try {
      // The store receives this wrapper and, when outer is null, this wrapper again as its second
      // argument, so both arguments are never null.
      this.properties = new PropertyStore(this, outer != null ? outer : this);
      // The flag stays true only while the defaults below are applied and is reset after the try
      // block, whether or not a default failed.
      this.properties.initializing = true;
      this.properties.setEnabled(false);
      this.properties.setCatalog("");
      this.properties.setTimeout(88);
      this.properties.setSchema("");
      this.properties.setHost("");
      this.properties.setUser("");
      this.properties.setPort(60);
      this.properties.setPassword("");
      this.properties.setReadOnly(false);
    } catch (ParseException e) {
      // Errors while applying the defaults are ignored.
    }

    this.properties.initializing = false;
  }

  /**
   * The sink can be replaced or cleared at any time, and later forwarded messages go to the new
   * sink or are dropped.
   */
  public void setLogger(SettingsLogSink logger) {
    this.logger = logger;
  }

  public byte[] getData() {
    return this.properties.getData();
  }

  public String getCatalog() {
    return this.properties.getCatalog();
  }

  /**
   * Each setter and lifecycle method below follows one pattern: it calls the store and rethrows a
   * ParseException as a DigestRuntimeException, so callers need no checked-exception handling.
   */
  public void setCatalog(String value) {
    try {
      this.properties.setCatalog(value);
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public int getTimeout() {
    return this.properties.getTimeout();
  }

  public void setTimeout(int value) {
    try {
      this.properties.setTimeout(value);
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public String getSchema() {
    return this.properties.getSchema();
  }

  public void setSchema(String value) {
    try {
      this.properties.setSchema(value);
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public String getHost() {
    return this.properties.getHost();
  }

  public void setHost(String value) {
    try {
      this.properties.setHost(value);
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public String getUser() {
    return this.properties.getUser();
  }

  public void setUser(String value) {
    try {
      this.properties.setUser(value);
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public int getPort() {
    return this.properties.getPort();
  }

  public void setPort(int value) {
    try {
      this.properties.setPort(value);
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public String getPassword() {
    return this.properties.getPassword();
  }

  public void setPassword(String value) {
    try {
      this.properties.setPassword(value);
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public boolean isReadOnly() {
    return this.properties.isReadOnly();
  }

  public void setReadOnly(boolean value) {
    try {
      this.properties.setReadOnly(value);
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public void clearState() {
    try {
      this.properties.clearState();
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public String formatValue(String value) {
    try {
      return this.properties.formatValue(value);
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public void flush() {
    try {
      this.properties.flush();
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public void finish() {
    try {
      this.properties.finish();
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public void refresh() {
    try {
      this.properties.refresh();
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  public void release() {
    try {
      // Only release checks for a missing store, and it becomes a no-op in that case.
      if (this.properties != null) {
        this.properties.release();
      }
    } catch (ParseException e) {
      throw new DigestRuntimeException(e);
    }
  }

  @Override
  public void forwardLog(int level, String text) {
    // Each forward method silently drops the message when no sink is set rather than failing.
    if (this.logger != null) {
      this.logger.log(level, text);
    }

  }

  @Override
  public void forwardLogDetailed(int level, String text, String details) {
    if (this.logger != null) {
      this.logger.logDetailed(level, text, details);
    }

  }

  @Override
  public void forwardWarning(int level, String text) {
    if (this.logger != null) {
      this.logger.logWarning(level, text);
    }

  }
}
