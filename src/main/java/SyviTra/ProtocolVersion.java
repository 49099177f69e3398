package SyviTra;

import org.apache.thrift.TEnum;

/**
 * Protocol version of the session service, sent as its i32 value: the Hive versions 1 to 10 and
 * the Spark versions 1 to 8 (0xA501 to 0xA508).
 */
public enum ProtocolVersion implements TEnum {
	HIVE_CLI_SERVICE_PROTOCOL_V1(0),
	HIVE_CLI_SERVICE_PROTOCOL_V2(1),
	HIVE_CLI_SERVICE_PROTOCOL_V3(2),
	HIVE_CLI_SERVICE_PROTOCOL_V4(3),
	HIVE_CLI_SERVICE_PROTOCOL_V5(4),
	HIVE_CLI_SERVICE_PROTOCOL_V6(5),
	HIVE_CLI_SERVICE_PROTOCOL_V7(6),
	HIVE_CLI_SERVICE_PROTOCOL_V8(7),
	HIVE_CLI_SERVICE_PROTOCOL_V9(8),
	HIVE_CLI_SERVICE_PROTOCOL_V10(9),
	SPARK_CLI_SERVICE_PROTOCOL_V1(0xA501),
	SPARK_CLI_SERVICE_PROTOCOL_V2(0xA502),
	SPARK_CLI_SERVICE_PROTOCOL_V3(0xA503),
	SPARK_CLI_SERVICE_PROTOCOL_V4(0xA504),
	SPARK_CLI_SERVICE_PROTOCOL_V5(0xA505),
	SPARK_CLI_SERVICE_PROTOCOL_V6(0xA506),
	SPARK_CLI_SERVICE_PROTOCOL_V7(0xA507),
	SPARK_CLI_SERVICE_PROTOCOL_V8(0xA508);

	/** The version a new open session answer starts with. */
	public static final ProtocolVersion DEFAULT = HIVE_CLI_SERVICE_PROTOCOL_V10;

	private final int value;

	ProtocolVersion(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/** The version with this wire value, or null if there is none. */
	public static ProtocolVersion findByValue(int value) {
		for (ProtocolVersion v : values())
			if (v.value == value)
				return v;
		return null;
	}
}
