/*
 * Static helpers that render ByteBuffers as hex, turn them into arrays, make them contiguous or
 * copy them, and hash primitives. Each buffer helper reads from position to limit without moving
 * the caller's buffer position. Apart from duplicate, they go through array(), so they need an
 * array-backed buffer.
 */
package SyviTra;

import java.util.List;

/**
 * Static helpers for hex dumps, copies and hashes of java.nio.ByteBuffer and byte array data; not
 * instantiable.
 */
public class ByteUtil
{

  /**
   * Prevent instantiate of utility class.
   */
  private ByteUtil()
  {
  }

  /**
   * Output looks like "[0A FF, 01]", with one truncated dump per buffer.
   */
  public static void appendList(List<java.nio.ByteBuffer> params, StringBuilder sb)
  {
    sb.append("[");
    boolean first = true;
    for (java.nio.ByteBuffer bc: params)
    {
      if (first)
      {
        first = false;
      }
      else
      {
        sb.append(", ");
      }

      appendHexDump(bc, sb);
    }
    sb.append("]");
  }

  public static void appendHexDump(java.nio.ByteBuffer bc, StringBuilder sb)
  {
    final int maxLen = 128;
    byte[] bytes = bc.array();
    int begin = bc.arrayOffset() + bc.position();
    int end = bc.arrayOffset() + bc.limit();
    int max = end;
    // The dump is capped at 128 bytes. A 200-byte buffer prints 128 bytes and then "...".
    if (end - begin > maxLen)
    {
      max = begin + maxLen;
    }

    for (int i = begin; i < max; i++)
    {
      if (i > begin)
      {
        sb.append(" ");
      }
      sb.append(toHex(bytes[i]));
    }

    if (end != max)
    {
      sb.append("...");
    }
  }

  public static String toHex(byte b)
  {
    // OR-ing in 0x100 always gives three hex digits, and the 0x1ff mask drops sign extension. For
    // b=-1 this gives 0x1ff, then "1FF", then "FF". For b=10 it gives "10A", then "0A".
    return Integer.toHexString((b | 0x100) & 0x1ff).toUpperCase().substring(1);
  }

  /**
   * Returns the content of the given java.nio.ByteBuffer as a byte array.
   *
   * @param bc java.nio.ByteBuffer to read.
   * @return The backing array if the container is contiguous, otherwise a copy.
   */
  public static byte[] toByteArray(java.nio.ByteBuffer bc)
  {
    if (isContiguous(bc))
    {
      // This is the live backing array, not a copy, so writes to it change the buffer.
      return bc.array();
    }

    byte[] bytes = new byte[bc.remaining()];
    copyTo(bc, bytes, 0);
    return bytes;
  }

  public static boolean isContiguous(java.nio.ByteBuffer bc)
  {
    // All four checks must hold, so the backing array contains exactly the visible content and
    // nothing else.
    return bc.hasArray() &&
      bc.position() == 0 &&
      bc.arrayOffset() == 0 &&
      bc.remaining() == bc.capacity();
  }

  /**
   * The caller must make sure that buffer has remaining() bytes free from offset on.
   */
  public static int copyTo(java.nio.ByteBuffer bc, byte[] buffer, int offset)
  {
    int len = bc.remaining();
    System.arraycopy(bc.array(), bc.arrayOffset() + bc.position(), buffer, offset, len);
    return len;
  }

  public static java.nio.ByteBuffer asContiguous(java.nio.ByteBuffer bc)
  {
    if (bc == null)
    {
      return null;
    }

    if (isContiguous(bc))
    {
      return bc;
    }

    return java.nio.ByteBuffer.wrap(toByteArray(bc));
  }

  public static java.nio.ByteBuffer duplicate(java.nio.ByteBuffer bc)
  {
    if (bc == null)
    {
      return null;
    }

    java.nio.ByteBuffer dup = java.nio.ByteBuffer.wrap(new byte[bc.remaining()]);
    if (bc.hasArray())
    {
      System.arraycopy(bc.array(), bc.arrayOffset() + bc.position(), dup.array(), 0,  bc.remaining());
    }
    else
    {
      // For direct buffers, a duplicate is read so that the source's position stays unchanged.
      bc.duplicate().get(dup.array());
    }
    return dup;
  }

  public static byte[] copyOf(byte[] data)
  {
    if (data == null)
    {
      return null;
    }

    byte[] copy = new byte[data.length];
    System.arraycopy(data, 0, copy, 0, data.length);
    return copy;
  }

  public static int hashLong(long x)
  {
    // Folds the high and low halves together. For example, 1L<<32 hashes to 127.
    return ((int) (x >>> 32)) * 127 + ((int) x);
  }

  public static int hashDouble(double x)
  {
    // Raw bits keep -0.0 apart from 0.0, and keep different NaN payloads apart.
    return hashLong(Double.doubleToRawLongBits(x));
  }
}
