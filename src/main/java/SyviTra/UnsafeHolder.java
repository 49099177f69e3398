package SyviTra;

import java.lang.reflect.Field;

/**
 * The JDK's sun.misc.Unsafe, for reads and writes at native addresses that the driver library
 * hands over.
 */
final class UnsafeHolder {
	static final sun.misc.Unsafe unsafe;

	static {
		try {
			Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			field.setAccessible(true);
			unsafe = (sun.misc.Unsafe) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private UnsafeHolder() {
	}
}
