package SyviTra;

/**
 * Statistics kept for one key (KeyState.stats); nothing reads or writes them yet.
 */
class KeyStats
{
}
