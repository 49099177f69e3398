/*
 * Builds a SOAP WSDL document as a string for one operation, named after the current request's
 * file name. generate writes the definitions element and then calls the section writers in order:
 * schema types from the signature's inputs and outputs, request and response messages, port type,
 * binding and service. These sections refer to each other through names built from serviceName
 * plus suffixes such as PortType, Binding and Response, so the same serviceName is passed to each.
 */
package SyviTra;

import java.util.Vector;

public class WsdlGenerator {
  static final String SOAP_REQUEST_ELEMENT      = "soapReq";
  static final String SOAP_RESPONSE_ELEMENT     = "soapResp";
  static final String SOAP_HTTP_TRANSPORT       = "http://schemas.xmlsoap.org/soap/http";
  static final String SOAP_WSDL_NAMESPACE       = "http://schemas.xmlsoap.org/wsdl/soap/";
  static final String TNS_PREFIX                = "tns";
  static final String WSDL_NAMESPACE            = "http://schemas.xmlsoap.org/wsdl/";
  static final String XSD_NAMESPACE             = "http://www.w3.org/2001/XMLSchema";
  static final String RSBOPS_NAMESPACE          = "http://www.vendor.example/ns?RsbOps/v2/anonymous/";

  /**
   * Takes the file name of the request URL's path and cuts it at the first dot after position 0,
   * so "orders.rsb" gives "orders" and ".x" stays ".x"; with no context or any exception the name
   * is "RSBCall".
   */
  static String getServiceName() {
    if (ContextHolder.current() != null) {
      IncomingCall cn = ContextHolder.current().getConnection();
        try {
          String serviceName = CommonUtils.fileName(new UriWrapper(cn.getUrl()).getPath());
          int w = serviceName.indexOf('.');
          if (w > 0) serviceName = serviceName.substring(0, w);
          return serviceName;
        }
        catch (Exception e) {
          // Just return the default below
        }
    }
    return "RSBCall";
  }

  public String generate(OperationSignature w, ItemQuery query) {
    String baseUri = getBaseUrl();
    // tns is the fixed operations namespace and also the schema's target, so the tns: references
    // in later sections resolve to elements declared there.
    String tns = RSBOPS_NAMESPACE;
    String serviceName = getServiceName();
    String requestName = serviceName;
    String responseName = serviceName + "Response";
    
    StringBuffer sb = new StringBuffer();

    sb.append("<definitions name='VendorHub' ")
      .append("targetNamespace='").append(tns).append("' ")
      .append("xmlns:tns='").append(tns).append("' ")
      .append("xmlns:soap='").append(SOAP_WSDL_NAMESPACE).append("' ")
      .append("xmlns='").append(WSDL_NAMESPACE).append("'>\r\n");
    sb.append("<types>\r\n");
    writeSchema(sb, requestName, responseName, w.inputs, w.outputs, query);
    sb.append("</types>\r\n");
    // Both messages point at elements declared in the schema: the request element and the one with
    // the Response suffix.
    writeMessage(sb, SOAP_REQUEST_ELEMENT, TNS_PREFIX + ':' + requestName);
    writeMessage(sb, SOAP_RESPONSE_ELEMENT, TNS_PREFIX + ':' + responseName);
    writePortType(sb, serviceName, SOAP_REQUEST_ELEMENT, SOAP_RESPONSE_ELEMENT);
    writeBinding(sb, serviceName);
    writeService(sb, serviceName, w.description, baseUri + "?@soap=");
    sb.append("</definitions>");

    return sb.toString();
  }

  private String getBaseUrl() {
    return CommonUtils.baseUrl();
  }
  
  /**
   * True only when more than one attribute name is returned for "*"; writeSchema then drops
   * columns whose count is zero.
   */
  private boolean hasMultipleWildcards(ItemQuery query) {
    if (query.getAttributeNames("*").size() > 1) return true;
    return false;
  }

  /**
   * Document/literal binding over HTTP, with soapAction set to the namespace plus "#" and the
   * service name.
   */
  private void writeBinding(StringBuffer sb, String serviceName) {
    sb.append("<binding name='").append(serviceName).append("Binding' ")
      .append("type='").append(TNS_PREFIX).append(':').append(serviceName).append("PortType'>\r\n")
      .append("<soap:binding transport='").append(SOAP_HTTP_TRANSPORT).append("'/>\r\n")
      .append("<operation name='").append(serviceName).append("'>\r\n")
      .append("<soap:operation style='document' soapAction='")
      .append(RSBOPS_NAMESPACE) .append('#').append(serviceName).append("'/>\r\n")
      .append("<input>").append("<soap:body use='literal'/>").append("</input>\r\n")
      .append("<output>").append("<soap:body use='literal'/>").append("</output>\r\n")
      .append("</operation>\r\n")
      .append("</binding>\r\n");
  }

  /**
   * Each message has a single "parameters" part that refers to a schema element by its
   * tns-qualified name.
   */
  private void writeMessage(StringBuffer sb, String message, String elementType) {
    sb.append("<message name='").append(message).append("'>\r\n")
      .append("<part name='parameters' element='").append(elementType).append("'/>\r\n")
      .append("</message>\r\n");
  }

  /**
   * A single operation named after the service, using the two message names given.
   */
  private void writePortType(StringBuffer sb, String serviceName, String inputMessage ,String outputMessage) {
    sb.append("<portType name='").append(serviceName).append("PortType'>\r\n")
      .append("<operation name='").append(serviceName).append("'>\r\n")
      .append("<input message='").append(TNS_PREFIX).append(':').append(inputMessage).append("'/>\r\n")
      .append("<output message='").append(TNS_PREFIX).append(':').append(outputMessage).append("'/>\r\n")
      .append("</operation>\r\n")
      .append("</portType>\r\n");
  }
  
  /**
   * responeName names the response element and type and, when there is no wildcard, the per-item
   * type responeName plus "Item", e.g. "ordersResponseItem".
   */
  private void writeSchema(StringBuffer sb, String requestName, String responeName, Vector inputs, Vector outputs, ItemQuery query) {
    boolean multiWildcards = hasMultipleWildcards(query);
    String tns = RSBOPS_NAMESPACE;
    
    sb.append("<schema targetNamespace='").append(tns).append("' ")
      .append("xmlns='").append(XSD_NAMESPACE).append("' ")
      .append("elementFormDefault='qualified'>\r\n");
    
    boolean hasWildcard = false;
    // A "*" output column switches the response items to the generic RSBItem type, a list of name
    // and value-list pairs, instead of one element per column.
    for (int i = 0; i < outputs.size(); ++i) {
    	ColumnDef column = (ColumnDef)outputs.get(i);
    	if (column.name.equals("*")) hasWildcard = true;
    }
    if (hasWildcard) {
	    sb.append("<complexType name='RSBAttr'>\r\n")
	    .append("<sequence>\r\n")
	    	.append("<element name='Name' type='string' />\r\n")
	      .append("<element name='Value' type='string' minOccurs='0' maxOccurs='unbounded' />\r\n")
	      .append("</sequence>\r\n")
	      .append("</complexType>\r\n")
	      .append("<complexType name='RSBItem'>\r\n")
	      .append("<sequence>\r\n")
	      	.append("<element name='Attr' type='tns:RSBAttr' minOccurs='0' maxOccurs='unbounded' />\r\n")
	      	.append("</sequence>\r\n")
	      	.append("</complexType>\r\n");
    }
    else {
    	sb.append("<complexType name='" + responeName + "Item'>\r\n")
    	.append("<sequence>\r\n");
	    for (int i = 0; i < outputs.size(); ++i) {
	      ColumnDef column = (ColumnDef)outputs.get(i);
	      
	      String columnName = column.name;
	      // A failed count lookup leaves cnt at 0, which hides the column only when there are
	      // multiple wildcards.
	      int cnt = 0;
	      try {
		      cnt = query.getCount(columnName);
	      }
	      catch (Exception e) {
	      }
      	if (!multiWildcards || cnt > 0) {
		      String maxOccurs = "1";
		      // A '#' after the first character marks a repeated column: the last character is
		      // dropped and maxOccurs becomes unbounded, so "tag#" becomes element "tag".
		      if (columnName.indexOf('#') > 0) {
		      	columnName = columnName.substring(0,columnName.length()-1);
		      	maxOccurs = "unbounded";
		      } 
		      sb.append("<element name='" + columnName + "' type='" + getXsdType(column) + "' minOccurs='0' maxOccurs='" + maxOccurs + "' />\r\n");
      	}
	    }
	    sb.append("</sequence>\r\n")
	      .append("</complexType>\r\n");
    }

    // Request fields follow the same rules as the response columns: count filtering under multiple
    // wildcards, and '#' for repeated fields.
    sb.append("<element name='").append(requestName).append("'>\r\n")
      .append("<complexType><sequence>\r\n");
    for (int i = 0; i < inputs.size(); ++i) {
      ColumnDef column = (ColumnDef)inputs.get(i);
      
      String columnName = column.name;
      int cnt = 0;
      try {
	      cnt = query.getCount(columnName);
      }
      catch (Exception e) {
      }
  	if (!multiWildcards || cnt > 0) {
	      String maxOccurs = "1";
	      if (columnName.indexOf('#') > 0) {
	      	columnName = columnName.substring(0,columnName.length()-1);
	      	maxOccurs = "unbounded";
	      }
	      sb.append("<element name='" + columnName + "' type='" + getXsdType(column) + "' minOccurs='0' maxOccurs='" + maxOccurs + "' />\r\n");
      }		  
    }
    sb.append("</sequence></complexType>\r\n")
      .append("</element>\r\n");

    // The response type wraps any number of Item elements, whose type matches the wildcard choice
    // made above.
    sb.append("<complexType name='").append(responeName).append("'><sequence>\r\n");
    if (hasWildcard) {
      sb.append("<element name='Item' type='tns:RSBItem' minOccurs='0' maxOccurs='unbounded'/>");
    }
    else {
      sb.append("<element name='Item' type='tns:" + responeName +"Item' minOccurs='0' maxOccurs='unbounded'/>");
    }
    sb.append("</sequence></complexType>\r\n");
    // Named element for the response, which the response message refers to.
    sb.append("<element name='").append(responeName).append("' type='tns:").append(responeName).append("' />\r\n");

    sb.append("</schema>\r\n");
  }

  private void writeService(StringBuffer sb, String serviceName, String documentation, String address) {
    // The port binds to the Binding written by writeBinding through the shared serviceName.
    sb.append("<service name='").append(serviceName).append("Service'>\r\n")
      .append("<documentation>").append(documentation).append("</documentation>\r\n")
      .append("<port name='").append(serviceName).append("Port' binding='").append(TNS_PREFIX).append(':').append(serviceName).append("Binding'>\r\n")
      .append("<soap:address location='").append(address).append("'/>\r\n")
      .append("</port>\r\n")
      .append("</service>\r\n");
    
  }
 
  private String getXsdType(ColumnDef column) {
    // Columns with a null or empty type default to the xsd string type.
    if (StringUtils.isNullOrEmpty(column.type)) {
      return "string";
    }
    else {
      return column.type;
    }
  }

}
