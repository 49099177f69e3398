package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

/**
 * GnuPG private key files (extended key format). ED25519_OCB was written by GnuPG 2.2 with the
 * passphrase "test"; ED25519_CBC is the same key as protect writes it with "new", which GnuPG 2.2
 * accepted for signing.
 */
class SecretKeyDataTest
{
	private static final String ED25519_OCB = "Created: 20261218T221634\n"
		+ "Key: (protected-private-key (ecc (curve Ed25519)(flags eddsa)(q\n"
		+ "  #4090186B884C76D6A91F3ACD08B6BFB76F471ED6A33AA1F595FB9B8E5DD948A382#)\n"
		+ " (protected openpgp-s2k3-ocb-aes ((sha1 #ED3E0FA9EB69D1F6#\n"
		+ "  \"115043328\")#1A4B416C719E0FEE83B3C79F#)#D1D68073EA9FDFC9A8C425DEBFC7C\n"
		+ " 1743C242B8197580666EC006403CEDA43D2CFB080D3BD48C336CDF54B235FC8CEA1C53\n"
		+ " 3062A8581BE0AD4966C9C#)(protected-at \"20261218T221634\")))\n";

	private static final String ED25519_CBC = "Key: (protected-private-key (ecc (curve Ed25519)(flags eddsa)(q #409018\n"
		+ " 6B884C76D6A91F3ACD08B6BFB76F471ED6A33AA1F595FB9B8E5DD948A382#)(protect\n"
		+ " ed openpgp-s2k3-sha1-aes-cbc ((sha1 #5D0A685372BF1330# \"7695360\")#82FD\n"
		+ " 12490E7DD821DA38198604B525A2#)#CB5C3BFF1BC7B9D5551D14919E23ABB09303296\n"
		+ " 305E69CF58AB5A4A04E6BD543585C5E1F8FF46539F7B02A64EC5DC234A16A6565CF739\n"
		+ " B0F175D54ED7F8F660B3E79B70D1853E0F85B629188D6646D9902BE3FEC26AE9015BD2\n"
		+ " 1F72D3C8CC057#)(protected-at \"20261218T221838\")))\nCreated: 20261218T221838\n";

	private static SecretKeyData parse(String text)
	{
		SecretKeyData key = new SecretKeyData();
		byte[] bytes = text.getBytes();
		key.parseSexp(bytes, bytes.length);
		return key;
	}

	private static byte[] secretOf(SecretKeyData key)
	{
		EccParams ecc = new EccParams();
		key.setEccKey(ecc);
		return ecc.secretValue;
	}

	private static String export(SecretKeyData key)
	{
		GrowableBuffer out = new GrowableBuffer();
		key.exportSexp(out);
		return out.getText();
	}

	@Test
	void unprotectsGnuPgKeysAndRejectsAWrongPassphrase()
	{
		SecretKeyData ocb = parse(ED25519_OCB);
		ocb.unprotect("test");
		assertEquals(3, ocb.getKeyType());
		byte[] secret = secretOf(ocb);
		assertEquals(32, secret.length);

		SecretKeyData cbc = parse(ED25519_CBC);
		ParseException wrong = assertThrows(ParseException.class, () -> cbc.unprotect("test"));
		assertEquals(122, wrong.getErrorCode());
		cbc.unprotect("new");
		assertArrayEquals(secret, secretOf(cbc));
	}

	@Test
	void protectedExportReadsBackInEveryMode()
	{
		SecretKeyData key = parse(ED25519_CBC);
		key.unprotect("new");
		byte[] secret = secretOf(key);
		String[] names = { "openpgp-s2k3-sha1-aes-cbc", "openpgp-s2k3-sha1-aes256-cbc", "openpgp-s2k3-ocb-aes" };
		for (int mode = 0; mode < 3; mode++) {
			key.setProtectionMode(mode);
			key.protect("p" + mode);
			String text = export(key);
			assertTrue(text.replace("\n ", "").contains(names[mode]), text);
			assertFalse(text.contains(HexFormat.of().withUpperCase().formatHex(secret)));
			SecretKeyData back = parse(text);
			back.unprotect("p" + mode);
			assertArrayEquals(secret, secretOf(back), "mode " + mode);
			// a parsed protected key exports its parameters unchanged
			assertEquals(text.substring(0, text.indexOf("Created:")), export(back).substring(0, text.indexOf("Created:")));
		}
	}

	@Test
	void anEmptyPassphraseExportsThePlainKey()
	{
		SecretKeyData key = parse(ED25519_CBC);
		key.unprotect("new");
		byte[] secret = secretOf(key);
		key.protect("");
		String text = export(key);
		assertTrue(text.startsWith("Key: (private-key (ecc (curve Ed25519)"), text);
		SecretKeyData plain = parse(text);
		plain.unprotect("");
		assertArrayEquals(secret, secretOf(plain));
		assertEquals(148, assertThrows(ParseException.class, () -> plain.unprotect("x")).getErrorCode());
	}
}
