package SyviTra;

/**
 * Base of the column types that read one fixed java.sql.Types code, such as -5 (BIGINT), over an
 * integer type: typeInfo, also named DEFAULT_TYPE, is the shared kind-1, 1-bit one.
 */
abstract class FixedTypeBase {
	protected static final IntType typeInfo = IntType.getOne1();
	protected static final IntType DEFAULT_TYPE = typeInfo;

	private final IntType type;
	private final int sqlType;

	protected FixedTypeBase(IntType type, int sqlType) {
		this.type = type;
		this.sqlType = sqlType;
	}
}
