/*
 * Resolves type names for a scope in three steps: imported namespaces first, then every library
 * pulled in by an import, then a parent resolver. addImport must run before any lookup that relies
 * on it. It finds the library through the loader, remembers each library once and records the
 * namespace under its alias. The first segment of a dotted name is treated as an alias, and an
 * import without an alias acts as a default namespace for undotted names.
 */
package SyviTra;

import java.util.Vector;

class ImportingLibraryResolver implements ClassResolver
{
	class Import
	{
		public String alias;
		public String namespace;
		public LibraryLoader library;
		
		public Import(String alias, String namespace, LibraryLoader library)
		{
			this.alias = alias;
			this.namespace = namespace;
			this.library = library;
		}
	}
	
	private ClassResolver parent;
	private LibraryLoader loader;
	private Vector imports = new Vector();
	private Vector libraries = new Vector();
	
	public ImportingLibraryResolver(ClassResolver parent, LibraryLoader loader)
	{
		this.parent = parent;
		this.loader = loader;
	}
	
	@Override
	public void addImport(String libraryName, String namespace, String alias) throws ConfigException
	{
		LibraryLoader l = loader.findLibrary(libraryName);
		
		if (l == null)
		{
			throw new ConfigException("rsb:import", "Could not find the library '" + libraryName + "'.");
		}
		
		// Importing the same library twice, even under another alias, keeps a single entry, so
		// findInLibraries queries it only once.
		if (!libraries.contains(l))
		{
			libraries.add(l);
		}
		
		if (alias == null)
		{
			alias = "";
		}
		
		// A blank namespace still makes the library searchable by full name, but adds no alias
		// mapping.
		if (!CommonUtils.isBlank(namespace))
		{
			imports.add(new Import(alias, namespace, l));
		}
	}
	
	private ClassRef findInLibraries(String typeName, int options) throws ConfigException
	{
		for (int i = 0; i < libraries.size(); ++i)
		{
			ClassRef loaded = ((LibraryLoader)libraries.get(i)).findClass(typeName, options);
			
			if (loaded != null)
			{
				return loaded;
			}
		}
		
		return null;
	}
	
	@Override
	public ClassRef findClass(String typeName, int options) throws ConfigException
	{
		ClassRef loaded = null;
		String alias = "";
		String originalName = typeName;
		
		int nsi = typeName.indexOf('.');
		
		// Only the first dot splits, so a.B.C gives alias a and type B.C. A name with no dot, or
		// one starting with a dot, keeps the alias empty and so matches imports added without an
		// alias.
		if (nsi > 0)
		{
			alias = typeName.substring(0, nsi);
			typeName = typeName.substring(nsi+1);
		}
		
		if (alias != null)
		{
			loaded = findInImports(alias, typeName, options);
		}
		
		if (loaded == null)
		{
			// Library and parent lookups use the name as written, not the part left after removing
			// the alias.
			loaded = findInLibraries(originalName, options);
		}
		
		if (loaded == null)
		{
			loaded = parent.findClass(originalName, options);
		}
		
		return loaded;
	}
	
	private ClassRef findInImports(String alias, String typeName, int options) throws ConfigException
	{
		// Walking from the end lets the most recent import win when several share an alias. For
		// example, imports ns1 and then ns2 under x try ns2.T before ns1.T.
		for (int i = imports.size()-1; i >= 0; --i)
		{
			Import imp = (Import)imports.get(i);
			
			if (imp.alias.equals(alias))
			{
				String combined = imp.namespace + "." + typeName;
				ClassRef loaded = imp.library.findClass(combined, options);
				
				if (loaded != null)
				{
					return loaded;
				}
			}
		}
		
		return null;
	}
}
