package SyviTra;

/**
 * Checks the criteria of a query: WHERE is evaluated per row, so it may not hold an aggregate.
 */
final class CriteriaValidator {
	void validate(Sql sql) throws Exception {
		QueryNode query = sql.asSelect();
		if (query != null && query.where != null && query.where.getCondition().isAggregate()) {
			throw new ConfigException("Aggregate functions are not allowed in the WHERE clause: " + query.where.getCondition());
		}
	}
}
