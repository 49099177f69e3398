/*
 * Wraps a calendar date that can come from a Date, from the current time, or from text parsed
 * against several candidate formats. Parsing goes through parseAll. It tries an explicit pattern
 * first, then the formats in a shared static DateParser cache, then caller-supplied patterns, then
 * locale default formats, and finally the cache's stored pattern strings. If no format consumes
 * the whole string, it throws AuthException. Formats that succeed are handed back to the cache
 * with addFormat. Each instance keeps its own Calendar, which the accessors, compare, addDays and
 * format methods read or change.
 */
package SyviTra;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MultiFormatDate
{
   /**
    * Shared by every parse call and by getDateFormat, so a format added by one parse is tried by
    * later ones; parseDate locks each format while using it because DateFormat instances keep
    * mutable state.
    */
   private static DateParser parserCache = new DateParser();
   private Calendar          calendar;


   private MultiFormatDate(java.util.Date date, TimeZone timeZone, Locale locale)
   {
      calendar = Calendar.getInstance(timeZone, locale);
      calendar.setTime(date);
   }


   /**
    * Returns whatever the shared cache holds for the pattern, which may be null, as parseAll's own
    * check on the same call shows.
    */
   public static DateFormat getDateFormat(String pattern) { return parserCache.find(pattern); }


   public static MultiFormatDate parse(String value)
                     throws AuthException
   {
      return parseAll(value, null, null, null, parserCache);
   }


   public static MultiFormatDate parseWithPattern(String value, String patterns)
            throws AuthException
   {
      return parseAll(value, patterns, null, null, parserCache);
   }


   public static MultiFormatDate parseWithPatterns(String value, String patterns, String[] formats)
            throws AuthException
   {
      return parseAll(value, patterns, formats, null, parserCache);
   }


   public static MultiFormatDate parseWithPatternsAndLocale(String value, String patterns, String[] formats, Locale locale)
            throws AuthException
   {
      return parseAll(value, patterns, formats, locale, parserCache);
   }


   public static MultiFormatDate fromDate(java.util.Date value)
   {
      return new MultiFormatDate(value, TimeZone.getDefault(), Locale.getDefault());
   }


   public static MultiFormatDate now() { return fromDate(new java.util.Date()); }


   //-------------------------------------------------------------------------------------------------------------------


   static MultiFormatDate parseAll(String value, String patterns, String[] formats, Locale locale, DateParser parserCache)
            throws AuthException
   {
      // The time zone is always the JVM default; only the locale can be chosen, and it also
      // defaults when null. A value that fails a given pattern still goes through the cache, the
      // formats array, the locale defaults and the cache's patterns before the exception is
      // thrown.
      TimeZone    timeZone = TimeZone.getDefault();
      MultiFormatDate  result;
      DateFormat  format;


      if (locale == null)locale = Locale.getDefault();

      if (!OptionUtils.isEmpty(patterns))
      {
         format = parserCache.find(patterns);
         if (format == null)
         {
            // A pattern with no cached format is parsed directly; on a mismatch parsing falls
            // through to the other sources, and the new format is not cached.
            if ((result = tryFormat(value, createFormat(patterns, timeZone, locale), timeZone, locale)) != null) return result;
         }
         else
         {
            // A cached format that does not match also falls through to the later fallbacks.
            if ((result = tryFormat(value, format, timeZone, locale)) != null)
            {
               parserCache.addFormat(format);
               return result;
            }
         }
      }


      if ((result = tryCache(value, parserCache, timeZone, locale)) != null) return result;


      if ((formats != null) && (formats.length > 0))
      {
         if ((result = tryPatterns(value, formats, parserCache, timeZone, locale)) != null) return result;
      }


      if ((result = tryDefaultFormats(value, parserCache, timeZone, locale)) != null) return result;


      // The formats parameter is reused to hold the cache's stored pattern strings, tried as the
      // last resort.
      formats = parserCache.getPatterns();
      if ((formats != null) && (formats.length > 0))
      {
         if ((result = tryPatterns(value, formats, parserCache, timeZone, locale)) != null) return result;
      }


      throw new AuthException("", "Error parsing Date value [" + value + "].");
   }


   //-------------------------------------------------------------------------------------------------------------------


   private static MultiFormatDate tryFormat(String value, DateFormat format, TimeZone timeZone, Locale locale)
         throws AuthException
   {
      java.util.Date  date;

      // Returns null on a mismatch, like the other try methods.
      if ((date = parseDate(value, format)) == null) return null;

      return new MultiFormatDate(date, timeZone, locale);
   }


   private static MultiFormatDate tryCache(String value, DateParser parserCache, TimeZone timeZone, Locale locale)
   {
      DateParser.Node  node;
      java.util.Date   date;


      // Walks the cache's linked list from the head, so the first node whose format consumes the
      // whole value wins; nothing is added here.
      node = parserCache.getHead();
      while (node != null)
      {
         if ((date = parseDate(value, node.format)) != null) return new MultiFormatDate(date, timeZone, locale);

         node = node.next;
      }

      return null;
   }


   private static MultiFormatDate tryPatterns(String               value,
                                         String[]             patterns,
                                         DateParser           parserCache,
                                         TimeZone             timeZone,
                                         Locale                 locale)
   {
      DateFormat  format = null;
      java.util.Date   date;


      // One SimpleDateFormat is created for the first pattern and re-pointed with applyPattern for
      // each later one, so the locale, zone and non-lenient setting carry over; a null array tries
      // nothing.
      for (int i = 0; (patterns != null) && (i < patterns.length); i++)
      {
         if (format == null) { format = createFormat(patterns[i], timeZone, locale); }
         else               ((SimpleDateFormat)format).applyPattern(patterns[i]);

         if ((date = parseDate(value, format)) != null)
         {
            // The method returns straight after caching, so the cached object is not re-patterned
            // by this loop.
            parserCache.addFormat(format);
            return new MultiFormatDate(date, timeZone, locale);
         }
      }

      return null;
   }


   private static MultiFormatDate tryDefaultFormats(String       value,
                                               DateParser   parserCache,
                                               TimeZone     timeZone,
                                               Locale       locale)
   {
      DateFormat  format;
      ArrayList    formats;
      java.util.Date   date;


      // The list comes from the cache for the resolved locale and is tried in its order; the first
      // full match is cached.
      formats = parserCache.getDefaultFormats(locale);
      for (int i = 0; i < formats.size(); i++)
      {
         format = (DateFormat)formats.get(i);
         if ((date = parseDate(value, format)) != null)
         {
            parserCache.addFormat(format);
            return new MultiFormatDate(date, timeZone, locale);
         }
      }

      return null;
   }


   private static java.util.Date parseDate(String value, DateFormat format)
   {
      ParsePosition  pp;
      java.util.Date      date;


      // A result is accepted only when the ParsePosition reaches the end, so trailing text rejects
      // the match: an 11-character value whose pattern consumes 10 gives null. A failed parse
      // leaves the index at 0, which also gives null for any non-empty value.
      pp = new ParsePosition(0);
      synchronized (format)
      {
         date = format.parse(value, pp);
      }
      if (value.length() != pp.getIndex()) return null;

      return date;
   }


   private static SimpleDateFormat createFormat(String pattern, TimeZone timeZone, Locale locale)
   {
      SimpleDateFormat  format;

      format = new SimpleDateFormat(pattern, locale);
      // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
      // into the next year.
      format.setLenient(false);
      format.setTimeZone(timeZone);

      return format;
   }


   public int getYear() { return calendar.get(Calendar.YEAR); }


   /**
    * Calendar months are zero-based, so January, stored as 0, is returned as 1.
    */
   public int getMonth() { return calendar.get(Calendar.MONTH) + 1; }


   public int getDay() { return calendar.get(Calendar.DAY_OF_MONTH); }


   public java.util.Date getTime() { return calendar.getTime(); }


   /**
    * Calendar.add carries across month and year ends, so adding 1 to the last day of a year gives
    * the first day of the next.
    */
   public void addDays(int days) { calendar.add(Calendar.DAY_OF_YEAR, days); }


   public int compare(MultiFormatDate date)
   {
      // Only year, month and day are compared, so two instants on the same calendar day return 0
      // whatever their times; the result is always -1, 0 or 1.
      if (getYear() != date.getYear()) return (getYear() < date.getYear()) ? -1 : 1;

      if (getMonth() != date.getMonth()) return (getMonth() < date.getMonth()) ? -1 : 1;

      return  (getDay() < date.getDay()) ? -1 : ((getDay() == date.getDay()) ? 0 : 1);
   }


   @Override
   public String toString()  { return format(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())); }


   public String format(DateFormat format) { return format.format(calendar.getTime()); }


   public String format(String formatPattern) { return format(formatPattern, Locale.getDefault()); }


   public String format(String formatPattern, Locale locale)
   {
      DateFormat  format;

      // Builds a fresh non-lenient formatter in the default time zone on every call instead of
      // using the shared cache.
      format = createFormat(formatPattern, TimeZone.getDefault(), locale);
      return format(format);
   }
}
