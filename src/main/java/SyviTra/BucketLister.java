/*
 * Lists the object keys of an S3-style bucket with a signed GET request and parses the XML reply
 * into a ListResult. listBucket builds the query from the marker, and sendSignedRequest adds the
 * content hash, date and token headers and the authorization, then sends the request. A ListResult
 * is reset before each page, so it holds only that page's keys, the truncation flag, the next
 * marker and any error message.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

public class BucketLister
{
    public static void listBucket(String accessPointUri, String httpMethod, String prefix, 
                                  OAuthRequest context, BucketLister.ListResult result, 
                                  ConnectionView awsConnSettings, ConnectionSettings connSettings)
                                  throws Exception
    {
      // Passed on so that a 500 reply from the server is retried.
      boolean retryServer = true;
      
      String resourcePath = null;
      // A null prefix requests the first page. Otherwise the prefix is sent as the marker, encoded
      // as the signature expects, so "a/b" becomes "?marker=a%2Fb&" followed by httpMethod.
      if (prefix == null)
        resourcePath = "?" + httpMethod;
      else
        resourcePath = "?marker=" + AwsSignatureUtils.uriEncode(prefix) + "&" + httpMethod;
      
      byte[] requestBody = new byte[0];
      
      String response = sendSignedRequest("GET", accessPointUri, resourcePath, requestBody, retryServer, awsConnSettings, connSettings);
      
      // parse only appends keys, so the previous page's keys must be cleared first.
      result.reset();
      
      XmlRecordReader dataSetHandler = new XmlRecordReader(context);
      
      dataSetHandler.setHandler(result);
      
      // The first read takes a record for each Contents element, which supplies the Key values.
      // The second reads the root element for IsTruncated, NextMarker and Message.
      dataSetHandler.read(response, "/ListBucketResult/Contents");
      dataSetHandler.read(response, "/ListBucketResult");
      
      String msg = result.getMessage();
      // A Message element in the reply marks an error, which is raised after parsing.
      if (!StringUtils.isNullOrEmpty(msg)) {
        throw new Exception(msg);
      }
    }
    
    public static String sendSignedRequest(String httpMethod, String accessPointUri, String requestResource, byte[] requestDoc, boolean retryServer, ConnectionView awsConnSettings, ConnectionSettings connSettings)
    throws Exception
    {
      String resourceUri = null;
      String contentHash = null;
      
      ConnectionConfig context = ConfigFactory.create();
      
      HttpAuthConfigurer.configure(context, awsConnSettings);
      
      StringBuilder uri = new StringBuilder();
      uri.append("https://");
      uri.append(accessPointUri);
      uri.append("/");
      uri.append(requestResource);
      resourceUri = uri.toString();
      
      // The SHA-256 hash of the body, in hex, is sent as x-amz-content-sha256 and also passed to
      // the signature.
      contentHash = OptionUtils.toHex(HttpAuthConfigurer.digest("SHA256", requestDoc));
      
      // Element 0 is sent as x-amz-date and element 1 as the Date header.
      String[] awsDateKeys = AwsSignatureUtils.getRequestDates();
      
      HttpRequestBuilder httpReq = new HttpRequestBuilder(context, awsConnSettings.getListener());
      
      httpReq.setUrl(resourceUri);
      
      httpReq.setHeader("x-amz-s3-version", "2009-02-01");
      
      // connSettings.sessionToken is sent as the security token, and that header is included in the
      // signature.
      if (!StringUtils.isNullOrEmpty(connSettings.sessionToken)) {
        httpReq.getSignedHeaders().add("x-amz-security-token");
        httpReq.setHeader("x-amz-security-token", connSettings.sessionToken);
      }
      
      HeaderUtils.addHeaders(httpReq, connSettings.extraProperties);
      
      httpReq.setHeader("x-amz-content-sha256", contentHash);
      
      httpReq.setHeader("x-amz-date", awsDateKeys[0]);
      
      httpReq.setHeader("Date", awsDateKeys[1]);
      
      // httpReq is passed here after all its headers are set, so the signature can take account of
      // the signed header list, including the security token.
      httpReq.setAuthorization(AwsSignatureUtils.createAuthorization(httpMethod,
        requestResource, 
        ConfigValueCodec.decodeIfNeeded(connSettings.secretKey), 
        connSettings, 
        contentHash, 
        awsDateKeys, 
        httpReq));
      
      httpReq.setContentType("application/octet-stream");
      
      if (retryServer) {
        httpReq.setRetryStatusCodes(new int[] { 500 });
      }
      
      // The call owns the request and body until it is closed in the finally block.
      HttpCall httpReqData = new HttpCall(httpReq, true);
      
      httpReqData.setBody(requestDoc);
      
      HttpExecutor awsHttpInvoker = new HttpExecutor();
      String response = null;
      try
      {
        response = awsHttpInvoker.send(httpReqData, httpMethod);
        return response;
      }
      catch (DatabricksSqlException e)
      {
        // This exception type passes through unchanged; any other failure is turned into a storage
        // error built from the last response.
        throw e;
      } catch (Exception e) {
        throw AzureStorageUtils.parseStorageError(awsHttpInvoker.getResponse(), e);
      } finally {
        // Runs on success and on each failure path.
        httpReqData.close();
      }
    }
    
       
    /**
     * Collects one page of a listing from the parsed XML records.
     */
    public static class ListResult implements RecordHandler
    {
        private List<String> keys = new ArrayList<String>();
        private boolean truncated = false;
        private String message;
        private String nextMarker;

        @Override
        public void parse(OAuthRequest connContext)
                throws ConfigException
        {
          ConnectionConfig context = connContext.getFormatContext();
          StringUtils.loadInto(connContext.getAttributes(), context, false);
          
          // Every Key occurrence in the record is added, in order.
          for (int i = 0; i < context.count("Key"); i++) {
            String key = context.getAt("Key", i);
            keys.add(key);
          }
          
          if (context.count("IsTruncated") > 0) {
            // A value that cannot be read as a boolean falls back to false.
            truncated = StringUtils.toBoolean(context.get("IsTruncated"), false);
          }
          
          if (context.count("Message") > 0) {
            message = context.get("Message");
          }
          
          if (context.count("NextMarker") > 0) {
            nextMarker = context.get("NextMarker");
          }
        }

        /**
         * The node-list form is not used for listings and does nothing.
         */
        @Override
        public void parse(ArrayList<ConnectionConfig> templateNodes)
                throws ConfigException
        {
        }

      public List<String> getKeys()
      {
        return keys;
      }
      
      public boolean isTruncated() {
        return truncated;
      }
      
      public String getMessage() {
        return message;
      }
      
      public String getNextMarker() {
        return nextMarker;
      }
      
      /**
       * Clears what parse collects, so one instance can be reused for each page.
       */
      public void reset() {
        message = null;
        truncated = false;
        keys.clear();
        nextMarker = null;
      }
    }
}
