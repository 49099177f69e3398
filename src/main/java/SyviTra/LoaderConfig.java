package SyviTra;

/**
 * The class finder a jar's loader is created with; JarClassLoader2 keeps it.
 */
interface LoaderConfig
{
}
