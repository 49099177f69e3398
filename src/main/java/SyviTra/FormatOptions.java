package SyviTra;

import java.util.Locale;

/**
 * How a time or interval value is written: flag 1 writes an interval's days apart (before
 * daySeparator), flag 2 writes UTC as "Z"; locale is the calendar's, US when null.
 */
class FormatOptions
{
	public int flags;
	public String daySeparator = " ";
	public Locale locale;
}
