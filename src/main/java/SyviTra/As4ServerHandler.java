/*
 * Handles one incoming AS4 request on the server side. readRequest takes the body and headers from
 * a file, a preset stream or the servlet context; processRequest reads and then processes the
 * message; respond or sendAcknowledgement write the reply. processingState orders these steps:
 * readRequest skips once the state is 1 or more, acknowledge processes first when it is below 2,
 * and sendAcknowledgement sets it to 4. Replies go to a file when responseToFile is set, otherwise
 * into responseHeaders and responseBody when responseToString is on, otherwise to the servlet
 * response. Parser callbacks are forwarded to a ValueHandler when the constructor's context is
 * one.
 */
package SyviTra;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public class As4ServerHandler extends HttpServiceBase {

	/**
	 * Passed to ServletBridge.write when the acknowledgement body is sent.
	 */
	private boolean usePrintWriter = true;

	private String responseToFile = "";
	private boolean responseToString = false;
	private String responseHeaders = "";
	private String responseBody = "";

	private String requestFile = "";

	private boolean updateOriginalSoapMessage = false;
	private boolean flagUnused = false;

	private int responseCode = 0;  

	/**
	 * Set only when the constructor's context object implements ValueHandler; while it is null,
	 * the parser callbacks reach only the base class.
	 */
	private ValueHandler listener = null;

	public As4ServerHandler(Object ctx, Object impl) {
		super("AS4Server", ctx, impl);

		if( ctx instanceof ValueHandler )
		{
			this.listener = (ValueHandler)ctx;
		}
	}

	public void readRequest(Object context) {
		if (processingState >= 1) return;

		startRequestRead();

		log(1, "Reading request.");

		requestFromFile = false;

		// A configured request file takes precedence and replaces any stream set through
		// setInputStream.
		if (!Base64Codec.isEmpty(this.requestFile)) {
			try {
				this.requestStream = new FileInputStream(this.requestFile);
				this.requestFromFile = true;
			}
			catch (IOException e) {
				throw new ArgumentException(751,
					ArgumentException.describe(e));
			}
		}

		// Falls back to the servlet context only when neither a file nor a preset stream supplied
		// the body.
		if (this.requestStream == null) {
			// We are reading from the HTTP context
			log(2,
				"Getting request stream from HTTP context.");

			if (context == null) {
				throw new ArgumentException(704,
					"There is no valid HTTP session from which to read a request.");
			}

			try {
				this.requestStream = ServletBridge.getInputStream(context);
				log(2,
					"The request stream is:" + this.requestStream);
			}
			catch (Exception e) {
				throw new ArgumentException(e,
					703,
					ArgumentException.describe(e));
			}
		}

		// Headers already present are kept; otherwise they come from the file's leading lines or
		// from the servlet context.
		if (this.requestHeaders.size() <= 0) {
			if (this.requestFromFile) {
				StringBuilder header = new StringBuilder();

				try {
					String headerEntry;

					log(2,
						"Reading header string from stream.");

					// Collects CRLF-terminated lines until the first empty line, which separates
					// headers from body, or until the stream reports no more available bytes. The
					// body stays unread in requestStream.
					do {
						headerEntry = readLine(this.requestStream);

						if (headerEntry.length() > 0) {
							header.append(headerEntry).append("\r\n");
						} else {
							break;
							}
					}
					while( this.requestStream.available() > 0 );

				}
				catch (Exception e) {
					throw new ArgumentException(e);
				}

				setHeaderString(header.toString());
			}
			else {
				try {
					String name;
					String value;

					log(2,
						"Reading request headers from HTTP context.");

					Enumeration headers = ServletBridge.getHeaderNames(context);

					while (headers.hasMoreElements()) {
						name = (String) headers.nextElement();
						value = ServletBridge.getHeader(context, name);

						this.requestHeaders.add(new HeaderField(name, value));
					}
				}
				catch (Exception e) {
					throw new ArgumentException(e,
						703,
						ArgumentException.describe(e));
					}
			}
		}
		
		finishRequestRead();

		log(1, "Finished reading request.");
	}

	public void sendAcknowledgement(Object context)
			throws ArgumentException {
		// State 4 is set below once an acknowledgement has been attempted, so repeated calls send
		// nothing.
		if (this.processingState >= 4) {
			log(2,
				"Request was already acknowledged, no Ack will be sent.");

			return;
		}

		// Receipt mode 0 sends no acknowledgement here and leaves the state and request scope
		// untouched; modes 1 and 2 differ only in their log text.
		if (this.receiptMode == 0) return;

		if (this.receiptMode == 2) {
			log(1, "200 OK returned to client (no receipt requested).");
		}
		else if (this.receiptMode == 1) {
			log(1, "200 OK returned to client.\r\nAsynchronous receipt to sender requested.");
		}

		try {
			writeAckResponse(context);
		}
		finally {
			this.processingState = 4;

			this.requestScope.release();
		}
	}

	public void acknowledge() {
		// Processes the request first if it has not yet reached state 2, then acknowledges through
		// the stored HTTP context.
		if (this.processingState < 2) {
			processRequest();
		}

		sendAcknowledgement(this.httpContext);
	}

	public void setInputStream(InputStream istream) {
		this.requestStream = istream;
	}

	public Vector getHeaders() {
		return this.requestHeaders;
	}

	/**
	 * Reads or writes one named property. A setter falls through to return an empty string, and
	 * unknown names go to the base class. Turning responseToString on also switches the response
	 * mode to 2.
	 */
	@Override
	protected String accessProperty(PropertyAccessor pa)
			throws ArgumentException {
    	if (pa.matches("UsePrintWriter")) {
    		if (pa.isGet()) return "" + this.usePrintWriter; else
				this.usePrintWriter = pa.getBoolean();
    	}
    	else if (pa.matches("responseToFile")) {
    		if (pa.isGet()) return "" + this.responseToFile; else
				this.responseToFile = pa.getString();
    	}
    	else if (pa.matches("responseToString")) {
    		if (pa.isGet()) return "" + this.responseToString; else {
    			this.responseToString = pa.getBoolean();

				if (this.responseToString) setResponseMode(2);
			}
    	}
    	else if (pa.matches("responseHeaders")) {
    		if (pa.isGet()) return "" + this.responseHeaders; else
				this.responseHeaders = pa.getString();
    	}
    	else if (pa.matches("responseBody")) {
    		if (pa.isGet()) return "" + this.responseBody; else
				this.responseBody = pa.getString();
    	}
    	else if (pa.matches("RequestFile")) {
			if (pa.isGet()) return "" + this.requestFile; else 
				this.requestFile = pa.getString();
    	}
    	else if (pa.matches("updateOriginalSoapMessage")) {
    		if (pa.isGet()) return "" + this.updateOriginalSoapMessage; else
				this.updateOriginalSoapMessage = pa.getBoolean();
    	}
    	else if (pa.matches("responseCode")) {
    		if (pa.isGet()) return "" + this.responseCode; else
				this.responseCode = pa.getInt();
    	}
		else return super.accessProperty(pa);

		return "";
	}

	private void sendResponse(Object context) {
		this.statusText = "";

		// Whether an acknowledgement was pending must be read before the state is reset to 0 on
		// the next line.
		boolean ackRequested = (this.processingState == 2);

		this.processingState = 0;

		// See if any message units are available.

		boolean hasUserData = false;

		if (this.messageUnits != null) {
			for (int u = 0; u < this.messageUnits.size(); u++) {
				if (( (MessageUnit) this.messageUnits.get(u)).isUserMessage()) {
					hasUserData = true;
					break;
				}
			}
		}

		// When a pending request finds no user message and bit 1 of the options is set, an
		// EBMS:0006 empty-partition error referring to the request's message id is added to the
		// reply.
		if (ackRequested && !hasUserData && 1 == (1 & getOptions())) {
			ErrorEntry e = new ErrorEntry("EBMS:0006",
				0,
				"The MPC " + this.mpc + " is empty.",
				"EmptyMessagePartitionChannel");

			e.setRefToMessageId(getMessageId());

			this.errors.add(e);
		}

		String partner = "";
		String partnerRole = "";

		// Partner details are used only with receipt mode 0 and non-empty partner info; otherwise
		// both stay empty strings.
		if (this.receiptMode == 0 && this.partnerInfo != null && !this.partnerInfo.isEmpty()) {
			partner = this.partnerInfo.getPartner();
			partnerRole = this.partnerInfo.getRole();
		}

		SoapMessage message = createResponseMessage(this.messageSettings,
			partner,
			partnerRole,
			false,
			hasUserData);

		ResponseBuffer response = null;

		// Headers are rendered to text while the body is streamed into a ResponseBuffer. The body
		// must be completed and finished before writeResponse copies out its length and contents.
		try {
			GrowableBuffer buf = new GrowableBuffer();

			message.writeHeaders(buf);

			response = new ResponseBuffer(this.bufferSettings, "");

			message.writeBody( response.getOutputStream());

			message.complete();

			response.finish();

			// With receipt mode 1, the outgoing envelope is also stored as the receipt.
			if (this.receiptMode == 1) storeReceipt(message.getEnvelope());

			writeResponse(context,
				buf.getText(),
				response);

			if (this.updateOriginalSoapMessage)
				updateSoapMessage(message.getEnvelope());
		}
		catch (Exception e) {
			// Any failure, including one from writeResponse, is logged and rethrown as error 1206;
			// finally still disposes the message and closes the buffer.
			String errorMessage = "Could not send response: " +
				ArgumentException.describe(e);

			log(0, errorMessage);

			throw new ArgumentException(1206, errorMessage);
		}
		finally {
			if (message != null) message.dispose();
			if (response != null) response.close();
		}
	}

	@Override
	protected void resetState() {
		super.resetState();

		this.requestDetail = "";
		this.responseDetail = "";
	}

	/**
	 * onHeader passes headers to the base class before the listener, while onBody and onBodyBytes
	 * notify the listener first. onStatus and onParameters reach only the listener and do nothing
	 * without one.
	 */
	@Override
	public void onHeader( String name, String value ) {
		super.onHeader( name, value );

		if( this.listener != null ) this.listener.handleEntry( name, value );
	}

	@Override
	public void onBody( String cleanType, String xmlElementName, String xmlType, String value ) {
		if( this.listener != null ) this.listener.handleText( cleanType, xmlElementName, xmlType, value );

		super.onBody( cleanType, xmlElementName, xmlType, value );
	}

	@Override
	public void onBodyBytes( String cleanType, String xmlElementName, String xmlType, byte[] value ) {
		if( this.listener != null ) this.listener.handleBinary( cleanType, xmlElementName, xmlType, value );

		super.onBodyBytes( cleanType, xmlElementName, xmlType, value );
	}

	@Override
	public void onStatus( int statusCode, String reason ) {
		if( this.listener != null ) this.listener.handleStatus( statusCode, reason );
	}

	@Override
	public void onParameters( String cleanType, String[] partNames, String xmlElementName, boolean[] isBinary ) {
		if( this.listener != null ) this.listener.handleArray( cleanType, partNames, xmlElementName, isBinary );
	}

    public String getMessage() {
    	return getMessageText();
    }

    public void setHeaderString(String headerString) {
        parseHeaders(headerString);
    }

    /**
     * Releases the request scope whether or not sending succeeds.
     */
    public void respond(Object context) {
		try {
			sendResponse(context);
		}
		finally {
			this.requestScope.release();
		}
	}

    /**
     * Sends the rendered headers and body to the first matching destination: a file, the in-memory
     * strings, or the servlet response.
     */
    protected void writeResponse(Object context,
			String headers,
			ResponseBuffer response) {
		ArgumentException error = null;

		if (!Base64Codec.isEmpty(this.responseToFile)
			) {
			ByteBuffer buffer = new ByteBuffer();

			try {

				response.copyTo(buffer);

				HttpWriter.writeToFile(headers,
					buffer.toBytes(),
					this.responseToFile);
			}
			catch (Exception e) {
				throw new ArgumentException(e);
			}
		}
		else if (this.responseToString) {
			this.responseHeaders = headers;

			ByteBuffer sb = new ByteBuffer();

			try {
				response.copyTo(sb);

				// String mode stores the body bytes, converted by Base64Codec.fromBytes, alongside
				// the raw header text.
				this.responseBody = Base64Codec.fromBytes(sb.toBytes());
			}
			catch (Exception e) {
				throw new ArgumentException(e);
			}
		}
		else {
			if (context == null) {
				throw new ArgumentException(721,
					"There is no HTTP session in which to send a response.");
			}

			try {
				HeaderCollection hc = new HeaderCollection();

				// The header text is parsed and normalized before each field is copied onto the
				// servlet response. The content length is then set from the buffer, cast to int,
				// and the body is streamed.
				hc.parse(headers);

				hc.normalize();

				for (int n = 0; n < hc.size(); n++) {
					ServletBridge.addHeader(context,  hc.getName(n),
						hc.getValue(n));
				}

				ServletBridge.setContentLength(context, (int) response.getLength());

				ServletBridge.copy(context, response.getInputStream());
			}
			catch (Exception e) {
				log(0, ArgumentException.describe(e));

				// ArgumentExceptions pass through unchanged and other failures are wrapped as
				// error 771; both are logged first.
				if (e instanceof ArgumentException) {
					error = (ArgumentException) e;
				}
				else {
					String errorMessage = "Cannot send response: " + ArgumentException.describe(e);

					error = new ArgumentException(e, 771, errorMessage);
					}
			}

			if (error != null) throw error;
		}
	}

    /**
     * Writes the fixed acknowledgement text to the same three destinations as writeResponse. In
     * the servlet case the status is always 200, and omitResponseBody sends a zero length instead
     * of the text.
     */
    protected void writeAckResponse( Object context ) {
		boolean useFile = !Base64Codec.isEmpty(this.responseToFile)
			;

		final String data = "200 OK";

		if (useFile) {
			HttpWriter.writeToFile("",
				Base64Codec.toBytes(data),
				this.responseToFile);
		}
		else if (this.responseToString) {
			this.responseHeaders = "Content-Length: " + data.length();

			this.responseBody = data;
		}
		else {
			if (context == null) {
				throw new ArgumentException(721,
					"There is no HTTP session in which to send a response.");
			}

			try {
				ServletBridge.setStatus(context, 200);

				if (!this.omitResponseBody) {
					ServletBridge.setContentLength(context, data.length());

					ServletBridge.write(context, data, this.usePrintWriter);
				}
				else {
					ServletBridge.setContentLength(context, 0);
				}
			}
			catch (Exception e) {
				throw new ArgumentException(771,
					ArgumentException.describe(e));
			}
		}
	}

	/**
	 * Passes a null context, so reading succeeds only when a request file or stream was set
	 * beforehand; otherwise readRequest throws error 704.
	 */
	public void processRequest() {
		readRequest(null);

		processMessage();
	}
}
