package SyviTra;

import org.apache.thrift.TEnum;

/**
 * Status code of an HStatus, sent as its i32 value (the service's TStatusCode).
 */
public enum StatusCode implements TEnum {
	SUCCESS_STATUS(0),
	SUCCESS_WITH_INFO_STATUS(1),
	STILL_EXECUTING_STATUS(2),
	ERROR_STATUS(3),
	INVALID_HANDLE_STATUS(4);

	private final int value;

	StatusCode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/** The code with this wire value, or null if there is none. */
	public static StatusCode findByValue(int value) {
		for (StatusCode code : values())
			if (code.value == value)
				return code;
		return null;
	}
}
