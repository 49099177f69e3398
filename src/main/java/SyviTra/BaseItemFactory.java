package SyviTra;

/**
 * Makes the item a script field (its name and XML schema type) takes from each item a query run
 * in memory yields. The default item is the source item's value as the field's type, read by the
 * settings' converter: text for an untyped or string field, else the number, boolean, date or time
 * the type names; a null source item gives null.
 */
public abstract class BaseItemFactory {
	protected final RsbContext context;
	protected final ColumnDef field;
	protected final ItemSettings options;

	protected BaseItemFactory(RsbContext context, ColumnDef field, ItemSettings options) {
		this.context = context;
		this.field = field;
		this.options = options;
	}

	protected abstract Object createItem(SourceItem item);

	protected Object createDefaultItem(SourceItem item) {
		if (item == null || item.isNull()) {
			return null;
		}
		try {
			return options.getConverter(options.useTimeZone()).convert(item.getValue(), sqlType(field.type), item.getScale());
		} catch (ConfigException e) {
			throw new ParseException(e, "The value of " + field.name + " is not a " + field.type + ": " + e.getMessage());
		}
	}

	/** The java.sql.Types code of an XML schema type name; VARCHAR for an untyped field. */
	private static int sqlType(String type) {
		switch (type == null ? "" : type.toLowerCase()) {
			case "boolean": return java.sql.Types.BOOLEAN;
			case "int": case "integer": return java.sql.Types.INTEGER;
			case "long": return java.sql.Types.BIGINT;
			case "double": case "float": return java.sql.Types.DOUBLE;
			case "decimal": case "currency": return java.sql.Types.DECIMAL;
			case "date": return java.sql.Types.DATE;
			case "datetime": return java.sql.Types.TIMESTAMP;
			case "time": return java.sql.Types.TIME;
			default: return java.sql.Types.VARCHAR;
		}
	}
}
