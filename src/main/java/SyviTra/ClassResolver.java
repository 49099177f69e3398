package SyviTra;

/**
 * Resolves type names for a scope, after imports of library namespaces under an alias.
 */
interface ClassResolver
{
	void addImport(String libraryName, String namespace, String alias) throws ConfigException;

	ClassRef findClass(String typeName, int options) throws ConfigException;
}
