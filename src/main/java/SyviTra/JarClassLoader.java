/*
 * Loads classes from one jar child-first: a class whose .class entry is in the jar is defined here
 * even if the parent could supply it. All other names follow the usual parent lookup. The set of
 * entry names is read once, at construction.
 */
package SyviTra;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

class JarClassLoader extends URLClassLoader {
	private Set jarEntries;

    public JarClassLoader(String jarFile, ClassLoader parent) throws IOException {
        super(new URL[]{ new File(jarFile).toURL() }, parent);

        loadJarEntries(jarFile);
	}
	
	private void loadJarEntries(String jarFile) throws IOException {
		jarEntries = Collections.synchronizedSet(new HashSet());

		JarFile jar = new JarFile(jarFile);
		try {
			Enumeration entries = jar.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = (JarEntry) entries.nextElement();
				if (!entry.isDirectory()) {
					jarEntries.add(entry.getName());
				}
			}
		} finally {
			jar.close();
		}
    }

	private String toResourcePath(String className) {
		// For example, a.b.Foo$Bar becomes a/b/Foo$Bar.class, which is the form of the entry names
		// stored above.
		return className.replace('.', '/') + ".class";
	}

	// classes packaged in the jar are loaded here first, all others by the parent
	@Override
	public Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (!jarEntries.contains(toResourcePath(name))) {
			return super.loadClass(name, resolve);
		}

		// Checking for an already loaded class first avoids defining the same class twice, which
		// the JVM rejects with LinkageError.
		Class c = findLoadedClass(name);
		if (c == null) {
			c = findClass(name);
		}
		if (c != null && resolve) {
			resolveClass(c);
		}

		return c;
	}
}
