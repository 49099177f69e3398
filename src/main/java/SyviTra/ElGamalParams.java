package SyviTra;

/**
 * ElGamal key parts as unsigned big-endian bytes; privateKey is null for a public key.
 */
public class ElGamalParams
{
	public byte[] modulus;
	public byte[] generator;
	public byte[] publicKey;
	public byte[] privateKey;
}
