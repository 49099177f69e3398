/*
 * Builds a view of a MIME message from a header block and body. The decoding constructor first
 * undoes any Content-Encoding, then runs MimeParser; for multipart/signed it reads the protocol
 * parameter and reparses the first part, so the later searches look inside the signed content. It
 * keeps the first text/ part as text and the first disposition-notification part as notification,
 * then reads the MIC and original message id from the notification's headers. The header fields
 * held in parts back the part accessors, which read the field at partIndex.
 */
package SyviTra;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * Represents a parsed MIME message, providing access to its parts and metadata.
 */
public class MimeMessage extends BaseKey {
	private String notificationContent;
	private String textContent;
	private String receivedContentMic;
	private String originalMessageId;

	private String contentType;
	private byte[] content;

	private String signatureInfo;
	private boolean signed;
	private String protocol;
	/**
	 * Header fields whose name and value are returned by getPartContentType and getPartContent.
	 */
	private Vector parts;
	private int partIndex;
	// =================================================================
	// Public members
	// =================================================================

	public MimeMessage() {
		notificationContent = "";
		textContent = "";
		receivedContentMic = "";
		originalMessageId = "";

		contentType = "";
		content = BaseKey.EMPTY;

		signatureInfo = "";
		signed = false;
		protocol = "";
		parts = new Vector();
		partIndex = 0;
	}

	public MimeMessage(String contentType, byte[] content) {
		this(contentType, content, true);
	}

	/**
	 * With decode false, the Content-Encoding step is skipped and the bytes are parsed as given.
	 */
	MimeMessage(String contentType, byte[] content, boolean decode) {
		this();

		if ((decode) && (!StringUtils.isEmpty(contentType))) {
			Vector<HeaderField> headers = new Vector<HeaderField>();
			HeaderParser.parse(headers, contentType);
			HeaderField contentEncodingHeaderField = HeaderParser.find(headers, "Content-Encoding");
			if (contentEncodingHeaderField != null) {
				ByteArrayOutputStream decodedContentStream = new ByteArrayOutputStream();
				// The content is replaced only when decoding succeeds; otherwise the header block
				// and the bytes stay as passed in.
				if (ContentDecoder.decode(content, contentEncodingHeaderField.getValue(), decodedContentStream)) {
					content = decodedContentStream.toByteArray();
					// The headers must now describe the decoded bytes, so the encoding header goes
					// and Content-Length is rewritten, e.g. 300 decoded bytes give "300".
					headers.removeElement(contentEncodingHeaderField);

					HeaderField contentLengthHeaderField = HeaderParser.find(headers, "Content-Length");
					if (contentLengthHeaderField != null)
						contentLengthHeaderField.setValue("" + content.length);

					contentType = HeaderParser.join(headers);
				}
			}
		}

		this.contentType = contentType;
		this.content = content;

		MimeParser mime = new MimeParser(null, new Object());
		mime.setContentType(this.contentType);
		mime.setContent(this.content);
		mime.parse();

		// The parser's content type is what the signed test and the later searches use.
		this.contentType = mime.getContentType();
		parts.clear();
		parts.addAll(mime.getHeaders());

		signed = this.contentType.toLowerCase().indexOf("multipart/signed") != -1;
		if (signed) {
			this.protocol = "";

			Vector<HeaderField> headers = new Vector<HeaderField>();
			HeaderParser.parse(headers, this.contentType);
			String c = HeaderUtils.getValue(headers, "Content-Type");
			// Parameters follow the first ';'; without one, indexOf gives -1 and the whole value
			// is parsed. A later protocol parameter overwrites an earlier one.
			Vector ps = ParamField.parse(c.substring(c.indexOf(";") + 1));
			for (int i = 0; i < ps.size(); i++) {
				ParamField f = (ParamField) ps.elementAt(i);
				if (f.matches("protocol"))
					protocol = f.getValue();
			}

			// Part 0 holds the signed content, so the parser is pointed at its headers and body
			// and parses again.
			mime.selectPart(0);
			Part	p = mime.getPart(0);
			mime.setContentType(p.getHeaderBlock());
			mime.setContent(p.getBody());
			mime.parse();
		}

		// Every part is selected once before the loops below read part types and bodies.
		for (int i = 0; i < mime.getParts().size(); i++)
			mime.selectPart(i);

		for (int i = 0; i < mime.getParts().size(); i++) {
			// Only the first match is kept, decoded as UTF-8; with none, textContent keeps its
			// initial value.
			if (mime.getPart(i).getContentType().toLowerCase().startsWith("text/")) {
				textContent = new String(mime.getPart(i).getBody(), java.nio.charset.StandardCharsets.UTF_8);
				break;
			}
		}

		for (int i = 0; i < mime.getParts().size(); i++) {
			// Needs an exact case-insensitive type match, unlike the prefix test used for text.
			if (mime.getPart(i).getContentType().toLowerCase().equals("message/disposition-notification")) {
				notificationContent = new String(mime.getPart(i).getBody(), java.nio.charset.StandardCharsets.UTF_8);
				break;
			}
		}

		Vector<HeaderField> headers = new Vector<HeaderField>();
		// The notification body is read as a header block; with no notification part, both values
		// come from the initial notification value.
		HeaderParser.parse(headers, notificationContent);
		receivedContentMic = HeaderUtils.getValue(headers, "Received-Content-MIC");
		String id = HeaderUtils.getValue(headers, "Original-Message-ID");
		int f = 0;
		// Angle brackets are stripped only when the id starts with '<'; the end is trimmed when it
		// also ends with '>', so "<a@b>" becomes "a@b".
		int l = id.length();
		// An id such as "a@b>" with no leading '<' is kept unchanged.
		if (id.startsWith("<"))
			f++;
		if ((f > 0) && (id.endsWith(">")))
			l--;
		originalMessageId = id.substring(f, l);
	}

	/**
	 * Takes already-split content without parsing the body; only contentType is parsed into header
	 * fields for the part accessors.
	 */
	public MimeMessage(String contentType, byte[] content, String notification, String text, String mic) {
		this();
		this.contentType = contentType;
		this.content = content;
		this.notificationContent = notification;
		this.textContent = text;
		this.receivedContentMic = mic;
		parseHeaders();
	}

	public String getContentType() {
		return contentType;
	}
	public void setContentType(String v) {
		contentType = v;
	}

	public byte[] getContent() {
		return content;
	}
	public void setContent(byte[] v) {
		content = v;
	}

	public String getNotificationContent() {
		return notificationContent;
	}
	public String getTextContent() {
		return textContent;
	}
	public String getOriginalMessageId() {
		return originalMessageId;
	}
	public String getReceivedContentMic() {
		return receivedContentMic;
	}

	public boolean isSigned() {
		return signed;
	}
	public String getProtocol() {
		return protocol;
	}
	public void setSignatureInfo(String p) {
		signatureInfo = p;
	}
	public String getSignatureInfo() {
		return signatureInfo;
	}
	public int getPartCount() {
		return parts.size();
	}
	public int getPartIndex() {
		return partIndex;
	}
	public void setPartIndex(int p) {
		partIndex = p;
	}

	public String getPartContentType() {
		// Out-of-range indexes, negatives included, give an empty string instead of throwing.
		if ((partIndex < 0) || (partIndex >= parts.size()))
			return "";
		return ((HeaderField) parts.get(partIndex)).getName();
	}

	public String getPartContent() {
		if ((partIndex < 0) || (partIndex >= parts.size()))
			return "";
		return ((HeaderField) parts.get(partIndex)).getValue();
	}

	private void parseHeaders() {
		parts.clear();
		// An empty content type leaves parts empty.
		if (StringUtils.isEmpty(contentType))
			return;

		HeaderParser.parse(parts, contentType);
	}
}
