package SyviTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.IDN;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HexFormat;

/**
 * The encoding engine behind MimeCodec. startEncoding encodes the data (or the input stream, when
 * one is set) into the encoded data, finishEncoding decodes the encoded data (or the input stream)
 * back into the data; with an output stream set the result is written to it as well. The type
 * codes are MimeCodec's. Encoded lines are broken at the output length (1 takes the encoding's
 * usual width, 0 or less leaves one line) with the line ending (CRLF when empty). The UU header
 * line is "begin <boundary> <header name>" when a header name is set. Hashes are written as hex.
 */
class MimeEngine {
	public boolean initializing;

	private final StateListener listener;
	private boolean lenient;
	private boolean strict;
	private String charsetName = "";
	private String lineEnding = "";
	private String headerName = "";
	private String boundary = "";
	private int encodingType;
	private int outputLength = 1;
	private byte[] data = new byte[0];
	private byte[] encodedData = new byte[0];
	private InputStream input;
	private OutputStream output;

	MimeEngine(StateListener listener, Object owner) {
		this.listener = listener;
	}

	public void setLenient(boolean lenient) { this.lenient = lenient; }
	public boolean isStrict() { return strict; }
	public void setStrict(boolean strict) { this.strict = strict; }
	public String getCharsetName() { return charsetName; }
	public void setCharsetName(String name) {
		if (name != null && name.length() > 0 && !Charset.isSupported(name))
			throw new ParseException(1, "Unsupported charset: " + name);
		charsetName = name == null ? "" : name;
	}
	/** The charset for text, UTF-8 when none is set. */
	public String getCharset() { return charsetName.length() == 0 ? "UTF-8" : charsetName; }
	public void setLineEnding(String value) { lineEnding = value == null ? "" : value; }
	public String getHeaderName() { return headerName; }
	public void setHeaderName(String name) { headerName = name == null ? "" : name; }
	public String getBoundary() { return boundary; }
	public void setBoundary(String value) { boundary = value == null ? "" : value; }
	public int getEncodingType() { return encodingType; }
	public void setEncodingType(int type) {
		if (type < MimeCodec.UUENCODE || type > MimeCodec.PUNYCODE)
			throw new ParseException(1, "The Enum value '" + type + "' is invalid.");
		encodingType = type;
	}
	public void setOutputLength(int length) { outputLength = length; }
	/** The output length as set. */
	public int getLineWidth() { return outputLength; }
	/** The width encoded lines are broken at; 0 for no breaks. */
	public int getMaxLineLength() {
		if (outputLength != 1)
			return Math.max(outputLength, 0);
		return encodingType == MimeCodec.UUENCODE ? 61 : encodingType == MimeCodec.BASE_64 || encodingType == MimeCodec.QP ? 76 : 0;
	}
	public byte[] getData() { return data; }
	public void setData(byte[] value) { data = value == null ? new byte[0] : value; }
	public byte[] getEncodedData() { return encodedData; }
	public void setEncodedData(byte[] value) { encodedData = value == null ? new byte[0] : value; }
	public String getEncodedText() { return new String(encodedData, StandardCharsets.ISO_8859_1); }
	public void setInputStream(InputStream in) { input = in; }
	public void setOutputStream(OutputStream out) { output = out; }

	public String decodeString(String encoded) {
		return new String(decode(encoded.getBytes(StandardCharsets.ISO_8859_1)), Charset.forName(getCharset()));
	}

	public void startEncoding() {
		encodedData = encode(input == null ? data : readInput());
		write(encodedData);
	}

	public void finishEncoding() {
		data = decode(input == null ? encodedData : readInput());
		write(data);
	}

	public void flushBuffers() {
		try {
			if (output != null)
				output.flush();
		} catch (IOException e) {
			throw new ParseException(e);
		}
	}

	public void reset() {
		data = new byte[0];
		encodedData = new byte[0];
		input = null;
		output = null;
	}

	public void close() {
		try {
			if (input != null)
				input.close();
			if (output != null)
				output.close();
		} catch (IOException e) {
			throw new ParseException(e);
		} finally {
			input = null;
			output = null;
		}
	}

	private byte[] readInput() {
		try {
			return input.readAllBytes();
		} catch (IOException e) {
			throw new ParseException(e);
		}
	}

	private void write(byte[] result) {
		if (listener != null)
			listener.onProgress(100);
		if (output == null)
			return;
		try {
			output.write(result);
		} catch (IOException e) {
			throw new ParseException(e);
		}
	}

	private String eol() {
		return lineEnding.length() == 0 ? "\r\n" : lineEnding;
	}

	private Charset charset() {
		return Charset.forName(getCharset());
	}

	private byte[] encode(byte[] in) {
		String out;
		switch (encodingType) {
		case MimeCodec.UUENCODE: out = uuEncode(in); break;
		case MimeCodec.BASE_64: out = wrap(Base64.getEncoder().encodeToString(in)); break;
		case MimeCodec.BASE_64URL: out = Base64.getUrlEncoder().withoutPadding().encodeToString(in); break;
		case MimeCodec.QP: out = qpEncode(in); break;
		case MimeCodec.URL: out = URLEncoder.encode(new String(in, charset()), charset()); break;
		case MimeCodec.HEX: out = HexFormat.of().formatHex(in); break;
		case MimeCodec.HTML: out = htmlEncode(new String(in, charset())); break;
		case MimeCodec.BASE_32: out = base32Encode(in); break;
		case MimeCodec.PUNYCODE: out = IDN.toASCII(new String(in, charset()), IDN.ALLOW_UNASSIGNED); break;
		case MimeCodec.MD5HASH: out = hash("MD5", in); break;
		case MimeCodec.SHA1HASH: out = hash("SHA-1", in); break;
		case MimeCodec.SHA256HASH: out = hash("SHA-256", in); break;
		case MimeCodec.UTF8: return new String(in, charset()).getBytes(StandardCharsets.UTF_8);
		case MimeCodec.JIS: return new String(in, charset()).getBytes(Charset.forName("ISO-2022-JP"));
		default: throw unsupported();
		}
		return out.getBytes(StandardCharsets.ISO_8859_1);
	}

	private byte[] decode(byte[] in) {
		String text = new String(in, StandardCharsets.ISO_8859_1);
		try {
			switch (encodingType) {
			case MimeCodec.UUENCODE: return uuDecode(text);
			case MimeCodec.BASE_64: return strict ? Base64.getDecoder().decode(text) : Base64.getMimeDecoder().decode(text);
			case MimeCodec.BASE_64URL: return Base64.getUrlDecoder().decode(text.trim());
			case MimeCodec.QP: return qpDecode(text);
			case MimeCodec.URL: return URLDecoder.decode(text, charset()).getBytes(charset());
			case MimeCodec.HEX: return HexFormat.of().parseHex(text.trim());
			case MimeCodec.HTML: return htmlDecode(text).getBytes(charset());
			case MimeCodec.BASE_32: return base32Decode(text);
			case MimeCodec.PUNYCODE: return IDN.toUnicode(text, IDN.ALLOW_UNASSIGNED).getBytes(charset());
			case MimeCodec.UTF8: return new String(in, StandardCharsets.UTF_8).getBytes(charset());
			case MimeCodec.JIS: return new String(in, Charset.forName("ISO-2022-JP")).getBytes(charset());
			case MimeCodec.MD5HASH:
			case MimeCodec.SHA1HASH:
			case MimeCodec.SHA256HASH: throw new ParseException(1, "A hash cannot be decoded.");
			default: throw unsupported();
			}
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			throw new ParseException(1, "Invalid encoded data: " + e.getMessage());
		}
	}

	private ParseException unsupported() {
		return new ParseException(1, "Encoding type " + encodingType + " is not supported.");
	}

	/** Breaks text into lines of the line length. */
	private String wrap(String text) {
		int width = getMaxLineLength();
		if (width <= 0 || text.length() <= width)
			return text;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i += width)
			sb.append(i == 0 ? "" : eol()).append(text, i, Math.min(text.length(), i + width));
		return sb.toString();
	}

	private static String hash(String algorithm, byte[] in) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(in));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new ParseException(e);
		}
	}

	private static char uuChar(int v) {
		return v == 0 ? '`' : (char) (v + 32);
	}

	private String uuEncode(byte[] in) {
		StringBuilder sb = new StringBuilder();
		if (headerName.length() > 0)
			sb.append("begin ").append(boundary).append(' ').append(headerName).append(eol());
		for (int off = 0; off < in.length; off += 45) {
			int n = Math.min(45, in.length - off);
			sb.append(uuChar(n));
			for (int i = off; i < off + n; i += 3) {
				int b = (in[i] & 0xff) << 16 | (i + 1 < off + n ? (in[i + 1] & 0xff) << 8 : 0) | (i + 2 < off + n ? in[i + 2] & 0xff : 0);
				for (int s = 18; s >= 0; s -= 6)
					sb.append(uuChar(b >> s & 0x3f));
			}
			sb.append(eol());
		}
		sb.append('`').append(eol());
		if (headerName.length() > 0)
			sb.append("end").append(eol());
		return sb.toString();
	}

	private byte[] uuDecode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String line : text.split("\r?\n|\r")) {
			if (line.startsWith("begin ") || line.isEmpty())
				continue;
			if (line.equals("end"))
				break;
			int n = (line.charAt(0) - 32) & 0x3f;
			for (int i = 1, done = 0; done < n; i += 4) {
				int b = 0;
				for (int k = 0; k < 4; k++)
					b = b << 6 | (i + k < line.length() ? (line.charAt(i + k) - 32) & 0x3f : 0);
				for (int s = 16; s >= 0 && done < n; s -= 8, done++)
					out.write(b >> s & 0xff);
			}
		}
		return out.toByteArray();
	}

	private String qpEncode(byte[] in) {
		int width = getMaxLineLength();
		StringBuilder sb = new StringBuilder();
		int col = 0;
		for (int i = 0; i < in.length; i++) {
			int c = in[i] & 0xff;
			if (c == '\r' && i + 1 < in.length && in[i + 1] == '\n') {
				sb.append(eol());
				col = 0;
				i++;
				continue;
			}
			boolean lineEnd = i + 1 == in.length || in[i + 1] == '\r';
			String piece = (c >= 33 && c <= 126 && c != '=') || ((c == ' ' || c == '\t') && !lineEnd)
					? String.valueOf((char) c) : String.format("=%02X", c);
			if (width > 0 && col + piece.length() > width - 1) {
				sb.append('=').append(eol());
				col = 0;
			}
			sb.append(piece);
			col += piece.length();
		}
		return sb.toString();
	}

	private byte[] qpDecode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != '=') {
				out.write(c);
			} else if (text.startsWith("\r\n", i + 1)) {
				i += 2;
			} else if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
				i++;
			} else if (i + 2 < text.length()) {
				out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (!lenient) {
				throw new ParseException(1, "Invalid quoted-printable data.");
			}
		}
		return out.toByteArray();
	}

	private static String htmlEncode(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	private static String htmlDecode(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			int end = text.indexOf(';', i);
			if (text.charAt(i) != '&' || end < 0) {
				sb.append(text.charAt(i));
				continue;
			}
			String entity = text.substring(i + 1, end);
			switch (entity) {
			case "amp": sb.append('&'); break;
			case "lt": sb.append('<'); break;
			case "gt": sb.append('>'); break;
			case "quot": sb.append('"'); break;
			case "apos": sb.append('\''); break;
			default:
				if (!entity.startsWith("#")) {
					sb.append('&');
					continue;
				}
				sb.appendCodePoint(entity.startsWith("#x") ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1)));
			}
			i = end;
		}
		return sb.toString();
	}

	private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

	private static String base32Encode(byte[] in) {
		StringBuilder sb = new StringBuilder();
		int buffer = 0, bits = 0;
		for (byte b : in) {
			buffer = buffer << 8 | (b & 0xff);
			bits += 8;
			while (bits >= 5)
				sb.append(BASE32.charAt(buffer >> (bits -= 5) & 31));
		}
		if (bits > 0)
			sb.append(BASE32.charAt(buffer << (5 - bits) & 31));
		while (sb.length() % 8 != 0)
			sb.append('=');
		return sb.toString();
	}

	private static byte[] base32Decode(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int buffer = 0, bits = 0;
		for (char c : text.toUpperCase().toCharArray()) {
			int v = BASE32.indexOf(c);
			if (c == '=' || Character.isWhitespace(c))
				continue;
			if (v < 0)
				throw new ParseException(1, "Invalid base32 character '" + c + "'.");
			buffer = buffer << 5 | v;
			bits += 5;
			if (bits >= 8)
				out.write(buffer >> (bits -= 8) & 0xff);
		}
		return out.toByteArray();
	}
}
