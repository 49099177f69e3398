package SyviTra;

import java.util.Map;

/**
 * Map access shared between threads.
 */
class ThreadUtils
{
	public static void put(Map map, Object key, Object value)
	{
		synchronized(map)
		{
			map.put(key, value);
		}
	}

	public static Object get(Map map, Object key)
	{
		synchronized(map)
		{
			return map.get(key);
		}
	}
}
