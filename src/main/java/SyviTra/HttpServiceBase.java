package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The receiving side of an AS4 (ebMS 3) exchange that server handlers extend. It keeps the request
 * that was read (headers and body stream), splits a multipart/related body into the SOAP envelope
 * and its attachments, reads the ebMS Messaging header into message units (user messages with
 * their payloads, pull requests with their MPC), raises the parse events and builds the signal
 * message sent back: a receipt for the user messages and an ebMS Error for each recorded error.
 * processingState is 0 before a request, 1 once it is read, 2 once it is processed and 4 once it is
 * acknowledged. receiptMode is 0 for a receipt in the response, 1 for an asynchronous receipt
 * (stored, see the Receipt setting) and 2 for none.
 */
public abstract class HttpServiceBase {
	static final String EBMS_NS = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
	static final String SOAP_NS = "http://www.w3.org/2003/05/soap-envelope";
	static final String DEFAULT_MPC = EBMS_NS + "defaultMPC";

	private final String name;
	private final LogWriter logWriter;
	protected final Object httpContext;

	protected int processingState = 0;
	protected InputStream requestStream = null;
	protected boolean requestFromFile = false;
	protected Vector<HeaderField> requestHeaders = new Vector<HeaderField>();
	protected final RequestScope requestScope = new RequestScope();

	protected int receiptMode = 0;
	private int options = 0;
	private int responseMode = 0;
	protected boolean omitResponseBody = false;
	/** The local party (PartyId) the response comes from; its message ids end in @PartyId. */
	protected final Properties messageSettings = new Properties();
	/** The bytes a response body keeps in memory from the start. */
	protected int bufferSettings = 8192;

	protected String mpc = DEFAULT_MPC;
	protected Vector<MessageUnit> messageUnits = new Vector<MessageUnit>();
	protected Vector<ErrorEntry> errors = new Vector<ErrorEntry>();
	protected PartnerInfo partnerInfo = null;
	protected String statusText = "";
	protected String requestDetail = "";
	protected String responseDetail = "";
	private String messageText = "";
	private String receipt = "";

	/** ctx is the HTTP context acknowledge() answers; impl, when a LogWriter, receives the log. */
	protected HttpServiceBase(String name, Object ctx, Object impl) {
		this.name = name;
		this.httpContext = ctx;
		this.logWriter = impl instanceof LogWriter ? (LogWriter) impl : null;
	}

	/** Releases what one request holds: its body stream is closed and dropped, its headers cleared. */
	protected class RequestScope {
		public void release() {
			try {
				if (requestStream != null)
					requestStream.close();
			} catch (IOException e) {
				log(2, "Closing the request stream failed: " + e.getMessage());
			}
			requestStream = null;
			requestHeaders.clear();
		}
	}

	/** Sets ("Name=value") or reads ("Name") one setting. */
	public String config(String setting) {
		int eq = setting.indexOf('=');
		return accessProperty(new PropertyAccessor(eq < 0 ? setting.trim() : setting.substring(0, eq).trim(), eq < 0 ? null : setting.substring(eq + 1)));
	}

	protected String accessProperty(PropertyAccessor pa) throws ArgumentException {
		if (pa.matches("ReceiptMode")) {
			if (pa.isGet()) return "" + receiptMode; else receiptMode = pa.getInt();
		} else if (pa.matches("Options")) {
			if (pa.isGet()) return "" + options; else options = pa.getInt();
		} else if (pa.matches("ResponseMode")) {
			if (pa.isGet()) return "" + responseMode; else setResponseMode(pa.getInt());
		} else if (pa.matches("OmitResponseBody")) {
			if (pa.isGet()) return "" + omitResponseBody; else omitResponseBody = pa.getBoolean();
		} else if (pa.matches("PartyId")) {
			if (pa.isGet()) return messageSettings.getProperty("PartyId", ""); else messageSettings.setProperty("PartyId", pa.getString());
		} else if (pa.isGet() && pa.matches("MPC")) {
			return mpc;
		} else if (pa.isGet() && pa.matches("MessageId")) {
			return getMessageId();
		} else if (pa.isGet() && pa.matches("Receipt")) {
			return receipt;
		} else if (pa.isGet() && pa.matches("StatusText")) {
			return statusText;
		} else if (pa.isGet() && pa.matches("RequestDetail")) {
			return requestDetail;
		} else if (pa.isGet() && pa.matches("ResponseDetail")) {
			return responseDetail;
		} else {
			throw new ArgumentException(201, "Unknown setting: " + pa.getName() + ".");
		}
		return "";
	}

	protected void setResponseMode(int mode) {
		this.responseMode = mode;
	}

	protected int getOptions() {
		return options;
	}

	protected void log(int level, String message) {
		if (logWriter != null && logWriter.isEnabled() && level <= logWriter.getLevel())
			logWriter.write(level, message, name);
	}

	/** One line of the stream without its CR LF; "" at the end of the stream. */
	protected static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			if (c != '\r')
				line.append((char) c);
		return line.toString();
	}

	/** Clears what the last request left; headers given ahead of the read (parseHeaders) stay. */
	protected void resetState() {
		messageUnits.clear();
		errors.clear();
		mpc = DEFAULT_MPC;
		partnerInfo = null;
		messageText = "";
	}

	protected void startRequestRead() {
		resetState();
	}

	protected void finishRequestRead() {
		processingState = 1;
	}

	/** Hands each line of a header block to onHeader. */
	protected void parseHeaders(String headers) {
		Vector<HeaderField> parsed = new Vector<HeaderField>();
		HeaderParser.parse(parsed, headers);
		for (HeaderField h : parsed)
			onHeader(h.getName(), h.getValue());
	}

	public void onHeader(String name, String value) {
		requestHeaders.add(new HeaderField(name, value));
	}

	/** A payload in the SOAP body, as text. */
	public void onBody(String cleanType, String xmlElementName, String xmlType, String value) {
		log(2, "Payload " + xmlElementName + " (" + xmlType + "), " + value.length() + " characters.");
	}

	/** A payload carried as an attachment. */
	public void onBodyBytes(String cleanType, String xmlElementName, String xmlType, byte[] value) {
		log(2, "Payload " + xmlElementName + " (" + xmlType + "), " + value.length + " bytes.");
	}

	public void onStatus(int statusCode, String reason) {
		log(1, statusCode + " " + reason);
	}

	/** The parts a user message lists, before their payloads arrive. */
	public void onParameters(String cleanType, String[] partNames, String xmlElementName, boolean[] isBinary) {
		log(2, xmlElementName + " has " + partNames.length + " part(s).");
	}

	/** The SOAP envelope received, or the response once updateOriginalSoapMessage applied it. */
	protected String getMessageText() {
		return messageText;
	}

	/** The id of the first message unit received, "" when there is none. */
	protected String getMessageId() {
		return messageUnits.isEmpty() ? "" : messageUnits.get(0).getMessageId();
	}

	protected void storeReceipt(String envelope) {
		this.receipt = envelope;
	}

	protected void updateSoapMessage(String envelope) {
		this.messageText = envelope;
	}

	private String requestHeader(String name) {
		for (HeaderField h : requestHeaders)
			if (h.getName().equalsIgnoreCase(name))
				return h.getValue();
		return "";
	}

	/**
	 * Reads the request body and its ebMS header into message units. A missing or unreadable
	 * Messaging header is recorded as EBMS:0009, a payload whose attachment is missing as
	 * EBMS:0011.
	 */
	public void processMessage() {
		if (processingState >= 2)
			return;
		log(1, "Processing request.");
		Map<String, Part> attachments = new HashMap<String, Part>();
		try {
			byte[] body = requestStream == null ? new byte[0] : requestStream.readAllBytes();
			String type = requestHeader("Content-Type");
			String envelope = new String(body, StandardCharsets.UTF_8);
			if (type.toLowerCase().startsWith("multipart/")) {
				String boundary = "--" + HeaderParameters.get(HeaderParameters.parse(type.substring(type.indexOf(';') + 1)), "boundary");
				String[] raw = new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary));
				envelope = "";
				for (int i = 1; i < raw.length && !raw[i].startsWith("--"); i++) {
					Part part = Part.parse(raw[i].substring(raw[i].indexOf('\n') + 1).replaceFirst("\r?\n$", ""));
					part.decodeTransfer();
					Vector<HeaderField> headers = new Vector<HeaderField>();
					HeaderParser.parse(headers, part.getHeaderBlock());
					if (i == 1)
						envelope = new String(part.getBody(), StandardCharsets.UTF_8);
					else
						attachments.put(HeaderUtils.getValue(headers, "Content-ID").replaceAll("^<|>$", ""), part);
				}
			}
			messageText = envelope;
			readMessaging(envelope, attachments);
		} catch (Exception e) {
			errors.add(new ErrorEntry("EBMS:0009", 1, "The ebMS header could not be read: " + ArgumentException.describe(e), "InvalidHeader"));
		}
		statusText = errors.isEmpty() ? "OK" : errors.get(0).getDescription();
		onStatus(errors.isEmpty() ? 200 : 500, statusText);
		processingState = 2;
	}

	private void readMessaging(String envelope, Map<String, Part> attachments) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(envelope)));
		NodeList messaging = doc.getElementsByTagNameNS(EBMS_NS, "Messaging");
		if (messaging.getLength() == 0)
			throw new ArgumentException("The message has no eb:Messaging header.");
		requestDetail = serialize(messaging.item(0));
		for (Node n = messaging.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element unit = (Element) n;
			MessageUnit currentUnit = new MessageUnit(unit.getLocalName().equals("UserMessage"), text(unit, "MessageId"));
			messageUnits.add(currentUnit);
			Element pull = child(unit, "PullRequest");
			if (pull != null && pull.hasAttribute("mpc"))
				mpc = pull.getAttribute("mpc");
			if (!currentUnit.isUserMessage())
				continue;
			Element from = child(unit, "From");
			if (from != null && partnerInfo == null)
				partnerInfo = new PartnerInfo(text(from, "PartyId"), text(from, "Role"));
			NodeList parts = unit.getElementsByTagNameNS(EBMS_NS, "PartInfo");
			String[] names = new String[parts.getLength()];
			boolean[] binary = new boolean[names.length];
			for (int i = 0; i < names.length; i++) {
				names[i] = ((Element) parts.item(i)).getAttribute("href");
				binary[i] = names[i].startsWith("cid:");
			}
			onParameters("UserMessage", names, currentUnit.getMessageId(), binary);
			for (int i = 0; i < names.length; i++) {
				if (binary[i]) {
					Part part = attachments.get(names[i].substring(4));
					if (part == null) {
						ErrorEntry e = new ErrorEntry("EBMS:0011", 1, "The payload " + names[i] + " is missing.", "ExternalPayloadError");
						e.setRefToMessageId(currentUnit.getMessageId());
						errors.add(e);
					} else {
						onBodyBytes("UserMessage", names[i], part.getContentType(), part.getBody());
					}
				} else {
					Element soapBody = (Element) doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
					for (Node c = soapBody == null ? null : soapBody.getFirstChild(); c != null; c = c.getNextSibling())
						if (c instanceof Element)
							onBody("UserMessage", names[i], "application/xml", serialize(c));
				}
			}
		}
	}

	private static Element child(Element parent, String localName) {
		NodeList list = parent.getElementsByTagNameNS(EBMS_NS, localName);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private static String text(Element parent, String localName) {
		Element e = child(parent, localName);
		return e == null ? "" : e.getTextContent().trim();
	}

	private static String serialize(Node node) throws Exception {
		StringWriter out = new StringWriter();
		javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.transform(new DOMSource(node), new StreamResult(out));
		return out.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * The signal message answering the request: a receipt (when withReceipt) quoting the received
	 * ebMS header, and one ebMS Error for each error recorded. A partner addresses the message to
	 * that party (wsa:To, its role as the SOAP role); multipart wraps the envelope as the root part
	 * of a multipart/related message. No receipt goes with a failure error.
	 */
	protected SoapMessage createResponseMessage(Properties settings, String partner, String partnerRole, boolean multipart, boolean withReceipt) {
		StringBuilder xml = new StringBuilder();
		xml.append("<S12:Envelope xmlns:S12=\"").append(SOAP_NS).append("\" xmlns:eb=\"").append(EBMS_NS).append("\"><S12:Header>");
		if (!partner.isEmpty())
			xml.append("<wsa:To xmlns:wsa=\"http://www.w3.org/2005/08/addressing\" S12:role=\"").append(escape(partnerRole)).append("\">").append(escape(partner)).append("</wsa:To>");
		xml.append("<eb:Messaging S12:mustUnderstand=\"true\"><eb:SignalMessage><eb:MessageInfo><eb:Timestamp>").append(java.time.Instant.now())
			.append("</eb:Timestamp><eb:MessageId>").append(UUID.randomUUID()).append('@').append(escape(settings.getProperty("PartyId", name)))
			.append("</eb:MessageId>");
		if (!getMessageId().isEmpty())
			xml.append("<eb:RefToMessageId>").append(escape(getMessageId())).append("</eb:RefToMessageId>");
		xml.append("</eb:MessageInfo>");
		if (withReceipt && receiptMode != 2 && errors.stream().noneMatch(ErrorEntry::isFailure))
			xml.append("<eb:Receipt>").append(requestDetail).append("</eb:Receipt>");
		for (ErrorEntry e : errors)
			e.appendTo(xml);
		xml.append("</eb:SignalMessage></eb:Messaging></S12:Header><S12:Body/></S12:Envelope>");
		responseDetail = xml.toString();
		Map<String, String> headers = new java.util.LinkedHashMap<String, String>();
		headers.put("Content-Type", "application/soap+xml; charset=utf-8");
		headers.put("Content-ID", "<root@" + name + ">");
		Part root = new Part(headers, xml.toString().getBytes(StandardCharsets.UTF_8));
		return new SoapMessage(multipart ? "MIMEBoundary_" + UUID.randomUUID() : "", root);
	}
}
