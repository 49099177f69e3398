package SyviTra;

/**
 * The parts of a JWE besides its header: encrypted key, IV, ciphertext and authentication tag.
 */
class JweParts
{
	public final JweHeader header;
	public final GrowableBuffer encryptedKey = new GrowableBuffer();
	public final GrowableBuffer iv = new GrowableBuffer();
	public final GrowableBuffer cipherText = new GrowableBuffer();
	public final GrowableBuffer authTag = new GrowableBuffer();

	public JweParts(JweHeader header)
	{
		this.header = header;
	}
}
