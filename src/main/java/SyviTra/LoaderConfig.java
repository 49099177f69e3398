package SyviTra;

/**
 * The class finder a jar's loader is created with; JarModuleLoader keeps it.
 */
interface LoaderConfig
{
}
