/*
 * Holds the numeric parts of an RSA key and turns them into Java public and private key objects
 * through a KeyFactory. Callers assign the public BigInteger fields and then call buildKeys.
 * buildKeys fills the inherited publicKey and privateKey fields, deriving any missing CRT values
 * first. keySize reports the modulus length.
 */
package SyviTra;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * RsaKeyData represents data for an RSA key.
 */
class RsaKeyData extends KeyData
{
    /**
     * The RSA key modulus.
     */
    public BigInteger modulus;

    /**
     * The RSA key public exponent.
     */
    public BigInteger publicExponent;

    /**
     * The RSA key private exponent.
     */
    public BigInteger privateExponent;

    /**
     * The first factor of the RSA modulus.
     */
    public BigInteger primeP;

    /**
     * The second factor of the RSA modulus.
     */
    public BigInteger primeQ;

    /**
     * The first factor's CRT exponent.
     */
    public BigInteger primeExponentP;

    /**
     * The second factor's CRT exponent.
     */
    public BigInteger primeExponentQ;

    /**
     * The Chinese remainder theorem coefficient.
     */
    public BigInteger crtCoefficient;

    /**
     * Creates the RsaKeyData object.
     */
    public RsaKeyData()
    {
        this.modulus = null;
        this.publicExponent = null;
        this.privateExponent = null;

        this.primeP = null;
        this.primeQ = null;
        this.primeExponentP = null;
        this.primeExponentQ = null;
        this.crtCoefficient = null;

        this.keyType = 1;
    }

    /**
     * Builds the RSA keys from the key material.
     */
    public void buildKeys(String provider) throws ArgumentException
    {
        // Both checks run before the key factory is touched. The modulus is needed for every key,
        // and at least one exponent must be present.
        if (this.modulus == null)
        {
            throw new ArgumentException(280, "RSA key data contained no modulus.");
        }

        if (this.publicExponent == null && this.privateExponent == null)
        {
            throw new ArgumentException(280, "RSA key data contained no public or private values.");
        }

        try
        {
            KeyFactory factory = this.getKeyFactory("RSA", provider);

            // The public and private keys are built independently. Data with only privateExponent
            // gives just a private key, and data with only publicExponent gives just a public key.
            if (this.publicExponent != null)
            {
                RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(this.modulus, this.publicExponent);
                this.publicKey = factory.generatePublic(publicKeySpec);
            }

            if (this.privateExponent != null)
            {
                // The CRT form needs e, p and q. Missing CRT values are derived and written back
                // into the fields. For example, p=61, q=53 and d=2753 give primeExponentP 53,
                // primeExponentQ 49 and crtCoefficient 38.
                if (this.publicExponent != null
                        && this.primeP != null
                        && this.primeQ != null)
                {
                    if (this.primeExponentP == null)
                    {
                        this.primeExponentP = this.privateExponent.mod(this.primeP.subtract(BigInteger.ONE));
                    }

                    if (this.primeExponentQ == null)
                    {
                        this.primeExponentQ = this.privateExponent.mod(this.primeQ.subtract(BigInteger.ONE));
                    }

                    if (this.crtCoefficient == null)
                    {
                        this.crtCoefficient = this.primeQ.modInverse(this.primeP);
                    }

                    RSAPrivateCrtKeySpec privateKeySpec = new RSAPrivateCrtKeySpec(
                        this.modulus,
                        this.publicExponent,
                        this.privateExponent,
                        this.primeP,
                        this.primeQ,
                        this.primeExponentP,
                        this.primeExponentQ,
                        this.crtCoefficient);

                    this.privateKey = factory.generatePrivate(privateKeySpec);
                }
                else
                {
                    // Without e, p or q, only the modulus and private exponent go into the key,
                    // and any CRT fields that were supplied are ignored.
                    RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(
                        this.modulus,
                        this.privateExponent);

                    this.privateKey = factory.generatePrivate(privateKeySpec);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including an ArithmeticException from modInverse when q has no inverse
            // mod p, becomes this error. A public key or CRT values set earlier in the call stay
            // in place.
            throw new ArgumentException(280, "Could not validate RSA key data.");
        }
    }

    /**
     * Gets the modulus size, in bits, of the RSA key.
     */
    @Override
    public int keySize()
    {
        // An unset modulus reports 0. A modulus of 3233 reports 12, since 2048 <= 3233 < 4096.
        return this.modulus != null ? this.modulus.bitLength() : 0;
    }
}
