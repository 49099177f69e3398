package SyviTra;

/**
 * Makes the column definition of CREATE TABLE or ALTER TABLE from a column: named by its label,
 * else its name, with its type, a decimal's precision and scale, and its constraints.
 */
final class RuleFactory {
	private RuleFactory() {
	}

	static Rule fromColumn(TableInfo column) {
		Rule rule = new Rule(column.getColumnLabel() != null ? column.getColumnLabel() : column.getColumnName());
		rule.type = column.getTypeName() == null ? "" : column.getTypeName();
		if (column.getDataType() == java.sql.Types.DECIMAL || column.getDataType() == java.sql.Types.NUMERIC) {
			rule.length = "" + column.getNumericPrecision();
			rule.scale = "" + column.getNumericScale();
		}
		rule.primaryKey = column.isKey();
		rule.nullable = column.isNullable();
		rule.unique = column.isUnique();
		return rule;
	}
}
