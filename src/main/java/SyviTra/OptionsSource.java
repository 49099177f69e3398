package SyviTra;

/**
 * Where a set of options takes its values from.
 */
interface OptionsSource {
}
