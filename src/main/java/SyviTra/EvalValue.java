package SyviTra;

/**
 * A value with the SQL type it was evaluated as.
 */
public class EvalValue
{
	private final int sqlType;
	private final Object value;

	public EvalValue(int sqlType, Object value)
	{
		this.sqlType = sqlType;
		this.value = value;
	}

	public int getSqlType()
	{
		return sqlType;
	}

	public Object getValue()
	{
		return value;
	}
}
