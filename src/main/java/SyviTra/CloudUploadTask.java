/*
 * Uploads an in-memory byte buffer to a cloud storage bucket in one POST request. The constructor
 * copies the queued content into an array. execute builds the upload URL, using a private endpoint
 * when the PrivateEndpointNameCloudStorage setting is not blank, then adds the configured headers
 * and a bearer token and sends the bytes as an octet-stream body. Status errors pass through
 * unchanged, other failures are wrapped with the response, and the call is closed on every path.
 */
package SyviTra;

class CloudUploadTask extends UploadTaskBase {

  private UploadConfig uploadConfig;

  // The bytes to write to the cloud provider.
  private byte[] content;

  public CloudUploadTask(
      ByteQueue content,
      UploadConfig uploadConfig,
      ConnectionView cs) throws Exception {

    super(cs);
    this.uploadConfig = uploadConfig;
    this.content = content.toBytes();
  }

  @Override
  protected void execute() throws Exception {
    ConnectionConfig config = ConfigFactory.create();
    HttpAuthConfigurer.configure(config, connectionSettings);

    String fileName;
    StringBuilder sb = new StringBuilder();

    // The object name is built from the configured prefix and name, and it is URL-encoded before
    // it goes into the query string.
    String objectName = StorageHelper.buildPrefix(uploadConfig.prefix, uploadConfig.name);
    // Both branches append the same query string; only the base URL differs.
    if (!StringUtils.isBlank(connectionSettings.getProperty(
        "PrivateEndpointNameCloudStorage"))) {
      String privateEndpointName = connectionSettings.getProperty(
          "PrivateEndpointNameCloudStorage");
      fileName = CloudEndpoints.privateUploadUrl(uploadConfig.bucket, privateEndpointName);
      sb.append(fileName);
      sb.append("?uploadType=media");
      sb.append("&name=");
      sb.append(StringUtils.urlEncode(objectName));
    } else {
      fileName = CloudEndpoints.uploadUrl(uploadConfig.bucket);
      // Complete the upload URI with the upload type and the file
      // name.
      sb.append(fileName);
      sb.append("?uploadType=media");
      sb.append("&name=");
      sb.append(StringUtils.urlEncode(objectName));
    }

    HttpRequestBuilder track_uploadStart = new HttpRequestBuilder(config, connectionSettings.getListener());
    track_uploadStart.setUrl(sb.toString());

    HeaderUtils.addHeaders(track_uploadStart, uploadConfig.options);

    track_uploadStart.setAuthorization("Bearer " + uploadConfig.accessToken);
    track_uploadStart.setContentType("application/octet-stream");
    track_uploadStart.setHasBody(true);

    // Create the request
    HttpCall track_uploadEnd = new HttpCall(track_uploadStart, true);
    track_uploadEnd.setBody(content);
    HttpExecutor track_host = new HttpExecutor();
    try {
      track_host.send(track_uploadEnd, "POST");
    } catch (HttpStatusException e) {
      throw e;
    } catch (Exception e) {
      throw CloudEndpoints.uploadError(track_host.getResponse(), e);
    } finally {
      track_uploadEnd.close();
    }
  }
}
