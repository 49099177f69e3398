package SyviTra;

/**
 * The owner of a hash engine (AesCbcCipher), told of its messages and progress.
 */
public interface Hash extends DigestListener
{
}
