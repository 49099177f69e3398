package SyviTra;

import java.math.BigInteger;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

/**
 * An elliptic-curve key by curve id (0 NIST P-256, 1 P-384, 2 P-521, 3 Ed25519, 4 Ed448,
 * 5 Curve25519, 6 Curve448, 7 secp160k1, 8 secp192k1, 9 secp224k1, 10 secp256k1,
 * 14 brainpoolP256r1, 16 brainpoolP384r1, 17 brainpoolP512r1). Edwards and Montgomery keys keep
 * their raw public and secret values; the other curves keep the point coordinates and the private
 * scalar, and Bouncy Castle's curve arithmetic encodes and decodes the point.
 */
public class EccParams
{
	private static final String[] NAMES = { "P-256", "P-384", "P-521", "Ed25519", "Ed448", "Curve25519", "Curve448", "secp160k1",
		"secp192k1", "secp224k1", "secp256k1", null, null, null, "brainpoolP256r1", null, "brainpoolP384r1", "brainpoolP512r1" };
	private static final int[] LENGTHS = { 32, 48, 66, 32, 57, 32, 56, 21, 24, 28, 32, 0, 0, 0, 32, 0, 48, 64 };

	public int curve;
	public byte[] publicValue;
	public byte[] secretValue;
	public byte[] privateValue;
	public byte[] publicX;
	public byte[] publicY;

	public boolean isEdwards()
	{
		return curve == 3 || curve == 4;
	}

	public boolean isMontgomery()
	{
		return curve == 5 || curve == 6;
	}

	public boolean isCurve25519()
	{
		return curve == 5;
	}

	public boolean isCurve448()
	{
		return curve == 6;
	}

	/** The length in bytes of a coordinate or raw key value on the curve. */
	public int keyLength()
	{
		return LENGTHS[curve];
	}

	private ECCurve weierstrass()
	{
		return ECNamedCurveTable.getByName(NAMES[curve]).getCurve();
	}

	/** Sets publicX and publicY from an encoded point (uncompressed or compressed). */
	public void decodePoint(byte[] encoded)
	{
		try {
			ECPoint point = weierstrass().decodePoint(encoded).normalize();
			publicX = point.getAffineXCoord().getEncoded();
			publicY = point.getAffineYCoord().getEncoded();
		}
		catch (IllegalArgumentException e) {
			throw new ParseException(e, 148, "Invalid ECC point: " + e.getMessage());
		}
	}

	public byte[] encodePoint(boolean compressed)
	{
		return weierstrass().createPoint(new BigInteger(1, publicX), new BigInteger(1, publicY)).getEncoded(compressed);
	}
}
