package SyviTra;

/**
 * FibBase with no overrides.
 */
class EmptyFib extends FibBase
{
}
