package SyviTra;

/**
 * A cell read off a cursor: its value with the column's SQL type.
 */
public class TypedCellValue extends ConstantValue {
	public TypedCellValue(Object value, int type, ItemSettings settings) {
		super(value, String.valueOf(value), type, settings.useTimeZone());
	}
}
