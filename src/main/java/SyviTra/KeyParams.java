package SyviTra;

/**
 * Key-derivation parameters that travel with a salt in a SaltedKeySpec; the spec holds them by
 * reference only.
 */
class KeyParams
{
}
