/*
 * Uploads one chunk as an object with a signed HTTP PUT to an S3-style store. The chunk is turned
 * into a byte array at construction. execute builds the host and key, checks by listing the bucket
 * that no object with that key exists, signs the request with a SHA-256 body hash and timestamps,
 * and sends it. Exceptions other than DatabricksSqlException are mapped together with the
 * response.
 */
package SyviTra;

class S3ObjectPutTask extends UploadTaskBase {
  private ConnectionSettings settings;
  private byte[] content;

  public S3ObjectPutTask(
      ByteQueue chunk, ConnectionSettings settings, ConnectionView connectionSettings)
      throws Exception {
    super(connectionSettings);
    this.settings = settings;
    this.content = chunk.toBytes();
  }

  private void checkObjectAbsent(String host, String key) throws Exception {
    // With pathStyle set, no existence check runs.
    if (settings.pathStyle) {
      return;
    }

    // The listing is filtered by the key as a prefix, encoded as the request signature expects; a
    // blank key lists without a filter.
    String filter = StringUtils.isBlank(key) ? "" : "prefix=" + AwsSignatureUtils.uriEncode(key);
    OAuthRequest context = new OAuthRequest();
    BucketLister.ListResult listResult = new BucketLister.ListResult();
    String marker = null;
    // Pages through the listing, moving the marker to the last key seen, or to the listing's next
    // marker, until a page is not truncated. Any key equal to the target, ignoring case, stops the
    // upload.
    while (true) {
      BucketLister.listBucket(
          host, filter, marker, context, listResult, connectionSettings, settings);
      for (String object : listResult.getKeys()) {
        marker = object;
        if (StringUtils.equalsIgnoreCase(object, key)) {
          throw new Exception("An object with name " + key + " is existing already.");
        }
      }
      if (listResult.getNextMarker() != null) {
        marker = listResult.getNextMarker();
      }
      if (!listResult.isTruncated()) {
        break;
      }
    }
  }

  @Override
  protected void execute() throws Exception {
    ConnectionConfig config = ConfigFactory.create();
    HttpAuthConfigurer.configure(config, connectionSettings);

    ConnectionSettings conn = settings;
    String host = AwsSignatureUtils.buildHost(conn);
    String key = AwsSignatureUtils.buildKey(conn);

    checkObjectAbsent(host, key);

    StringBuilder uri = new StringBuilder();
    uri.append("https://").append(host).append("/").append(key);

    // The hex SHA-256 of the body goes into both the x-amz-content-sha256 header and the
    // signature, so content must not change afterwards.
    byte[] hash = HttpAuthConfigurer.digest("SHA256", content);
    String hashString = OptionUtils.toHex(hash);

    String[] timestamps = AwsSignatureUtils.getRequestDates();

    HttpRequestBuilder request =
        new HttpRequestBuilder(config, connectionSettings.getListener());
    request.setUrl(uri.toString());
    request.setHeader("x-amz-s3-version", "2009-02-01");
    if (!StringUtils.isBlank(conn.sessionToken)) {
      request.getSignedHeaders().add("x-amz-security-token");
      request.setHeader("x-amz-security-token", conn.sessionToken);
    }

    HeaderUtils.addHeaders(request, conn.extraProperties);
    request.setHeader("x-amz-content-sha256", hashString);
    // Both timestamps come from one call and also feed the signature, so the headers and the
    // signature agree.
    request.setHeader("x-amz-date", timestamps[0]);
    request.setHeader("Date", timestamps[1]);

    String auth =
        AwsSignatureUtils.createAuthorization("PUT", key, ConfigValueCodec.decodeIfNeeded(conn.secretKey), conn, hashString, timestamps, request);
    request.setAuthorization(auth);

    request.setContentType("application/octet-stream");
    request.setHasBody(true);

    request.setRetryStatusCodes(new int[] {500});
    HttpCall call = new HttpCall(request, true);
    call.setBody(content);

    HttpExecutor httpExecutor = new HttpExecutor();
    try {
      httpExecutor.send(call, "PUT");
    } catch (DatabricksSqlException e) {
      throw e;
    } catch (Exception e) {
      throw AzureStorageUtils.parseStorageError(httpExecutor.getResponse(), e);
    } finally {
      // The call is released whether the PUT succeeds or fails.
      call.close();
    }
  }
}
