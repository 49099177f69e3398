package SyviTra;

import java.sql.Types;

/**
 * The SQL types that the values of a query run in memory are given; STANDARD is the JDBC set.
 */
public final class TypeRegistry {
	public static final TypeRegistry STANDARD = new TypeRegistry(Types.OTHER);

	/** The type of a value whose type is not known. */
	public final Type unknownType;

	private TypeRegistry(int unknownCode) {
		this.unknownType = new Type(unknownCode);
	}

	public static final class Type {
		private final int code;

		Type(int code) {
			this.code = code;
		}

		/**
		 * The java.sql.Types code.
		 */
		public int getCode() {
			return code;
		}
	}
}
