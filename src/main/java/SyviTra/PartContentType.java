package SyviTra;

/**
 * The content type a message body is read with ("text/plain; charset=utf-8"): whether its body is
 * text and which charset decodes it.
 */
class PartContentType {
	private final String mediaType;
	private final String charset;

	PartContentType(String contentType) {
		this.mediaType = contentType.split(";")[0].trim().toLowerCase();
		this.charset = HeaderParameters.get(HeaderParameters.parse(contentType), "charset");
	}

	public boolean isTextual() {
		return mediaType.startsWith("text/") || mediaType.endsWith("json") || mediaType.endsWith("xml");
	}

	/** Whether the body is decoded by a charset: a text type, or one that names a charset. */
	public boolean isCharsetEnabled() {
		return isTextual() || !charset.isEmpty();
	}

	public String getCharset() {
		return charset;
	}

	public void reportError(int code, String message) {
		throw new ParseException(code, message);
	}
}
