/*
 * Names the calendar and clock parts an extraction can pick, plus NONE.
 */
package SyviTra;

public enum ExtractField
{
  NONE, YEAR, QUARTER, MONTH, DAY_OF_YEAR, DAY, WEEK, WEEKDAY, HOUR, MINUTE, SECOND,
  MILLISECOND, MICROSECOND, NANOSECOND, FIRST_YEAR_OF_THE_CENTURY, WEEKDAY_OF_THE_YEAR,
  WEEKDAY_OF_THE_MONTH, FIRST_DAY_OF_WEEK, CENTURY, DECADE, MILLENNIUM,
  TZ_OFFSET, ISO_WEEK, ISO_DAY_OF_WEEK, ISO_YEAR;
}
