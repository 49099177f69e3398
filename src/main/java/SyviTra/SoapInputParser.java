package SyviTra;

import java.io.IOException;

/**
 * <p>Allows the execution context input parameters to be parsed
 * from a SOAP request.</p>
 * 
 */
class SoapInputParser implements PacketParser {

  private String formatSoapFailure(Throwable e) {
    String detailMesg = e.getMessage() + "\r\n" + StringHelper.getStackTrace(e);
    return "Failure parsing SOAP: " + detailMesg;
  }

  private void parseSoapPacket(String sp, ItemQuery itemQuery)
      throws ConfigException {
    try {
      //
      // Create a content handler for the parse:
      SoapContentHandler handler = new SoapContentHandler(itemQuery);

      //
      // Create a new reader for the parse:
      SoapReader sax = new SoapReader(handler, new Object());

      //
      // Turn off namespace support:
      sax.setNamespaceAware(false);

      //
      // Send the content packet to the parser:
      sax.parse(sp);
    }
    catch (Throwable excp) {
      throw new ConfigException("rsb:parse_soap_packet", formatSoapFailure(excp));
    }
  }

  /*********************************************************************
   * Public Methods
   ********************************************************************/

  /**
   * <p>Prepares the SOAP input request by reading its parameters
   * into a new query.</p>
   *
   * @param context The context that defined the request.
   * @param soapContext The context of the SOAP request.
   * 
   * @return The prepared query.
   * 
   * @throws ConfigException This is thrown if the SOAP packet cannot
   * be read or parsed.
   */
  @Override
  public ItemQuery readSoapInput(RsbContext context, IncomingCall soapContext)
      throws ConfigException {
    //
    // Create query to store SOAP values:
    String table = "_input";
    ItemQuery result = context.createQuery(table);

    result.reset("*");
    result.setValue("@soap", "@soap");
    
    //
    // Now read in all input parameters:
    try {
      parseSoapPacket(soapContext.readBody(), result);
    }
    catch (IOException ioe) {
      String message = formatSoapFailure(ioe);
      throw new ConfigException("rsb:soap_input_check", message);
    }
    return result;
  }

  //=================================================================
  // Content handler implementation:
  //=================================================================

  /**
   * <p>Collects the text of each element of the SOAP packet and stores
   * it in the query under the element name.</p>
   * 
   */
  class SoapContentHandler implements EdiEventHandler {
    private ItemQuery target  = null;
    private StringBuffer textBuffer = null;

    /**
     * <p>Constructor for SoapContentHandler.</p>
     */
    public SoapContentHandler(ItemQuery target) {
      super();

      //
      // Update local members:
      this.target = target;
      this.textBuffer = new StringBuffer(16);
    }

    /**
     * Text data
     */
    @Override
    public void characters(String text) {
      this.textBuffer.append(text);
    }

    @Override
    public void startDocument(String systemId) {
    }

    /**
     * End element
     *
     * @param uri String
     * @param name String
     * @param qname String
     */
    @Override
    public void endElement(String uri, String name, String qname, boolean hasAttrs) {
      //
      // Guard against the empty tag case
      if (!StringUtils.isEmpty(name)) {
        try {
          //
          // This allows the user to specify either one of the following forms:
          // soap:variableName
          // variableName
          int count = target.getCount(name);
          String counterId = name + '#' + (count + 1);
          target.setValue(counterId, 
              this.textBuffer.toString());
          //
          // Split out the actual variable name to see if this is a
          // namespaced variable:
          int loc = name.indexOf(":");
          if (loc != -1) {
            // Also save the value under the name without prefix:
            name = name.substring(loc + 1);
            count = target.getCount(name);
            counterId = name + '#' + (count + 1);
            target.setValue(counterId, 
                this.textBuffer.toString());
          }
          //
          // Throw away the text so far:
          this.textBuffer.setLength(0);
        }
        catch (Throwable e) {
          // errors are ignored
        }
      }
    }

    @Override
    public void endDocument(String systemId) {
    }

    @Override
    public void error(int code, String message) {
    }

    @Override
    public void doctype(String name, String[] ids) {
    }

    @Override
    public void comment(String text) {
    }

    @Override
    public void whitespace(String text) {
    }

    @Override
    public void entityReference(String name) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    /**
     * Start element
     *
     * @param uri String
     * @param name String
     * @param qname String
     */
    @Override
    public void startElement(String uri, String name, String qname, boolean hasAttrs) {
      //
      // Start collecting text for the new element:
      this.textBuffer.setLength(0);
    }

    @Override
    public void attribute(String name, String value) {
    }
    
  }  // Close SoapContentHandler class
}
