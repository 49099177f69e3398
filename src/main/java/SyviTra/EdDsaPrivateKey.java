/*
 * Holds an EdDSA private key as raw bytes together with its public key and curve. `getEncoded`
 * builds an encoded form from the curve's OID and both key arrays. The accessors return the stored
 * references directly.
 */
package SyviTra;

import java.security.PrivateKey;

class EdDsaPrivateKey implements PrivateKey
{
    public EdDsaPrivateKey(byte[] privateKeyBytes,
                           byte[] publicKeyBytes,
                           String curveName,
                           CurveDefinition curve)
    {
        m_curve           = curve;
        m_privateKeyBytes = privateKeyBytes;
        m_publicKeyBytes  = publicKeyBytes;
        m_curveName       = curveName;
    }


    public int keySize()
    {
        // A key without bytes reports size 0.
        if(m_privateKeyBytes == null)
        {
            return 0;
        }

        // Size is in bits; for example, 32 key bytes give 256.
        return m_privateKeyBytes.length * 8;
    }


    @Override
    public byte[] getEncoded()
    {
        PrivateKeyEncoding encoder = new PrivateKeyEncoding();
        // The algorithm identifier comes from the curve's OID, so `m_curve` must be set before
        // encoding.
        encoder.algorithmId = OidRegistry.lookup(m_curve.getOid());
        encoder.privateKey = m_privateKeyBytes;
        encoder.publicKey = m_publicKeyBytes;
        return encoder.encode();
    }



    public byte[] getPrivateKeyBytes()
    {
        return m_privateKeyBytes;
    }


    public CurveDefinition getCurve()
    {
        return m_curve;
    }


    @Override
    public String getAlgorithm()
    {
        return "EdDSA";
    }


    @Override
    public String getFormat()
    {
        return("");
    }


    //member properties
    private CurveDefinition   m_curve;
    private byte[]            m_privateKeyBytes;
    private byte[]            m_publicKeyBytes;
    private String            m_curveName;
}
