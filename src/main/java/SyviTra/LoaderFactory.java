package SyviTra;

import java.io.IOException;

/**
 * Creates the class loader for one jar: its own classes first, all others from this library's loader.
 */
class LoaderFactory
{
	static ClassLoader createLoader(String jarFile) throws IOException
	{
		return new JarClassLoader(jarFile, LoaderFactory.class.getClassLoader());
	}
}
