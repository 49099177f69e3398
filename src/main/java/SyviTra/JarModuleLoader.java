/*
 * Wraps a jar file in a class loader obtained from LoaderFactory and answers class lookups through
 * it, while library and module lookups always report nothing. The constructor must succeed first,
 * because it checks the path and creates the loader that findClass relies on. readManifestInfo
 * does not use that state: it reads descriptive attributes from any jar's main manifest into a
 * ModuleInfo.
 */
package SyviTra;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

class JarModuleLoader implements ModuleLoader
{
    private LoaderConfig classLoader = null;
    /**
     * This field shares its name with the JDK type it holds, so inside this class the bare name
     * ClassLoader refers to the field. Only the constructor sets it.
     */
    private ClassLoader ClassLoader = null;
    
    public JarModuleLoader(String jarfileName, LoaderConfig classFinder) throws IOException
    {
        this.classLoader = classFinder;

        // A null or empty name and a path that does not exist both end in the same IOException, so
        // callers cannot tell them apart by the message.
        if (jarfileName != null && jarfileName.length() != 0)
        {
            // get the name of the file to load.
            File file = new File(jarfileName);

            if (file.exists() == false)
            {
                throw new java.io.IOException("File does not exist.");
            }
            // The canonical path is absolute and resolved, so the loader does not depend on the
            // working directory.
            ClassLoader = LoaderFactory.createLoader(file.getCanonicalPath());
        }
        else
        {
            throw new java.io.IOException("File does not exist.");
        }
    }

    @Override
    public LibraryLoader findLibrary(String libraryName) throws ConfigException 
    { 
        return null; 
    }
    
    @Override
    public ClassRef findClass(String className, int options) throws ConfigException 
    { 
        ClassRef typeRef = new ClassRef();

        try
        {
            // A ClassNotFoundException is mapped to null, the same result as a null class from
            // loadClass, so callers only need a null check.
            typeRef.loadedClass = ClassLoader.loadClass(className);
            return typeRef.loadedClass != null ? typeRef : null;
        }
        catch (ClassNotFoundException e)
        {
            return null;
        }
    }

    @Override
    public ModuleInfo findModule() throws ConfigException 
    { 
        return null; 
    }

    public ModuleInfo readManifestInfo(String jarfileName) throws ConfigException
    {
        ModuleInfo moduleInfo = new ModuleInfo();

        Manifest manifest = null;

        try (JarFile jf = new JarFile(jarfileName))
        {
            // Any IOException from opening or reading the jar, including a missing file, becomes a
            // ConfigException with the jar_not_found code.
            moduleInfo.fileName = jf.getName();
            // retrieve the jar Manifest.
            manifest = jf.getManifest();
        }
        catch (java.io.IOException e)
        {
            throw new ConfigException("jar_not_found", "Unable to locate the module specified.");
        }

        // read the Manifest out.
        if ( manifest != null )
        {
            // Attributes.getValue returns null for an attribute the manifest lacks, so each
            // ModuleInfo field may be null on its own. path keeps the argument as given, while
            // fileName holds the name JarFile reports.
            Attributes attributes = manifest.getMainAttributes();
            moduleInfo.company = attributes.getValue("Company");
            moduleInfo.configuration = attributes.getValue("Configuration");
            moduleInfo.copyright = attributes.getValue("Copyright");
            moduleInfo.description = attributes.getValue("Description"); 
            moduleInfo.path = jarfileName;
            moduleInfo.keywords = attributes.getValue("Keywords");
            moduleInfo.product = attributes.getValue("Product");
            moduleInfo.specificationTitle = attributes.getValue("Specification-Title");
            moduleInfo.url = attributes.getValue("URL");
            moduleInfo.implementationVersion = attributes.getValue("Implementation-Version");
            moduleInfo.platforms = attributes.getValue("Platforms");

            return moduleInfo;
        }
        
        // A jar without a manifest yields null rather than an empty ModuleInfo.
        return null;
    }
}
