package SyviTra;

/**
 * An elliptic curve named by its object identifier (dotted form).
 */
class CurveDefinition
{
	private final String oid;

	public CurveDefinition(String oid)
	{
		this.oid = oid;
	}

	public String getOid()
	{
		return oid;
	}
}
