package SyviTra;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

/**
 * A certificate taken from a store: the store's bytes (X.509 certificates, DER or PEM), the store
 * type, and the subject that selects one of its certificates ("*" the first).
 */
class CertificateHandle
{
	private byte[] store = BaseSigner.EMPTY_BYTES;
	private int storeType;
	private X509Certificate certificate;

	public void setStore(byte[] value)
	{
		store = value;
		certificate = null;
	}

	public void setStoreType(int value)
	{
		storeType = value;
	}

	public int getStoreType()
	{
		return storeType;
	}

	/** Selects the certificate whose subject contains the text, or the first for "*". */
	public void setSubject(String subject) throws CertificateException
	{
		Collection<? extends java.security.cert.Certificate> all = CertificateFactory.getInstance("X.509").generateCertificates(new ByteArrayInputStream(store));
		for (java.security.cert.Certificate c : all) {
			X509Certificate x = (X509Certificate)c;
			if (subject.equals("*") || x.getSubjectX500Principal().getName().contains(subject)) {
				certificate = x;
				return;
			}
		}
		throw new CertificateException("No certificate matches the subject \"" + subject + "\".");
	}

	public X509Certificate getCertificate()
	{
		return certificate;
	}
}
