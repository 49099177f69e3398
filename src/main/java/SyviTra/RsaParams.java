package SyviTra;

/**
 * RSA key parts as unsigned big-endian bytes, as GnuPG names them: modulus n, public exponent e,
 * private exponent d, primes p and q, and u = p^-1 mod q.
 */
public class RsaParams
{
	public byte[] n;
	public byte[] e;
	public byte[] d;
	public byte[] p;
	public byte[] q;
	public byte[] u;
}
