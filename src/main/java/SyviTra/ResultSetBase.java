package SyviTra;

/**
 * Adds nothing to BaseResultSet; it exists only as a named type.
 */
public class ResultSetBase  extends BaseResultSet
{
}
