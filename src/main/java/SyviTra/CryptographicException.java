package SyviTra;

/**
 * A failure of a cryptographic operation (missing key parameters, unsupported digest).
 */
public class CryptographicException extends CipherException
{
	public CryptographicException(String message)
	{
		super(message);
	}
}
