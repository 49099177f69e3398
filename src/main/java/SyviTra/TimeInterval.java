/*
 * Holds a signed duration as a total of seconds plus nanoseconds, and the constructor gives both
 * the same sign. Day, hour, minute and second fields are derived from that total with Java's
 * truncating division, so a negative interval yields negative fields. The add methods delegate to
 * inherited helpers, format prints the sign and then zero-padded fields, and compare orders
 * intervals by seconds and then by nanos.
 */
package SyviTra;

import java.sql.Time;
import java.util.TimeZone;

/**
* A time interval value.
*/
class TimeInterval extends TimeValue {
  // The duration is kept as a total number of seconds plus nanoseconds
  private int seconds;
  private int nanos;

  protected TimeInterval(boolean negative, int d, int h, int m, int s, int n) {
    // Example: d=1, h=2, m=3, s=4 gives 86400 + 7200 + 180 + 4 = 93784 seconds.
    seconds = d * 24 * 3600 + h * 3600 + m * 60 + s;
    nanos = n;
    if (negative) {
      seconds = -seconds;
      nanos = -nanos;
    }
  }

  private TimeInterval(int seconds, int nanos) {
    this.seconds = seconds;
    this.nanos = nanos;
  }

  @Override
  public int getDays() {
    // Tracing 93784: days 1, hours 26 % 24 = 2, minutes 1563 % 60 = 3, seconds 4.
    return seconds / 24 / 3600;
  }

  @Override
  public int getHours() {
    return seconds / 3600 % 24;
  }

  @Override
  public int getMinutes() {
    return seconds / 60 % 60;
  }

  @Override
  public int getSeconds() {
    return seconds % 60;
  }

  @Override
  public int getMilliseconds() {
    return nanos / 1000000;
  }

  @Override
  public long getNanos() {
    return nanos;
  }

  @Override
  public Time toTime() {
    // The result is shifted by the default zone's raw offset, so the Time shows the interval as a
    // local wall-clock value. The arithmetic is done in long so that long spans keep their value.
    long ddMM = seconds * 1000L + nanos / 1000000 - TimeZone.getDefault().getRawOffset();

    return new Time(ddMM);
  }

  @Override
  public void addDays(int delta) {
    seconds = plusDays(seconds, delta);
  }

  @Override
  public void addHours(int delta) {
    seconds = plusHours(seconds, delta);
  }

  @Override
  public void addMinutes(int delta) {
    seconds = plusMinutes(seconds, delta);
  }

  @Override
  public void addSeconds(int delta) {
    final int ints[] = plusSeconds(seconds, nanos, delta);
    seconds = ints[0];
    nanos = ints[1];
  }

  @Override
  public TimeValue copy() {
    return new TimeInterval(seconds, nanos);
  }

  @Override
  public String format(FormatOptions f) {
    final StringBuilder buf = new StringBuilder(23);
    int h = 0;
    int m = 0;
    int s = 0;

    final int secs = Math.abs(seconds);

    // Consider the sign
    if (seconds < 0) {
      buf.append("-");
    }

    // Flag bit 1 splits off days, so 93784 prints as "1", the separator, then "02:03:04"; without
    // it, hours run past 23 and the output is "26:03:04".
    if ((f.flags & 1) != 0) {
      final int d = secs / 24 / 3600;
      h = secs / 3600 % 24;
      buf.append(d).append(f.daySeparator);
    } else {
      h = secs / 3600;
    }
    m = secs / 60 % 60;
    s = secs % 60;

    buf
      .append(h < 10 ? "0" : "").append(h)
      .append(m < 10 ? ":0" : ":").append(m)
      .append(s < 10 ? ":0" : ":").append(s);

    // The fraction uses the absolute nanos because the sign has already been printed, and it is
    // omitted when nanos is zero.
    final int n = Math.abs(nanos);
    if (n > 0) {
      appendFraction(buf, n);
    }

    return buf.toString();
  }

  @Override
  public int hashCode() {
    return seconds ^ nanos;
  }

  @Override
  public int compare(TimeValue d) {
    if (d instanceof TimeInterval) {
      if (seconds > ((TimeInterval) d).seconds) {
        return 1;
      }

      if (seconds < ((TimeInterval) d).seconds) {
        return -1;
      }

      // Equal seconds fall back to nanos; values that are not intervals go to the base comparison.
      int result = nanos - ((TimeInterval) d).nanos;
      if (result > 0) {
        return 1;
      }

      if (result < 0) {
        return -1;
      }

      return 0;
    }

    return super.compare(d);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Returning copy() means this override never throws CloneNotSupportedException.
    return copy();
  }
}
