package SyviTra;

/**
 * A class that a library lookup found.
 */
class ClassRef
{
	public Class loadedClass;
}
