package SyviTra;

/**
 * A library loader that also describes the module it loads from.
 */
interface ModuleLoader extends LibraryLoader
{
	ModuleInfo findModule() throws ConfigException;
}
