/*
 * Moves string and scalar values between Java and caller-supplied native buffers: readString
 * decodes a string, writeString encodes one and fills an optional length indicator, and
 * bindParameter picks a writer by the attribute's type and reuses writeString for string and char
 * values. Each call chooses its codec from the encoding argument, and the constructor's version
 * only changes which invalid-length code readString returns. Failures come back as SqlResult
 * values instead of exceptions, and a null result means success.
 */
package SyviTra;

import java.nio.ByteBuffer;

class ParameterWriter {
  /**
   * writeString and readString compare direction only against INPUT, so any other value takes
   * their output path.
   */
  public static final int INPUT = 1;
  public static final int OUTPUT = 2;

  private int version;
  private Codec ansiCodec;
  private Codec unicodeCodec;

  public ParameterWriter(int version, Codec ansiCodec, Codec unicodeCodec) {
    this.version = version;
    this.ansiCodec = ansiCodec;
    this.unicodeCodec = unicodeCodec;
  }

  public SqlResult readString(
      ByteBuffer buffer,
      int length,
      int direction,
      ValueHolder<String> result,
      int encoding) {
    // Only a non-negative length or -3 reaches the decoder; other negative lengths are rejected,
    // with the error code chosen by version 3 or later versus earlier.
    if (!isValidIndicator(length)) {
      if (version >= 3)
        return OdbcConstants.INVALID_STRING_LENGTH;
      else
        return OdbcConstants.INVALID_STRING_LENGTH_ALT;
    }

    try {
      if (direction == INPUT) {
        result.value = getCodec(encoding).decodeChars(buffer, length);
      } else {
        result.value = getCodec(encoding).decodeChars(buffer, length);
      }

      // A decoding exception becomes MEMORY_READ_ERROR carrying the exception text, and
      // result.value is left unchanged.
      return null;
    } catch (Exception e) {
        return OdbcConstants.MEMORY_READ_ERROR.withMessage(e.toString());
    }
  }

  public SqlResult writeString(
      String value,
      ByteBuffer stringBuffer,
      int stringBufferLength,
      ByteBuffer indicator,
      String cellIndicator,
      int direction,
      int encoding) {

    // At least one target is required; with only an indicator, the length is written and no string
    // bytes are.
    if (stringBuffer == null && indicator == null) {
      return OdbcConstants.NULL_MEMORY_ERROR;
    }

    SqlResult result = null;
    Codec codec = getCodec(encoding);

    // A null value writes no string bytes, but the indicator below still receives -1.
    if (stringBuffer != null && value != null) {
      try {
        // Input copies the whole string and flags truncation only when the codec reports overflow;
        // output first shortens the string in truncate so a terminator fits, then encodes into the
        // byte size it computed.
        if (direction == INPUT) {
          if (codec.encodeInto(
              value,
              0,
              value.length(),
              stringBuffer,
              stringBufferLength).overflow) {
            result = OdbcConstants.STRING_RIGHT_TRUNCATED;
          }
        } else {
          ValueHolder<String> holder = new ValueHolder<String>(value);
          ValueHolder<Integer> size = new ValueHolder<Integer>();

          // Example: value "abcdefg", stringBufferLength 5, terminator size 2 gives holder "abcd",
          // size (4 + 1) * 2 = 10 and STRING_RIGHT_TRUNCATED.
          result = truncate(holder, stringBufferLength, codec.getTerminatorSize(), size);
          if (codec.encodeInto(
              holder.value,
              0,
              holder.value.length(),
              stringBuffer,
              size.value).overflow) {
            result = OdbcConstants.STRING_RIGHT_TRUNCATED;
          }
        }
      } catch (Exception e) {
          // An encoding failure returns at once, so the indicator is not written for that call.
          return OdbcConstants.INVALID_ATTRIBUTE_VALUE.withMessage(e.toString());
      }
    }

    if (indicator != null) {
      int indicatorValue;
      // Input reports the encoded byte count, output the character count of the untruncated value,
      // and a null value gives -1 in both.
      if (direction == INPUT) {
        indicatorValue = value == null ? -1 : codec.measureBytes(value);
      } else {
        indicatorValue = value == null ? -1 : value.length();
      }

      // The indicator is written as a native short or int only when cellIndicator names one of
      // them; any other setting leaves it untouched.
      if (OptionUtils.isEqual("short", cellIndicator)) {
        Codec.writeNativeShort((short)indicatorValue, indicator, 0);
      } else if (OptionUtils.isEqual("int", cellIndicator)) {
        Codec.writeNativeInt((int)indicatorValue, indicator, 0);
      }
    }

    return result;
  }

  public SqlResult bindParameter(
      AttributeValue parameter,
      ByteBuffer buffer,
      int cellLength,
      ByteBuffer indicator,
      String cellIndicator,
      int encoding) {

    // String and char values may have a null buffer because writeString handles that case itself;
    // every other type needs a buffer.
    if (parameter != null) {
      if (parameter.type != AttributeType.AVT_String && parameter.type != AttributeType.AVT_Char && buffer == null)
        return OdbcConstants.NULL_MEMORY_ERROR;

      try {
        switch (parameter.type) {
          case AVT_Short:
            // Here the indicator gets the value's byte width, written as an int only for "int" and
            // as a short for any other setting, including null.
            if (indicator != null) {
              if (OptionUtils.isEqual("int", cellIndicator)) {
                Codec.writeNativeInt(2, indicator, 0);
              } else {
                Codec.writeNativeShort((short)2, indicator, 0);
              }
            }
            Codec.writeNativeShort(((Short) parameter.value).shortValue(), buffer, 0);
            break;
          case AVT_Long: {
            if (indicator != null) {
              if (OptionUtils.isEqual("int", cellIndicator)) {
                Codec.writeNativeInt(4, indicator, 0);
              } else {
                Codec.writeNativeShort((short)4, indicator, 0);
              }
            }
            Codec.writeNativeInt(((Integer) parameter.value).intValue(), buffer, 0);
            break;
          }
          case AVT_String:
            return writeString((String)parameter.value, buffer, cellLength, indicator, cellIndicator, INPUT, encoding);
          case AVT_Char:
            String value = (String)parameter.value;
            // A char must be non-null and at most one character long, so an empty string is still
            // accepted.
            if (value == null || value.length() > 1)
              return OdbcConstants.INVALID_ATTRIBUTE_VALUE;

            return writeString(value, buffer, cellLength, indicator, cellIndicator, INPUT, encoding);
          case AVT_Pointer:
            if (indicator != null) {
              if (OptionUtils.isEqual("int", cellIndicator)) {
                Codec.writeNativeInt(OdbcInitOptions.instance.wordSize, indicator, 0);
              } else {
                Codec.writeNativeShort((short)OdbcInitOptions.instance.wordSize, indicator, 0);
              }
            }

            // A null pointer writes 0; with an 8-byte word size the full long is written,
            // otherwise the int cast keeps only the low 32 bits.
            long pointerValue = parameter.value == null ? 0 : ((Long)parameter.value).longValue();
            if (8 == OdbcInitOptions.instance.wordSize)
              Codec.writeNativeLong(pointerValue, buffer, 0);
            else
              Codec.writeNativeInt((int)(pointerValue & ~0L), buffer, 0);
          break;
          default:
            return OdbcConstants.UNKNOWN_TYPE;
        }
      } catch (Exception e) {
          // A value of the wrong Java type fails its cast here, and that failure, like any buffer
          // write error, becomes MEMORY_WRITE_ERROR.
          return OdbcConstants.MEMORY_WRITE_ERROR.withMessage(e.toString());
      }
    } else {
      return OdbcConstants.INVALID_ATTRIBUTE_VALUE;
    }

    return null;
  }

  /**
   * Keeps at most cellLength - 1 characters so one slot is left for the terminator, and reports
   * the byte size as (kept characters + 1) * elementSize. With cellLength 0 even an empty string
   * satisfies 0 > -1, so the result is "" with STRING_RIGHT_TRUNCATED.
   */
  private SqlResult truncate(ValueHolder<String> value, int cellLength, int elementSize, ValueHolder<Integer> actualSize) {
    SqlResult result = null;
    String holder = value.value;

    if (holder.length() > cellLength - 1) {
      holder = cellLength <= 0 ? "" : holder.substring(0, cellLength - 1);
      result = OdbcConstants.STRING_RIGHT_TRUNCATED;
    }
    value.value = holder;
    actualSize.value = (holder.length() + 1) * elementSize;
    return result;
  }

  // Non-negative lengths and -3 are accepted.
  private boolean isValidIndicator(long value) {
    return (value >= 0 || value == -3);
  }

  /**
   * Encoding 0 selects the ANSI codec; every other value selects the Unicode codec.
   */
  private Codec getCodec(int encoding) {
    if (encoding == 0)
      return ansiCodec;
    return unicodeCodec;
  }
}
