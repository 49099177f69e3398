package SyviTra;

import org.apache.thrift.TEnum;

/**
 * Where a fetch request reads from in the result, sent as its i32 value.
 */
public enum TFetchOrientation implements TEnum {
	FETCH_NEXT(0),
	FETCH_PRIOR(1),
	FETCH_RELATIVE(2),
	FETCH_ABSOLUTE(3),
	FETCH_FIRST(4),
	FETCH_LAST(5);

	private final int value;

	TFetchOrientation(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/** The orientation with this wire value, or null if there is none. */
	public static TFetchOrientation findByValue(int value) {
		for (TFetchOrientation o : values())
			if (o.value == value)
				return o;
		return null;
	}
}
