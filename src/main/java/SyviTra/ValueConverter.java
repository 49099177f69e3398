/*
 * Converts arbitrary values to Java number, boolean, byte, text and date types, handing the real
 * work to a DefaultValueConverter that is built from DefaultValueConverter.FACTORY when none is
 * passed in. Each numeric or boolean toX method returns its default for null, sends a String
 * through the delegate's parse with a type code, and passes any other value to the matching
 * delegate method. Each coerceX method returns the value unchanged when it already has the target
 * boxed type and otherwise boxes the toX result. convertByJdbcType picks one of these paths from
 * an int type code.
 */
package SyviTra;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.UUID;

public class ValueConverter implements TypeConverter
{
    /**
     * Null until first use when built with the no-argument constructor; getDelegate fills it.
     */
    private DefaultValueConverter delegate;

    public ValueConverter()
    {
        this(null);
    }

    public ValueConverter(DefaultValueConverter converter)
    {
        delegate = converter;
    }

    public Object coerceBigDecimal(Object value, BigDecimal defaultValue)throws Exception
    {
        if (value instanceof BigDecimal)
            return value;
        return toBigDecimal(value, defaultValue);
    }

    @Override
    public BigDecimal toBigDecimal(Object value, BigDecimal defaultValue)throws Exception
    {
        // The default is used only for null input or a null parse result; a non-string value goes
        // to the delegate, which is not given the default.
        if (value == null)
            return defaultValue;
        if (value instanceof String) {
            BigDecimal converted = (BigDecimal)getDelegate().parse(value.toString(), 3, -1);
            if (converted == null)
                return defaultValue;
            else
                return converted;
        }
        return getDelegate().toBigDecimal(value, -1);
    }

    public Object coerceDouble(Object value, double defaultValue)throws Exception
    {
        if (value instanceof Double)
            return value;
        return toDouble(value, defaultValue);
    }

    @Override
    public double toDouble(Object value, double defaultValue)throws Exception
    {
        if (value == null)
            return defaultValue;
        if (value instanceof String) {
            Double converted = (Double)getDelegate().parse(value.toString(), 8, 0);
            if (converted == null)
                return defaultValue;
            else
                return converted.doubleValue();
        }
        return getDelegate().toDouble(value, 0);
    }

    public Object coerceFloat(Object value, float defaultValue)throws Exception
    {
        if (value instanceof Float)
            return value;
        return toFloat(value, defaultValue);
    }

    @Override
    public float toFloat(Object value, float defaultValue)throws Exception
    {
        if (value == null)
            return defaultValue;
        if (value instanceof String) {
            Float converted = (Float)getDelegate().parse(value.toString(), 6, 0);
            if (converted == null)
                return defaultValue;
            else
                return converted.floatValue();
        }
        return getDelegate().toFloat(value, 0);
    }

    public Object coerceInt(Object value, int defaultValue)throws Exception
    {
        if (value instanceof Integer)
            return value;
        return toInt(value, defaultValue);
    }

    @Override
    public int toInt(Object value, int defaultValue)throws Exception
    {
        if (value == null)
            return defaultValue;
        if (value instanceof String) {
            // Parsing uses code 4, the code convertByJdbcType maps to coerceInt; every parse code
            // in this class matches its switch case this way except 3 in toBigDecimal. Example:
            // toInt(null, 7) gives 7, an Integer 5 gives 5 without the delegate, and a String
            // whose parse returns null gives 7.
            Integer converted = (Integer)getDelegate().parse(value.toString(), 4, 0);
            if (converted == null)
                return defaultValue;
            else
                return converted.intValue();
        }
        if (value instanceof Integer)
            return ((Integer)value).intValue();
        return getDelegate().toInt(value);
    }

    public Object coerceLong(Object value, long defaultValue)throws Exception
    {
        if (value instanceof Long)
            return value;
        return toLong(value, defaultValue);
    }

    @Override
    public long toLong(Object value, long defaultValue)throws Exception
    {
        if (value == null)
            return defaultValue;
        if (value instanceof String) {
            Long converted = (Long)getDelegate().parse(value.toString(), -5, 0);
            if (converted == null)
                return defaultValue;
            else
                return converted.longValue();
        }
        if (value instanceof Long)
            return ((Long)value).longValue();
        return getDelegate().toLong(value);
    }

    public Object coerceShort(Object value, short defaultValue)throws Exception
    {
        if (value instanceof Short)
            return value;
        return toShort(value, defaultValue);
    }

    @Override
    public short toShort(Object value, short defaultValue)throws Exception
    {
        if (value == null)
            return defaultValue;
        if (value instanceof String) {
            // This branch casts to String instead of calling toString, which gives the same text
            // for a String.
            Short converted = (Short)getDelegate().parse((String)value, 5, 0);
            if (converted == null)
                return defaultValue;
            else
                return converted.shortValue();
        }
        if (value instanceof Short)
            return ((Short)value).shortValue();
        return getDelegate().toShort(value);
    }

    public Object coerceByte(Object value, byte defaultValue)throws Exception
    {
        if (value instanceof Byte)
            return value;
        return toByte(value, defaultValue);
    }

    @Override
    public byte toByte(Object value, byte defaultValue)throws Exception
    {
        if (value == null)
            return defaultValue;
        if (value instanceof String) {
            Byte converted = (Byte)getDelegate().parse(value.toString(), -6, 0);
            if (converted == null)
                return defaultValue;
            else
                return converted.byteValue();
        }
        if (value instanceof Byte)
            return ((Byte)value).byteValue();
        return getDelegate().toByte(value);
    }

    public byte[] toByteArray(Object value, byte[] defaultValue)throws Exception
    {
        // Unlike the number methods, the default is handed to the delegate, which decides when to
        // use it.
        return (byte[])getDelegate().toBytes(value, defaultValue);
    }

    @Override
    public byte[] toBytesWithCharset(Object value, Charset charset, byte[] defaultValue)throws Exception
    {
        return getDelegate().toBytes(value, charset, defaultValue);
    }

    public Object coerceBoolean(Object value, boolean defaultValue)throws Exception
    {
        if (value instanceof Boolean)
            return value;
        return toBoolean(value, defaultValue);
    }

    @Override
    public boolean toBoolean(Object value, boolean defaultValue)throws Exception
    {
        if (value == null)
            return defaultValue;
        if (value instanceof String) {
            Boolean converted = (Boolean)getDelegate().parse(value.toString(), 16, 0);
            if (converted == null)
                return defaultValue;
            else
                return converted.booleanValue();
        }
        if (value instanceof Boolean)
            return ((Boolean)value).booleanValue();
        return getDelegate().toBoolean(value);
    }

    @Override
    public CalendarDate toValueTuple(Object value, CalendarDate defaultValue)throws Exception
    {
        // A null from the delegate falls back to defaultValue even though the delegate was already
        // given it.
        CalendarDate converted = (CalendarDate)getDelegate().toTimestamp(value, defaultValue);
        if (converted == null)
            return defaultValue;
        else
            return converted;
    }

    public CalendarDate toStruct(Object value, CalendarDate defaultValue)throws Exception
    {
        if (value == null)
            return defaultValue;
        // A CalendarDate is rebuilt from its millis, nanos and time zone, so the caller's instance
        // is not returned; other values are parsed from their toString form, and defaultValue
        // applies only to null.
        if (value instanceof CalendarDate) {
            CalendarDate src = (CalendarDate)value;
            CalendarDate dest = new CalendarDate(src.getMillis(), src.getNanos(), src.getTimeZone());
            return dest;
        } else {
            return getDelegate().parseDate(value.toString());
        }
    }

    public Object convertStruct(Object value, CalendarDate defaultValue)throws Exception
    {
        return getDelegate().toTime(value, defaultValue);
    }

    public UUID toUuid(Object value)throws Exception
    {
        return (UUID)getDelegate().toUuid(value);
    }

    @Override
    public String toText(Object value, String defaultValue)throws Exception
    {
        if (value == null)
            return defaultValue;
        // Strings are returned as they are; only other types reach the delegate, and it never sees
        // the default.
        if (value instanceof String)
            return (String)value;
        else
            return getDelegate().toText(value);
    }

    @Override
    public Object convertByJdbcType(Object value, int jdbcType, int scale, Object defaultValue)throws Exception
    {
        // For any non-null value defaultValue goes unused, and each case supplies its own zero or
        // null default instead.
        if (value == null)
            return defaultValue;
        Object obj = null;
        switch (jdbcType) {
            case 16:
                // These cases call the delegate's own coerce methods, not the ones in this class.
                obj = getDelegate().coerceBoolean(value, false);
                break;

            case -6:
                obj = getDelegate().coerceByte(value, (byte)0);
                break;

            case 5:
                obj = getDelegate().coerceShort(value, (short)0);
                break;

            case 4:
                obj = getDelegate().coerceInt(value, 0);
                break;

            case -5:
                obj = getDelegate().coerceLong(value, 0L);
                break;

            case 6:
                obj = getDelegate().coerceFloat(value, 0.0F);
                break;

            case 8:
                obj = getDelegate().coerceDouble(value, 0.0D);
                break;

            case 93:
                obj = getDelegate().toTimestamp(value, (CalendarDate)null);
                break;

            case 92:
                obj = getDelegate().toTime(value, null);
                break;

            case 12:
                // Text goes through this class's toText, so a String comes back unchanged.
                obj = toText(value, (String)null);
                break;

            case -2: 
            case -3: 
            case -4: 
            case 2004: 
                obj = getDelegate().toBytes(value, (byte[])null);
                break;

            case 5000: 
            case 5001: 
            case 5002: 
            case 5003: 
                // These four codes hand value, code and scale to the delegate directly, without a
                // text step.
                obj = getDelegate().convert(value, jdbcType, scale);
                break;

            default:
                // other types go through their text form
                DefaultValueConverter conv = getDelegate();
                // For example code 3, which toBigDecimal uses for parsing, has no case of its own,
                // so a value with code 3 is turned into text and then converted with code 3.
                obj = conv.convert(conv.toText(value), jdbcType, scale);
                break;
        }
        return obj;
    }

    private DefaultValueConverter getDelegate()  {
        // Built on the first call and kept, so every later conversion uses the same delegate.
        if(delegate == null) {
            delegate =DefaultValueConverter.FACTORY.create();
        }
        return delegate;
    }
}
