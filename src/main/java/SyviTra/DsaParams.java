package SyviTra;

/**
 * DSA key parts as unsigned big-endian bytes: prime p, subgroup order q, generator g, public y and
 * private x (null for a public key).
 */
public class DsaParams
{
	public byte[] p;
	public byte[] q;
	public byte[] g;
	public byte[] y;
	public byte[] x;
}
