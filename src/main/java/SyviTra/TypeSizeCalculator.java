package SyviTra;

/**
 * The column size, precision and scale a SQL type has on a session, from the session's type
 * settings; a null size, precision or scale takes the type's default.
 */
final class TypeSizeCalculator {
	private TypeSizeCalculator() {
	}

	static int[] calculate(ProviderSession session, int sqlType, Object columnSize, Object precision, Object scale, boolean is00) throws Exception {
		TypeInfo type = session.getDataTypeSettings().getTypeInfo(sqlType, columnSize, precision, scale, is00);
		return new int[] { type.columnSize, type.precision, type.scale };
	}
}
