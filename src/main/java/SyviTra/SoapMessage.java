package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * A SOAP message with attachments: the root part that holds the envelope, the attachment parts
 * and the boundary that separates them.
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
}
