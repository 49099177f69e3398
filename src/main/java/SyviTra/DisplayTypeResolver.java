/*
 * Returns the displayDataType attribute as the type name, falling back to SystemDataType, and
 * returns null when both are null or empty.
 */
package SyviTra;

public class DisplayTypeResolver extends TypeNameResolver
{
	@Override
	public String getTypeName(TableInfo tInfo)
	{
		String typeName = null;
		String displayType = tInfo.getAttribute("displayDataType");
		String systemType = tInfo.getAttribute("SystemDataType");
		if (!StringUtils.isNullOrEmpty(displayType))
			typeName = displayType;
		else if (!StringUtils.isNullOrEmpty(systemType))
			typeName = systemType;
		return typeName;
	}
}
