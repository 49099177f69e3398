package SyviTra;

/**
 * A library of classes: it finds a library that it can reach by name, and a class of its own by
 * full name; both give null when there is none.
 */
interface LibraryLoader
{
	LibraryLoader findLibrary(String libraryName) throws ConfigException;

	ClassRef findClass(String className, int options) throws ConfigException;
}
