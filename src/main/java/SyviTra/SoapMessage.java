package SyviTra;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A SOAP message with attachments: the root part that holds the envelope, the attachment parts
 * and the boundary that separates them. With an empty boundary the message is the root part's body
 * alone.
 */
class SoapMessage {
	private final String boundary;
	private final Part rootPart;
	private final List<Part> attachments = new ArrayList<>();

	SoapMessage(String boundary, Part rootPart) {
		this.boundary = boundary;
		this.rootPart = rootPart;
	}

	public String getBoundary() {
		return boundary;
	}

	public Part getRootPart() {
		return rootPart;
	}

	public List<Part> getAttachments() {
		return attachments;
	}

	public void addAttachment(Part part) {
		attachments.add(part);
	}

	/** The HTTP header lines the message is sent with. */
	public void writeHeaders(GrowableBuffer headers) {
		if (boundary.isEmpty()) {
			headers.append("Content-Type: " + rootPart.getContentType() + "; charset=utf-8\r\n");
		} else {
			headers.append("MIME-Version: 1.0\r\n");
			headers.append("Content-Type: multipart/related; boundary=\"" + boundary + "\"; type=\"" + rootPart.getContentType() + "\"\r\n");
		}
	}

	public void writeBody(OutputStream out) throws IOException {
		if (boundary.isEmpty())
			out.write(rootPart.getBody());
		else
			new MultipartInputStream(this).transferTo(out);
	}

	/** Ends a write: the parts are rewound, so the message can be written again. */
	public void complete() {
		rootPart.rewind();
		for (Part p : attachments)
			p.rewind();
	}

	/** The SOAP envelope, the root part's body. */
	public String getEnvelope() {
		return new String(rootPart.getBody(), StandardCharsets.UTF_8);
	}

	/** Drops the attachments. */
	public void dispose() {
		attachments.clear();
	}
}
