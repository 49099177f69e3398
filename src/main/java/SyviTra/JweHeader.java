package SyviTra;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A JWE protected header, kept as its encoded (BASE64URL) text, which is the additional
 * authenticated data of the content encryption; "alg", "enc" and "zip" are read from its JSON.
 */
class JweHeader
{
	private static final Pattern ENC = Pattern.compile("A(128|192|256)(GCM|CBC-HS(256|384|512))");
	private final String encoded;
	private final String alg;
	private final String enc;
	private final String zip;

	public JweHeader(String encoded)
	{
		this.encoded = encoded;
		String json = new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
		alg = member(json, "alg");
		enc = member(json, "enc");
		zip = member(json, "zip");
	}

	private static String member(String json, String name)
	{
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	public String getCompressionAlgorithm()
	{
		return zip;
	}

	public boolean isGcm()
	{
		return ENC.matcher(enc).matches() && enc.endsWith("GCM");
	}

	public boolean isCbc()
	{
		return ENC.matcher(enc).matches() && enc.contains("CBC");
	}

	public boolean isDirect()
	{
		return alg.equals("dir");
	}

	/** ECDH-ES agrees on the key directly, so no encrypted key is sent. */
	public boolean allowsEmptyKey()
	{
		return alg.equals("ECDH-ES");
	}

	/** The content key size in bytes: the AES key, doubled for CBC-HS (MAC key and AES key). */
	public int getKeySize()
	{
		Matcher m = ENC.matcher(enc);
		if (!m.matches())
			return 0;
		return Integer.parseInt(m.group(1)) / 8 * (isCbc() ? 2 : 1);
	}

	public void writeTo(GrowableBuffer buffer)
	{
		buffer.setText(encoded);
	}
}
