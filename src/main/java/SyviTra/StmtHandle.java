/*
 * Copies one column value of the current source row into a caller-owned native buffer, picking a
 * fixed-width or variable-length write from the target type code, then stores the byte count (or
 * -1 for null) in an optional indicator slot. writeColumnValue fetches the value through
 * convertValue. When the boxed type is not the one a branch writes, it converts the value with
 * connectionContext, and an OffheapWriter kept on the column's ird descriptor writes the result.
 * Because that writer persists between calls, character and binary data longer than commandLength
 * can be drained over repeated calls: each call continues the pending copy, and NO_DATA comes back
 * once the writer reports completion. Every address is base plus rowOffset plus a per-row stride,
 * so one method serves both column-wise and row-wise layouts.
 */
package SyviTra;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.UUID;

/**
 * Statement handle whose locale and conversion context decide how column values are turned into
 * native buffer contents.
 */
public class StmtHandle extends Handle
{
  //---------------------------------------------------------------------
  private ConnHandle connection;
  private Cursor bookmarks;
  /**
   * When non-null, character targets are first formatted by formatValue with this locale, and
   * binary targets pass it to toBytes; when null, character values come straight from
   * convertValue.
   */
  private Locale locale;
  /**
   * Fallback converter, used whenever convertValue returns a boxed type other than the one the
   * chosen branch writes.
   */
  private ValueBuffer connectionContext;
  //---------------------------------------------------------------------

  //---------------------------------------------------------------------
  //
  //  writeColumnValue()
  //
  //---------------------------------------------------------------------

  private Status writeColumnValue(
      RowSource rowSource, 
      int columnNumber,
      int cType,
      int rowNumber,
      long structSize,
      long rowOffset,
      long targetValue,
      long commandLength,
      long indicatorValue,
      ColumnDescriptor arrayBind,
      ColumnDescriptor ird, 
      StringBuilder log)
  {
    // Validation runs before any writer is created or attached to ird, so a call rejected here
    // leaves no converter state behind for the column.
    if (null == rowSource)
      return ErrorUtil.INVALID_CURSOR_STATE;

    // Column numbers are 1-based, so the upper bound is inclusive.
    if ((columnNumber < 0) || (columnNumber > rowSource.getRowCount()))
      return ErrorUtil.INVALID_DESCRIPTOR_INDEX_ALT;

    // Column 0 is refused with the same status as an out-of-range index.
    if (columnNumber == 0)
      return ErrorUtil.INVALID_DESCRIPTOR_INDEX_ALT;

    // A zero target address leaves nowhere to put the value, so nothing is written, not even the
    // indicator.
    if (0L == targetValue)
      return ErrorUtil.NULL_POINTER_USE;

    // These stay null unless the -99 branch below fills them from arrayBind; while both are null
    // the decimal branch never rounds.
    Short decimalDigits = null;
    Short scale         = null;

    // A writer already stored on ird means an earlier call for this column has begun a write, and
    // its state decides whether this call resumes or reports NO_DATA.
    OffheapWriter converter = ird.getConverter();
    
    // Turns the 1-based column number into the 0-based ordinal the row source reads; for example,
    // column 3 reads ordinal 2.
    int ordinal = columnNumber - 1;
    int targetType = cType;
    // -99 takes the target type from arrayBind, which also supplies the digit and scale limits
    // used by the decimal branch.
    if (targetType == -99)
    {
      targetType = arrayBind.typeCode;
      decimalDigits = arrayBind.getDecimalDigits();
      scale = arrayBind.signed;
    }
    else if (targetType == 99)
    {
      // 99 derives the target type from the column's own ird type code through
      // NumberUtils.checkPrecisionAndScale; the result is narrowed to short before it selects a
      // branch.
      targetType = (short)NumberUtils.checkPrecisionAndScale(
          2, ird.typeCode, 0);
    }
    
    boolean partialCopy;
    // First call for this column: build a writer whose text encoding matches the target type, so
    // string branches encode with the right character set.
    if (null == converter)
    {
      String encoding;
      if (NumberUtils.isNationalCharType(targetType))
      {
        // National character targets use the application encoding held by the descriptor found
        // from this handle.
        encoding = this.findDescriptor().getAppEncoding();
      }
      else if (NumberUtils.isCharType(targetType))
      {
        encoding = DefaultsProvider.getDefaultEncoding();
      }
      else
      {
        // binary (guid, byte, bytea, bittype)
        encoding = "ASCII";
      }
      // Every branch writes through this object, so non-text targets still need one even though
      // only the string writes use the encoding.
      converter = new OffheapWriter(
          this.jniEnv, 
          encoding);

      // Storing the writer on ird is what lets a later call for the same column see isComplete or
      // isPartial and continue from there.
      ird.setConverter(converter);
      // A new writer has nothing pending, so this call always converts the value from the start.
      partialCopy = false;
    }
    else 
    {
      // Everything for this column has already been delivered; NO_DATA is returned without
      // touching the target or the indicator.
      if (converter.isComplete())
        return ErrorUtil.NO_DATA;

      // True while an earlier character or binary copy left bytes undelivered; only those two
      // branches read it.
      partialCopy = converter.isPartial();
    }

    // Value later stored in the indicator: a byte count on success, -1 to mark null, and 0 beside
    // a failure status.
    int dataLength;
    // Stays null on full success; branches put a warning or error status here before breaking out
    // of the switch.
    Status result = null;

    // unsafe value reading is switched off
    final boolean rowSourceIsUnsafe = false;
    // Each case follows the same steps: fetch through convertValue, log, return -1 for null,
    // convert a wrong boxed type, then write at the row's address.
    switch (targetType)
    {
    // All three codes are written as a single byte, with convertValue asked for code -6.
    case -6: // targetBuffer[sourceRows].tinyint
    case -26:
    case -28:
      {
        Object value;
        try
        {
          // A failed fetch becomes GENERAL_ERROR carrying the exception text, with dataLength 0,
          // and break skips the write.
          value = this.convertValue(rowSource, ordinal, -6);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        // Logging happens only when the caller passed a builder; the null value is shown as
        // <NULL>.
        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
          value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          // -1 is the null marker stored in the indicator; without an indicator address the call
          // ends in INDICATOR_REQUIRED below.
          dataLength = -1; // null
          break;
        }

        // A different boxed type is logged and then converted through connectionContext; if that
        // conversion throws, the case ends like a failed fetch.
        if (!(value instanceof Byte))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                "Byte value, ");

          try 
          {
            value = this.connectionContext.toByte(value, (byte)0);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        // The address is targetValue + rowOffset + stride * rowNumber, with stride structSize for
        // row-wise binding or the element width otherwise; for example, base 4096, rowOffset 0,
        // structSize 0 and row 3 give 4096 + 1*3 = 4099, while structSize 24 gives 4096 + 72 =
        // 4168.
        dataLength = 1;
        converter.putByte(
            (byte)value,
            (targetValue + rowOffset) +
              (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // Wide and narrow character targets share one path; the encoding picked when the writer was
    // created decides how the string becomes bytes.
    case -8: // targetBuffer[sourceRows].wchar
    case 1:  // targetBuffer[sourceRows].char
      {
        Object value;
        // Resuming a truncated read: the next portion of the pending bytes, at most commandLength,
        // is copied without fetching the value again, and STRING_RIGHT_TRUNCATED repeats while the
        // writer stays partial.
        if (partialCopy)
        {
          // For column-wise binding the buffer length is the stride; for example, commandLength 64
          // and row 2 write at targetValue + rowOffset + 128.
          dataLength = converter.copyPending(
                (targetValue + rowOffset) +
                    (
                      ((structSize == 0) ? commandLength : structSize) * 
                          rowNumber
                    ),
                (int)commandLength);
          result = (converter.isPartial()) ? ErrorUtil.STRING_RIGHT_TRUNCATED : null;
          break;
        }

        if (rowSourceIsUnsafe)
        {
          UnsafeRowSource.ValueSlot slot = new UnsafeRowSource.ValueSlot();
          boolean success;
          try
          {
            success = ((UnsafeRowSource)rowSource).readInto(ordinal, slot);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.INVALID_DESCRIPTOR_INDEX_ALT.withMessage(e.toString());
            break;
          }

          if (!success)
          {
            dataLength = 0;
            result = ErrorUtil.INVALID_DESCRIPTOR_INDEX_ALT.withMessage("Unknown error in unsafe value reading.");
            break;
          }

          if (log != null)
          {
            if (slot == null)
            {
              log.append("targetValue: <NULL>, ");
            }
            else
            {
              log.append(formatMessage("targetValue: {0}, ",
                  Handle.formatBuffer(
                      ByteBuffer.wrap(slot.bytes), 
                      slot.offset,
                      slot.length)));
            }
          }

          if (slot == null)
          {
            dataLength = -1; // null
            break;
          }

          try
          {
          dataLength = 0;
          result = (converter.isPartial()) ? ErrorUtil.STRING_RIGHT_TRUNCATED : null;
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          }
          break;
        }

        try 
        {
          // Without a locale, the text comes straight from convertValue with code 12.
          if (locale == null)
          {
            value = this.convertValue(
                rowSource, ordinal, 12);
          }
          else
          {
            ValueHolder result2 = new ValueHolder();

            // With a locale, formatValue gets the raw object and the column's source type code; if
            // it returns false, the locale-free convertValue path is used instead.
            if (formatValue(
                  rowSource.getObject(ordinal),
                  ird.typeCode,
                  locale,
                  result2))
            {
              value = result2.value;
            }
            else
            {
              value = this.convertValue(
                  rowSource, ordinal, 12);
            }
          }
        }
        catch (Exception e)
        {
          // Exceptions from either formatting route end the case with GENERAL_ERROR and no write.
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (log != null)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (value == null)
        {
          dataLength = -1; // null
          break;
        }

        // Unlike the numeric branches, a non-String result is not converted; it fails the call
        // with GENERAL_ERROR.
        if (!(value instanceof String))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "String value, ");

          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(
              "Data source doesn't return String value.");
          break;
        }

        try
        {
        // putEncodedString writes at most commandLength bytes and returns the length stored in the
        // indicator; if the text did not fit, the writer stays partial, STRING_RIGHT_TRUNCATED is
        // returned, and the next call continues through copyPending.
        dataLength = converter.putEncodedString((String)value, 
            (targetValue + rowOffset) +
              (((structSize == 0) ? commandLength : structSize) * rowNumber),
          (int)commandLength);
        result = (converter.isPartial()) ? ErrorUtil.STRING_RIGHT_TRUNCATED : null;
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
        }
      }
      break;
    // Three codes share the 2-byte short write, with convertValue asked for code 5.
    case -15: // targetBuffer[sourceRows].unsigned_short
    case -17:
    case 5:
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 5);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof Short))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                       "Short value, ");

          try 
          {
            // A failed conversion ends the case before anything is written, leaving dataLength 0.
            value = this.connectionContext.toShort(value, (short)0);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        // With structSize 0 the stride is 2; for example, row 4 lands at targetValue + rowOffset +
        // 8.
        dataLength = 2; // sizeof(short)
        converter.putShort(
          ((Short)value).shortValue(),
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      }
      break;
    // Three codes share the 4-byte int write, with convertValue asked for code 4.
    case -16: // targetBuffer[sourceRows].unsigned_long
    case -18:
    case 4:
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 4);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof Integer))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                "Integer value, ");

          try 
          {
            value = this.connectionContext.toInt(value, 0);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        // With structSize 0 the stride is 4; for example, row 5 lands at targetValue + rowOffset +
        // 20.
        dataLength = 4; // sizeof(int)
        converter.putInt(
          ((Integer)value).intValue(),
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      }
      break;
    // Both codes take the 8-byte long write, with convertValue asked for code -5.
    case -25: // targetBuffer[sourceRows].bigint
    case -27: 
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, -5);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof Long))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                       "Long value, ");

          try 
          {
            value = this.connectionContext.toLong(value, 0L);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        // With structSize 0 the stride is 8; for example, row 2 lands at targetValue + rowOffset +
        // 16.
        dataLength = 8; // sizeof(long)
        converter.putLong(
          ((Long)value).longValue(),
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      }
      break;
    // The bit target takes a Boolean from convertValue code 16 and writes it as one byte.
    case -7: // targetBuffer[sourceRows].bit
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 16);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof Boolean))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                       "bool value, ");

          try
          {
          value = this.connectionContext.toBoolean(value, false);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        dataLength = 1;
        converter.putBoolean(
          ((Boolean)value).booleanValue(),
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      }
      break;
    // A GUID may arrive as a UUID, a 16-byte array or 36-character text; anything else goes
    // through toUuid before the shape checks below.
    case -11: // targetBuffer[sourceRows].guid
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 66647); // GUID
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }
        
        // Byte arrays are logged as hex, since their toString would not show their contents.
        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value instanceof byte[] ? 
                StringUtils.toHexString((byte[])value) :
                value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof UUID) &&
            !(value instanceof byte[]) && 
            !(value instanceof String))
        {
          if (null != log)
            log.append
              ("Internal error: data source doesn't return GUID value, ");

          try 
          {
            value = this.connectionContext.toUuid(value);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        // Each of the three forms uses a fixed 16-byte stride when structSize is 0, matching
        // dataLength.
        if (value instanceof UUID)
        {
          converter.putUuid(
            (UUID) value,
            (targetValue + rowOffset) +
              (((structSize == 0) ? 
                 16 : structSize) * rowNumber)
          );
        }
        else if (value instanceof byte[])
        {
          // Only exactly 16 bytes are accepted; a 15- or 17-byte array fails with its hex form in
          // the message, and nothing is written.
          if (((byte[])value).length != 16)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage
              (StringUtils.formatText("Unable to cast [{0}] to a GUID.", 
              false, new Object[] 
                { StringUtils.toHexString((byte[])value)}));
            break;
          }

            converter.putUuidBytes((byte[])value,
            (targetValue + rowOffset) +
              (((structSize == 0) ? 
                 16 : structSize) * rowNumber)
          );
        }
        else
        {
          // Only the length is checked here; problems with the text's content surface from
          // putUuidText and are caught below.
          if (((String)value).length() != 36)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage
              (StringUtils.formatText("Unable to cast [{0}] to a GUID.", 
              false, new Object[] { value.toString() }));
            break;
          }

          try 
          {
            converter.putUuidText((String)value,
              (targetValue + rowOffset) +
                (((structSize == 0) ? 
                   16 : structSize) * rowNumber)
            );
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        // Set only after a successful write; every failure path above breaks out with dataLength
        // 0.
        dataLength = 16; // sizeof(SQLGUID)
      }
      break;
    // Binary data follows the same resumable pattern as character data, delivered in portions of
    // at most commandLength bytes.
    case -2: // targetBuffer[sourceRows].binary
      {
        Object value;
        if (partialCopy)
        {
          // Stride is commandLength for column-wise binding, as in the character branch.
          dataLength = converter.copyPending(
                (targetValue + rowOffset) +
                    (
                      ((structSize == 0) ? commandLength : structSize) * 
                          rowNumber
                    ),
                (int)commandLength);
          result = (converter.isPartial()) ? ErrorUtil.STRING_RIGHT_TRUNCATED : null;
          break;
        }

        try 
        {
          final ValueHolder result2 = new ValueHolder();

          // toBytes is tried first with the raw object, the column's source type code and the
          // locale; when it returns false, convertValue with code -2 supplies the bytes.
          if (toBytes(
                rowSource.getObject(ordinal),
                ird.typeCode,
                locale,
                result2))
          {
            value = result2.value;
          }
          else
          {
            value = this.convertValue(
                rowSource, ordinal, -2);
          }
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        // Byte arrays are logged in full through formatBuffer; any other object falls back to its
        // toString.
        if (log != null)
        {
          if (value == null)
            log.append("targetValue: <NULL>");
          else if (value instanceof byte[])
            log.append(formatMessage("targetValue: {0}, ",
                Handle.formatBuffer(ByteBuffer.wrap((byte[])value), 
                0, ((byte[])value).length)));
          else
            log.append(formatMessage("targetValue: {0}, ",
              value.toString()));
        }

        if (value == null)
        {
          dataLength = -1; // null
          break;
        }

        // A non-byte[] result is not converted; it fails with GENERAL_ERROR and no write.
        if (!(value instanceof byte[]))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "byte[] value, ");

          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(
              "Data source doesn't return byte[] value.");
          break;
        }

        try
        {
        // putByteArray writes at most commandLength bytes; for example, a 100-byte value with
        // commandLength 40 writes the first 40, returns STRING_RIGHT_TRUNCATED, and later calls
        // continue through copyPending while the writer reports partial.
        dataLength = converter.putByteArray(
            (byte[])value,
            (targetValue + rowOffset) +
              (((structSize == 0) ? commandLength : structSize) * rowNumber),
          (int)commandLength);
        result = (converter.isPartial()) ? ErrorUtil.STRING_RIGHT_TRUNCATED : null;
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
        }
      }
      break;
    // Numeric values are fetched as BigDecimal and may be rounded to the limits taken from
    // arrayBind before the write.
    case 2: // targetBuffer[sourceRows].decimal
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 2);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        // A non-BigDecimal result goes through toBigDecimal; a thrown exception ends the case
        // without a write.
        if (!(value instanceof BigDecimal))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Decimal value, ");

          try 
          {
            value = this.connectionContext.toBigDecimal(
                value, (BigDecimal)null); 
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        BigDecimal number = (BigDecimal)value;
        BigDecimal rounded = number;
        // Rounding happens only when limits were supplied and the value exceeds one of them; for
        // example, 123.456 has precision 6 and scale 3, so decimalDigits 5 or scale 2 triggers it.
        if ((decimalDigits != null && 
                decimalDigits.shortValue() < number.precision()) || 
            (scale != null && 
                scale.shortValue() < number.scale()))
        {
          // DecimalRounder gets the unscaled digits of the magnitude (123456 for -123.456), the
          // negated scale limit, and the sign as a separate flag.
          DecimalRounder d = new DecimalRounder(
              number.abs().unscaledValue().toString(),
              -scale.shortValue(),
              number.signum() >= 0);
          rounded = d.withScale(decimalDigits.shortValue());
          // The truncation status is set only if rounding dropped fraction digits; the rounded
          // value is still written below either way.
          if (rounded.scale() < number.scale())
            result = ErrorUtil.FRACTIONAL_TRUNCATION;
        }
        // 19 bytes per value, also used as the stride when structSize is 0.
        dataLength = 19; // sizeof(SQL_NUMERIC_STRUCT)
        converter.putDecimal(
          rounded,
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // The real target asks convertValue for code 6, needs a Float, and writes 4 bytes.
    case 7: // targetBuffer[sourceRows].real
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 6);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof Float))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Float value, ");

          try 
          {
            // A failed conversion ends the case before anything is written.
            value = this.connectionContext.toFloat(value, 0.0f);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        dataLength = 4; // sizeof(float)
        converter.putFloat(
          ((Float)value).floatValue(),
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // The double target asks convertValue for code 8, needs a Double, and writes 8 bytes.
    case 8: // targetBuffer[sourceRows].double
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 8);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof Double))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Double value, ");

          try 
          {
            value = this.connectionContext.toDouble(
              value, 0.0); 
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        dataLength = 8; // sizeof(double)
        converter.putDouble(
          ((Double)value).doubleValue(),
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // Both codes write three shorts (year, month, day), 6 bytes per row.
    case 9: // targetBuffer[sourceRows].date / targetBuffer[sourceRows].type_date
    case 91:
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 91);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        // Values that are neither Date type nor CalendarDate go through toValueTuple before the
        // fields are read.
        if (!(value instanceof java.sql.Date) &&
            !(value instanceof java.util.Date) &&
            !(value instanceof CalendarDate))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Date value, ");

          try 
          {
            value = this.connectionContext.toValueTuple(
                value, (CalendarDate) null);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        short year, month, day;

        // java.util.Date.getYear counts from 1900 and getMonth from 0, so +1900 and +1 are added;
        // for example, getYear 95 and getMonth 0 give year 1995 and month 1.
        if (value instanceof java.sql.Date)
        {
          java.sql.Date date = (java.sql.Date) value;

          year  = (short)(date.getYear() + 1900);
          month = (short)(date.getMonth() + 1);
          day   = (short) date.getDate();
        }
        else if (value instanceof java.util.Date)
        {
          java.util.Date utilDate = (java.util.Date) value;

          year  = (short)(utilDate.getYear() + 1900);
          month = (short)(utilDate.getMonth() + 1);
          day   = (short) utilDate.getDate();
        }
        else
        {
          // CalendarDate fields are used as returned, without the offsets applied to the Date
          // types.
          CalendarDate datetime = (CalendarDate) value;

          year  = (short) datetime.getYear();
          month = (short) datetime.getMonth();
          day   = (short) datetime.getDay();
        }

        dataLength = 6; // sizeof(SQL_DATE_STRUCT)
        converter.putShortTripleAlt(
          year, month, day,
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // Both codes write three shorts (hours, minutes, seconds), 6 bytes per row; fractions of a
    // second are dropped here.
    case 10: // targetBuffer[sourceRows].time / targetBuffer[sourceRows].type_time
    case 92:
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 92);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof java.sql.Time) &&
            !(value instanceof java.util.Date) &&
            !(value instanceof TimeValue) &&
            !(value instanceof CalendarDate))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Time value, ");

          try 
          {
            value = this.connectionContext.toValueTuple(
                value, (CalendarDate) null);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        short hours, minutes, seconds;

        // java.sql.Time is tested before its superclass java.util.Date, though both extract the
        // same three fields.
        if (value instanceof java.sql.Time)
        {
          java.sql.Time time = (java.sql.Time) value;

          hours    = (short)time.getHours();
          minutes  = (short)time.getMinutes();
          seconds  = (short)time.getSeconds();
        }
        else if (value instanceof java.util.Date)
        {
          java.util.Date utilDate = (java.util.Date) value;

          hours    = (short)utilDate.getHours();
          minutes  = (short)utilDate.getMinutes();
          seconds  = (short)utilDate.getSeconds();
        }
        else if (value instanceof TimeValue)
        {
          TimeValue time = (TimeValue) value;

          hours    = (short)time.getHours();
          minutes  = (short)time.getMinutes();
          seconds  = (short)time.getSeconds();
        }
        else
        {
          CalendarDate datetime = (CalendarDate) value;

          hours    = (short)datetime.getHour();
          minutes  = (short)datetime.getMinute();
          seconds  = (short)datetime.getSecond();
        }

        dataLength = 6; // sizeof(SQL_TIME_STRUCT)
        converter.putShortTriple(
          hours, minutes, seconds,
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // Both codes write six shorts and an int of nanoseconds, 16 bytes per row.
    case 11: // targetBuffer[sourceRows].timestamp / targetBuffer[sourceRows].type_timestamp
    case 93:
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 93);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof java.sql.Timestamp) &&
            !(value instanceof java.util.Date) &&
            !(value instanceof CalendarDate))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Timestamp value, ");

          try 
          {
            value = this.connectionContext.toValueTuple(
                value, (CalendarDate) null);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        short year, month, day, hours, minutes, seconds;
        int nanos = 0;

        // Timestamp is a java.util.Date subclass, so it is tested first; its getNanos keeps full
        // nanosecond precision, while the tick path below yields multiples of 100.
        if (value instanceof java.sql.Timestamp)
        {
          Timestamp timestamp = (Timestamp) value;

          year    = (short)(timestamp.getYear() + 1900);
          month   = (short)(timestamp.getMonth() + 1);
          day     = (short) timestamp.getDate();
          hours   = (short) timestamp.getHours();
          minutes = (short) timestamp.getMinutes();
          seconds = (short) timestamp.getSeconds();
          nanos   = (int)   timestamp.getNanos();
        }
        else if (value instanceof java.util.Date)
        {
          // A plain Date is wrapped in a CalendarDate so both the fields and the tick count come
          // from one object.
          CalendarDate datetime = new CalendarDate((java.util.Date)value);

          year     = (short)datetime.getYear();
          month    = (short)datetime.getMonth();
          day      = (short)datetime.getDay();
          hours    = (short)datetime.getHour();
          minutes  = (short)datetime.getMinute();
          seconds  = (short)datetime.getSecond();

          // Java's % keeps the sign of a negative dividend, so a negative tick count would give
          // negative nanos; the year is shifted by 1970 minus its value first, and because the
          // fields were already read, only nanos use the shifted instance.
          if (datetime.getTicks() < 0)
            datetime.adjustYear(1970 - datetime.getYear());

          // For example, a tick remainder of 1,234,567 gives 123,456,700 nanoseconds; everything
          // at or above the modulus drops out.
          nanos =  (int)((datetime.getTicks() % 10000000L) * 
              100L);
        }
        else
        {
          CalendarDate datetime = (CalendarDate) value;

          year     = (short)datetime.getYear();
          month    = (short)datetime.getMonth();
          day      = (short)datetime.getDay();
          hours    = (short)datetime.getHour();
          minutes  = (short)datetime.getMinute();
          seconds  = (short)datetime.getSecond();

          if (datetime.getTicks() < 0)
          {
            // A new CalendarDate is built from the ticks so adjustYear acts on it instead of on
            // value.
            datetime = new CalendarDate(datetime.getTicks());
            datetime.adjustYear(1970 - datetime.getYear());
          }

          nanos =  (int)((datetime.getTicks() % 10000000L) * 
              100L);
        }

        dataLength = 16; // sizeof(SQL_TIMESTAMP_STRUCT)
        converter.putShortSextetWithInt(
          year, month, day, hours, minutes, seconds, nanos,
          (targetValue + rowOffset) +
            (((structSize == 0) ? dataLength : structSize) * rowNumber)
            );
      } 
      break;
    // Time with fraction: hours, minutes and seconds plus an int of nanoseconds, fetched with
    // convertValue code 92.
    case 16385: // targetBuffer[sourceRows].time with fraction
      {
        Object value;
        try 
        {
          value = this.convertValue(rowSource, ordinal, 92);
        }
        catch (Exception e)
        {
          dataLength = 0;
          result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
          break;
        }

        if (null != log)
          log.append(formatMessage("targetValue: {0}, ",
              value == null ? "<NULL>" : value.toString()));

        if (null == value)
        {
          dataLength = -1; // null
          break;
        }

        if (!(value instanceof java.sql.Time) &&
            !(value instanceof java.util.Date) &&
            !(value instanceof TimeValue) &&
            !(value instanceof CalendarDate))
        {
          if (null != log)
            log.append("Internal error: data source doesn't return " + 
                          "Time value, ");

          try 
          {
            value = this.connectionContext.toValueTuple(
                value, (CalendarDate) null);
          }
          catch (Exception e)
          {
            dataLength = 0;
            result = ErrorUtil.GENERAL_ERROR.withMessage(e.toString());
            break;
          }
        }

        short hours, minutes, seconds;
        int nanos = 0;

        // java.sql.Time goes through a CalendarDate as well, so its nanos come from the tick
        // remainder like the plain Date case.
        if (value instanceof java.sql.Time)
        {
          CalendarDate datetime = new CalendarDate((java.util.Date)value);

          hours    = (short)datetime.getHour();
          minutes  = (short)datetime.getMinute();
          seconds  = (short)datetime.getSecond();

          // As in the timestamp branch, a negative tick count is shifted first so the remainder is
          // not negative.
          if (datetime.getTicks() < 0)
            datetime.adjustYear(1970 - datetime.getYear());

          nanos =  (int)((datetime.getTicks() % 10000000L) * 
              100L);
        }
        else if (value instanceof java.util.Date)
        {
          CalendarDate datetime = new CalendarDate((java.util.Date)value);

          hours    = (short)datetime.getHour();
          minutes  = (short)datetime.getMinute();
          seconds  = (short)datetime.getSecond();

          if (datetime.getTicks() < 0)
            datetime.adjustYear(1970 - datetime.getYear());

          nanos =  (int)((datetime.getTicks() % 10000000L) * 
              100L);
        }
        else if (value instanceof TimeValue)
        {
          TimeValue time = (TimeValue) value;

          hours    = (short)time.getHours();
          minutes  = (short)time.getMinutes();
          seconds  = (short)time.getSeconds();
          // TimeValue is the only form here that supplies nanoseconds directly instead of deriving
          // them from ticks.
          nanos    = (int)time.getNanos();
        }
        else
        {
          CalendarDate datetime = (CalendarDate) value;

          hours    = (short)datetime.getHour();
          minutes  = (short)datetime.getMinute();
          seconds  = (short)datetime.getSecond();

          if (datetime.getTicks() < 0)
          {
            // A separate instance keeps the year shift off the caller's CalendarDate.
            datetime = new CalendarDate(datetime.getTicks());
            datetime.adjustYear(1970 - datetime.getYear());
          }

          nanos =  (int)((datetime.getTicks() % 10000000L) * 
              100L);
        }

        // dataLength reports 10 bytes per value.
        dataLength = 10; // sizeof(SQL_SS_TIME2_STRUCT)
        converter.putShortTripleWithInt(
          hours, minutes, seconds, nanos,
          (targetValue + rowOffset) +
            (((structSize == 0) ? 6 : structSize) * rowNumber)
            );
      } 
      break;
    // Any other target code writes nothing and reports RESTRICTED_DATA_TYPE_VIOLATION with length
    // 0.
    default: 
      {
        dataLength = 0;
        result = ErrorUtil.RESTRICTED_DATA_TYPE_VIOLATION;
      }
      break;
    }

    // A status with code -1 is returned before the indicator is touched, so the indicator keeps
    // whatever it held; statuses with any other code fall through, and the length is still
    // reported.
    if ((null != result) && (-1 == result.getCode()))
      return result;

    // A null value needs an indicator to carry -1; without an indicator address the call fails
    // even though the target was not touched.
    if (-1 == dataLength && 0 == indicatorValue)
      return ErrorUtil.INDICATOR_REQUIRED;

    // Indicator width follows the platform word size: 8-byte slots when wordSize is 8, 4-byte
    // otherwise. With structSize 0 the stride matches that width; for example, row 2 on 8-byte
    // words lands at indicatorValue + rowOffset + 16.
    if (indicatorValue != 0)
    {
      if (ArchInfo.instance.wordSize == 8)
        converter.putLong(
          (long)dataLength,
          (indicatorValue + rowOffset) +
            (((structSize == 0) ? 8 : structSize) * rowNumber)
            );
      else
        converter.putInt(
          dataLength,
          (indicatorValue + rowOffset) +
            (((structSize == 0) ? 4 : structSize) * rowNumber)
            );
    }
    // null means full success; otherwise this is the status the branch chose, returned after the
    // data and indicator were written.
    return result;
  }
}
