package SyviTra;

class CloudUploadTask extends TaskBase {

  private UploadConfig uploadConfig;

  // The bytes to write to the cloud provider.
  private byte[] content;

  public CloudUploadTask(
      ByteQueue content,
      UploadConfig uploadConfig,
      ConnectionSettings3 cs) throws Exception {

    super(cs);
    this.uploadConfig = uploadConfig;
    // The queue is read into an array once here, so later changes to the queue are not uploaded.
    this.content = content.toByteArray();
  }

  @Override
  protected void perform() throws Exception {
    ConnectionConfig config = ConnectionConfigFactory.create();
    ConnectionConfigLoader.apply(config, settings);

    String fileName;
    StringBuilder sb = new StringBuilder();

    String objectName = UploadRequests.objectName(uploadConfig.prefix, uploadConfig.name);
    // A configured private endpoint replaces the public upload URL; both forms use a media upload
    // with the URL-encoded object name.
    if (!StringUtils.isBlank(settings.getProperty(
        "PrivateEndpointNameCloudStorage"))) {
      String privateEndpointName = settings.getProperty(
          "PrivateEndpointNameCloudStorage");
      fileName = CloudEndpoints.privateUploadUrl(uploadConfig.bucket, privateEndpointName);
      sb.append(fileName);
      sb.append("?uploadType=media");
      sb.append("&name=");
      sb.append(StringUtils.urlEncode(objectName, true));
    } else {
      fileName = CloudEndpoints.uploadUrl(uploadConfig.bucket);
      // Complete the upload URI with the upload type and the file
      // name.
      sb.append(fileName);
      sb.append("?uploadType=media");
      sb.append("&name=");
      sb.append(StringUtils.urlEncode(objectName, true));
    }

    HttpRequest track_uploadStart = new HttpRequest(config, settings.getListener());
    track_uploadStart.setUrl(sb.toString());

    UploadRequests.applyOptions(track_uploadStart, uploadConfig.options);

    track_uploadStart.setAuthorization("Bearer " + uploadConfig.accessToken);
    track_uploadStart.setContentType("application/octet-stream");
    track_uploadStart.setStreamBody(true);

    // Create the request
    RequestBody track_uploadEnd = new RequestBody(track_uploadStart, true);
    track_uploadEnd.write(content);
    HttpSender track_host = new HttpSender();
    try {
      track_host.send(track_uploadEnd, "POST");
    } catch (HttpStatusException e) {
      // HTTP status errors pass through unchanged; other failures are wrapped with the last
      // response.
      throw e;
    } catch (Exception e) {
      throw CloudEndpoints.uploadError(track_host.lastResponse(), e);
    } finally {
      // The body is closed whether or not the send succeeds.
      track_uploadEnd.close();
    }
  }
}
