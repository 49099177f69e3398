/*
 * Streams records as an RSS 2.0 XML document, building text in a StringBuffer and flushing it
 * after every record, at finish and on error. The header holds the XML declaration, the rss
 * element with namespace declarations, the channel, optional list info, any custom channel header
 * and a channel-level entry. It is written lazily before the first record, at finish, or on an
 * error that arrives first. namespaceDecls records which prefixes are already declared and is
 * shared with FeedEntryWriter so no prefix is declared twice. loadHandler should run first so
 * document and renderer are set.
 */
package SyviTra;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class RssWriter implements ResponseRenderer {
	
	public static final int STATUS_NOT_IMPLEMENTED = 501;//The function needed to complete this request is not currently implemented.

	public static final String GENERATOR = "FeedHub - http://www.feedhub.example";
	public static final String CONTENT_TYPE = "application/xml";

	private boolean headerWritten = false;
	public ItemQuery document = null;
	public OutputStream outputStream = null;
	private StringBuffer buffer = new StringBuffer();
	private OperationSignature renderer = null;
	private NamespaceMap namespaces = new NamespaceMap();
	/**
	 * Maps a prefix to its declaration text; a prefix already present is never declared again in
	 * the header or in entries.
	 */
	private Hashtable namespaceDecls = new Hashtable();

	/**
	 * Writes the list info block of the query header.
	 *
	 * @param headerQuery the node containing the list information.
	 */
	private void writeListInfo(ItemQuery headerQuery) {
		if (headerQuery == null)
			return;

		String prefix;
		String ns;
		String element;
		// Each name is expected as "prefix:element". A name without a colon, or whose prefix has
		// no namespace URI on the node, is skipped; "dc:title" with dc defined yields a sort
		// element labelled "title". Values are appended without XML encoding.
		Vector nameValuePairs = headerQuery.getAttributeNames("*");

		this.buffer.append("<ls:treatAs>list</ls:treatAs>\n");
		this.buffer.append("<ls:listinfo>\n");

		for (int i = 0; i < nameValuePairs.size(); i++) {
			String field = (String) nameValuePairs.elementAt(i);
			int index = 0;
			index = field.indexOf((int) ':');
			if (index == -1)
				continue;

			prefix = field.substring(0, index);
			ns = headerQuery.getNamespaceUri(prefix);
			if (ns == null)
				continue;

			element = field.substring(index + 1);
			this.buffer.append("<ls:sort ns=\"" + ns + "\" label=\"" + element
					+ "\" RSBCXMLElement=\"" + element + "\"/>\n");
		}

		this.buffer.append("</ls:listinfo>\n");
	}

	/**
	 * Writes the RSS document header
	 *
	 * @param ctx        the current RsbContext object.
	 * @param headerNode the node containing the header data
	 */
	private void writeHeader(RsbContext ctx, ItemQuery headerNode) {
		headerWritten = true;

		//XML declaration
		this.buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		//RSS stuff
		this.buffer.append("<rss version=\"2.0\" ");
		this.buffer.append("xmlns:rsb=\"http://www.feedhub.example/ns/ops/v2/\" ");
		// Registering the built-in prefixes keeps the document's own namespace loop from declaring
		// them a second time.
		this.namespaceDecls.put("rsb",
				"xmlns:rsb=\"http://www.feedhub.example/ns/ops/v2/\"");
		this.buffer
				.append("xmlns:ls=\"http://www.microsoft.com/schemas/rss/core/2005\" ");
		this.buffer
				.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
		this.buffer
				.append("xmlns:x=\"http://www.feedhub.example/ns/ops/v2/anonymous/\" ");
		this.namespaceDecls.put("x",
				"xmlns:x=\"http://www.feedhub.example/ns/ops/v2/anonymous/\"");
		this.namespaceDecls
				.put("ls", "xmlns:ls=\"http://www.microsoft.com/schemas/rss/core/2005");
		this.namespaceDecls.put("dc",
				"xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");

		if (ctx != null && this.document == null)
			this.document = ctx.getDocument();

		//Include namespace declarations
		if (this.document != null) {
			// Putting the generator into the document makes it appear inside the channel-level
			// entry written below.
			this.document.put("rss:generator",
					CommonUtils.xmlEncode(GENERATOR));

			HashMap namespaces = this.document.getNamespaces();
			Enumeration keys = java.util.Collections.enumeration(namespaces.keySet());
			while (keys.hasMoreElements()) {
				String prefix = (String) keys.nextElement();
				String ns = (String) namespaces.get(prefix);
				// define fills namespaces.declaration, which is read right after as the text for
				// this prefix.
				this.namespaces.define(prefix, ns);
				if (this.namespaceDecls.get(prefix) == null) {
					this.namespaceDecls.put(prefix, this.namespaces.declaration);
					this.buffer.append(" " + this.namespaces.declaration);
				}
			}

			this.buffer.append(CommonUtils.namespaceDeclarations(this.document, this.namespaceDecls, false));
		}

		if (headerNode != null)
			this.buffer.append(CommonUtils.namespaceDeclarations(headerNode, this.namespaceDecls, false));

		this.buffer.append(">");
		this.buffer.append("<channel>\n");

		//List info
		if (this.document != null
				&& this.document.get("rss:treatas") != null) {
			if (this.document.get("rss:treatas").equals("list"))
				writeListInfo(headerNode);

			this.document.reset("rss:treatas");
		} else
			writeListInfo(headerNode);
		
		//Custom Writer
		if (this.renderer != null)
        	this.buffer.append(this.renderer.getChannelHeader());

		//Generate rss:entry for the header
		if (this.document != null) {
			// The document becomes the channel-level entry with its definition suppressed; without
			// a document only a generator element is written.
			FeedEntryWriter fw = new FeedEntryWriter(this.namespaceDecls, true, this.document);
			fw.writeDefinition = false;//no x:definition
			this.buffer.append(fw.render());
		} else
			this.buffer.append("<generator>" + CommonUtils.xmlEncode(GENERATOR) + "</generator>");
	}

	/**
	 * Write a single message to the message stream.
	 *
	 * @param ctx     the current RsbContext object
	 * @param message the message to write
	 */
	@Override
	public void writeRecord(RsbContext ctx, ItemQuery message)
			throws ConfigException {
		//Header
		if (!this.headerWritten) {
			// The first record also acts as the header node, supplying its namespace declarations
			// and list info.
			this.writeHeader(ctx, message);
			this.headerWritten = true;
		}

		//Record
		FeedEntryWriter fw = new FeedEntryWriter(this.namespaceDecls, false, message);
		// Definitions are turned off only when the session asks; with a null ctx the writer's
		// default stays.
		if (ctx != null && ! ctx.session.writeDefinitions)
			fw.writeDefinition = false;

		this.buffer.append(fw.render());

		flushBuffer(ctx);
	}

	/**
	 * Called after all records have been written. This writes the closing
	 * channel and rss tags and flushes the internal buffer.
	 *
	 * @param ctx the current RsbContext object
	 */
	@Override
	public void finish(RsbContext ctx) throws ConfigException {
		//Header if none written yet
		if (headerWritten == false) {
			writeHeader(ctx, null);
			headerWritten = true;
		}

		buffer.append("</channel>\n");
		buffer.append("</rss>\n");
		flushBuffer(ctx);
	}

	private void flushBuffer(RsbContext ctx) throws ConfigException {
		try {
			String content = null;

			// The writer's own outputStream takes precedence over ctx.outputStream. With neither,
			// the text is still discarded when the buffer is replaced below.
			OutputStream os = outputStream;
			byte[] buf = TextEncoder.getBytes(buffer.toString());
			if (os == null && ctx != null && ctx.outputStream != null)
				os = ctx.outputStream;

			if (os != null) {
				os.write(buf);
				os.flush();
			}

			// Replacing the buffer after each write means every flush sends only text appended
			// since the last one.
			buffer = new StringBuffer();
		} catch (Exception ex) {
			// Any failure, including one in encoding, is rethrown as a ConfigException carrying
			// the formatted cause.
			throw new ConfigException("rsb:rss_repsonse","Unable to write RSS to the response."
					+ "The write failed because of the following error."
					+ ExceptionFormatter.format(ex));
		}
	}

	@Override
	public void writeError(RsbContext ctx, ConfigException ex)
			throws ConfigException {
		// Concatenating with "" turns a null message into the text "null".
		String message = "" + ex.getMessage();

		if (headerWritten == false) {
			boolean definitionRetrieved = false;

			StatusReporter reporter = ContextHolder.current();
			if (reporter != null && definitionRetrieved) {
				try {
						reporter.getResponse().setStatus(STATUS_NOT_IMPLEMENTED, message);
				} catch (Exception ex2) {
					//Ignore errors
				}
			}

			if (ctx != null && this.document == null)
				this.document = ctx.getDocument();

			// When no header has been written yet, the error becomes the title and description of
			// the document, and so of the channel entry, before the header is written.
			this.document.add("rss:title", "Error: " + message);
			this.document.add("rss:description", "Error Code: " + ex.getCode() + " -- Error Description: " + message);

			writeHeader(ctx, null);
			headerWritten = true;
		}

		// The code and message elements are appended after whatever was already written, whether
		// the header or earlier records.
		this.buffer.append("<rsb:ecode>" + CommonUtils.xmlEncode(ex.getCode()) + "</rsb:ecode>");
		this.buffer.append("<rsb:emessage>" + CommonUtils.xmlEncode(message) + "</rsb:emessage>");

		//Flush writer
		flushBuffer(ctx);
	}

	@Override
	public void loadHandler(RsbContext ctx) throws ConfigException {
		//Save the current document
		if (this.document == null)
			this.document = ctx.getDocument();

	    // The top frame's writer wins when frames exist; otherwise the writer is looked up by the
	    // document's _opname value, and a missing name leaves renderer unchanged.
	    if (ctx.session.frames.size() > 0) {
	        OperationFrame frame = (OperationFrame)ctx.session.frames.peek();
	        if (frame != null)
	        	this.renderer = frame.getWriter();
	    }
	    else {
			String opName = this.document.get("_opname");
			if (opName != null)
				this.renderer = (OperationSignature) ctx.session.writers.get(opName);
	    }
	}
	
}
