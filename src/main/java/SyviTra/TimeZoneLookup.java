package SyviTra;

import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * The fixed-offset time zone of an offset written as hhmm (e.g. -530 for 5h30m west of UTC),
 * made once per offset.
 */
class TimeZoneLookup
{
	private final Map<Integer, TimeZone> zones = new HashMap<>();

	public synchronized TimeZone zoneFor(Integer hhmm)
	{
		return zones.computeIfAbsent(hhmm, k -> TimeZone.getTimeZone(ZoneOffset.ofHoursMinutes(k / 100, k % 100)));
	}
}
