package SyviTra;

public enum QueryClause {
	NONE,

	/**
	 * Inside SELECT expression
	 */
	COLUMNS,

	/**
	 * Inside FROM clause
	 */
	TABLE,

	/**
	 * Inside WHERE clause
	 */
	CRITERIA,

	/**
	 * Inside GROUP BY clause
	 */
	GROUPBY,

	/**
	 * Inside WITH clause
	 */
	WITH,

	/**
	 * Inside HAVING clause
	 */
	HAVING,

	/**
	 * Inside ORDER BY clause
	 */
	ORDERBY,

	/**
	 * Inside nested query
	 */
	NESTED_QUERY,


	OFFSET,

	LIMIT,

	VALUES;
};
