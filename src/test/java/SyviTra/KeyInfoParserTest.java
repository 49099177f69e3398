package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KeyInfoParserTest
{
	private static final String KEY_INFO = "<Signature><KeyInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\" Id=\"ki1\">"
		+ "<KeyName>signer</KeyName>"
		+ "<RetrievalMethod URI=\"#cert\" Type=\"http://www.w3.org/2000/09/xmldsig#X509Data\"><Transforms>"
		+ "<Transform Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"/><Transform Algorithm=\"http://www.w3.org/2000/09/xmldsig#base64\"/>"
		+ "</Transforms></RetrievalMethod>"
		+ "<X509Data><X509Certificate>QUJD</X509Certificate><X509Certificate>REVG</X509Certificate></X509Data>"
		+ "</KeyInfo></Signature>";

	@Test
	void parsesKeyInfoPartsAndWritesThemBack()
	{
		KeyInfoParser p = new KeyInfoParser();
		p.parseKeyInfo(null, new XmlDocument(), KEY_INFO, "/Signature", null, true);
		assertEquals("ki1", p.keyInfoId.getText());
		assertEquals("signer", p.keyName.getText());
		assertEquals("#cert", p.retrievalUri.getText());
		assertEquals("http://www.w3.org/2001/10/xml-exc-c14n#,http://www.w3.org/2000/09/xmldsig#base64", p.transforms.getText());
		assertEquals(2, p.x509Certificates.count());
		assertEquals("REVG", p.x509Certificates.get(1));
		assertEquals("<X509Data><X509Certificate>QUJD</X509Certificate><X509Certificate>REVG</X509Certificate></X509Data>", p.x509Data.getText());

		GrowableBuffer out = new GrowableBuffer();
		p.writeKeyInfo(out, false);
		assertEquals("<KeyInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\" Id=\"ki1\"><KeyName>signer</KeyName>"
			+ "<RetrievalMethod URI=\"#cert\" Type=\"http://www.w3.org/2000/09/xmldsig#X509Data\"><Transforms>"
			+ "<Transform Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"></Transform><Transform Algorithm=\"http://www.w3.org/2000/09/xmldsig#base64\"></Transform>"
			+ "</Transforms></RetrievalMethod>"
			+ "<X509Data><X509Certificate>QUJD</X509Certificate><X509Certificate>REVG</X509Certificate></X509Data></KeyInfo>", out.getText());

		KeyInfoParser again = new KeyInfoParser();
		again.parseKeyInfo(null, new XmlDocument(), out.getText(), "", null, true);
		assertEquals("signer", again.keyName.getText());
		assertEquals("ki1", again.keyInfoId.getText());
		assertEquals(p.transforms.getText(), again.transforms.getText());
	}

	@Test
	void refusesPgpDataAndReportsKeyInfoWithoutKey()
	{
		KeyInfoParser p = new KeyInfoParser();
		ArgumentException e = assertThrows(ArgumentException.class, () -> p.parseKeyInfo(null, new XmlDocument(),
			"<KeyInfo><PGPData><PGPKeyID>AA==</PGPKeyID></PGPData></KeyInfo>", "", null, true));
		assertEquals(602, e.getErrorCode());

		ErrorList errors = new ErrorList();
		p.parseKeyInfo(errors, new XmlDocument(), "<KeyInfo><KeyName>k</KeyName></KeyInfo>", "", new CertificateHandle(), true);
		assertFalse(p.valid);
		assertTrue(errors.get(0).startsWith("611: "));
		GrowableBuffer out = new GrowableBuffer();
		new KeyInfoParser().writeKeyInfo(out, false);
		assertEquals(0, out.length());
	}

	@Test
	void loadsTheX509DataCertificate()
	{
		// a self-signed EC certificate, CN=KeyInfo Test
		String cert = "MIIBRjCB7qADAgECAgkA9VZSOlL7T2AwCgYIKoZIzj0EAwIwFzEVMBMGA1UEAxMMS2V5SW5mbyBUZXN0MCAXDTI2MTIxODE5MzI1OVoYDzIxMjYxMTI0MTkzMjU5WjAXMRUwEwYDVQQDEwxLZXlJbmZvIFRlc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATaL8IrCeBHyxkGTxSjN3+kP5nhOvUUL7taxWLs+dRuszuKFnYu9tRiXrNdLs4nETbHQvYGjtgpsTHyW4L5PDgqoyEwHzAdBgNVHQ4EFgQUrHYojExM2v4zLWUC66bWlNCMxAgwCgYIKoZIzj0EAwIDRwAwRAIgaZUm3StTcuJuB2W4jMaEJgdjIhfK26a5ObxS0JbRdEQCIH89gS8gYWyHYR8L4ak7D96kcEvoUAIqVyOrIjvCJnjs";
		CertificateHandle handle = new CertificateHandle();
		KeyInfoParser p = new KeyInfoParser();
		p.parseKeyInfo(new ErrorList(), new XmlDocument(), "<KeyInfo><X509Data><X509Certificate>" + cert + "</X509Certificate></X509Data></KeyInfo>", "", handle, true);
		assertTrue(p.valid);
		assertEquals("CN=KeyInfo Test", handle.getCertificate().getSubjectX500Principal().getName());
	}
}
