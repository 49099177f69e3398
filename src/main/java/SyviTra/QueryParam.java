package SyviTra;

/**
 * One decoded name=value pair of a URI query.
 */
class QueryParam {
	final String name;
	final String value;

	QueryParam(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
