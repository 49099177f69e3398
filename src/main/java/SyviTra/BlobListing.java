/*
 * Lists blob names in an Azure Storage container through the List Blobs REST call, signed with a
 * Shared Key header. listBlobs builds the request URL and the string to sign, sends the request
 * with headers from the connection settings and the storage config, and then parses the XML reply.
 * The prefix from StorageHelper.buildPrefix is used twice: sent as the query's prefix and used
 * again to filter the parsed names.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

public class BlobListing {
  public static List<String> listBlobs(ConnectionView connSettings, StorageConfig config) throws Exception {
    if (StringUtils.isEmpty(config.path)) {
      // An empty blob name fails here, before any request is built or sent.
      throw ErrorFactory.wrap(new ErrorBuilder("Blob name cannot be null or empty."));
    }
    String account = config.accountName;
    String key = config.accountKey;
    String query = config.sasToken;
    String container = config.container;
    String blob = config.path;
    String host = AzureStorageUtils.getAccountHost(config.accountName);
    String prefix = StorageHelper.buildPrefix(config.rootPath, blob);
    // apiVersionIndex must be a valid index into API_VERSIONS; the chosen version is both signed
    // and sent as x-ms-version.
    String ver = StagedFileUploader.API_VERSIONS[config.apiVersionIndex];
    String dateString = AzureStorageUtils.getHttpDate();
    // The optional extra query is appended before prefix, and prefix goes in as built, without
    // further encoding here.
    String url = new StringBuilder().append("https://").append(host).append("/").append(container).append("?").append("restype=container")
            .append("&").append("comp=list").append((query != null) ? ("&" + query) : "")
            .append("&").append("prefix=" + prefix).toString();
    String sig = AzureStorageUtils.buildSharedKeyHeader(account, key,
            new StringBuilder().append("GET").append("\n")
                    .append("\n")
                    .append("\n")
                    .append("\n")
                    .append("\n")
                    .append("\n")
                    .append("\n")
                    .append("\n")
                    .append("\n")
                    .append("\n")
                    .append("\n")
                    .append("\n")
                    .append("x-ms-date:").append(dateString).append("\n")
                    .append("x-ms-version:").append(ver).append("\n")
                    .append("/").append(account).append("/").append(container).append("\n")
                    .append("comp:list").toString());
    ConnectionConfig cc = ConfigFactory.create();
    HttpAuthConfigurer.configure(cc, connSettings);
    ConnectionListener listener = connSettings.getListener();
    HttpRequestBuilder request = new HttpRequestBuilder(cc, listener);
    StorageHelper.applyProxy(request, config.proxy);
    request.setUrl(url);
    request.setAuthorization(sig);
    request.setContentType("text/plain; charset=UTF-8");
    request.setHeader("Content-Length", "0");
    // These headers must carry exactly the dateString and version that were signed above, or the
    // signature will not match.
    request.setHeader("x-ms-date", dateString);
    request.setHeader("x-ms-version", ver);
    HttpCall call = new HttpCall(request, true);
    String xml = (new HttpExecutor()).send(call, "GET");
    return parseBlobNames(xml, prefix);
  }

  public static String buildBlobPrefix(String directory, String blobName) throws Exception {
    // Exposes the same prefix rule listBlobs uses, so callers can predict which names pass its
    // filter.
    return StorageHelper.buildPrefix(directory, blobName);
  }

  private static List<String> parseBlobNames(String xml, String prefix) {
    List<String> names = new ArrayList<String>();
    if (StringUtils.isEmpty(xml))
      return names;
    XmlDocument reader = new XmlDocument();
    reader.setNamespaceAware(true);
    reader.parse(xml);
    // An empty body, or a reply with no first Blob Name node, gives an empty list rather than an
    // error.
    if (!reader.hasNode("/EnumerationResults/Blobs/Blob[1]/Name"))
      return names;
    reader.select("/EnumerationResults/Blobs/");
    int count = reader.getChildCount();
    // XPath positions are 1-based, so the loop runs from 1 to count inclusive.
    for (int i = 1; i <= count; i++) {
      reader.select("/EnumerationResults/Blobs/Blob[" + i + "]/Name");
      String name = reader.readText();
      // Only names that start with the requested prefix are kept.
      if (StringUtils.startsWith(name, prefix, false)) {
        names.add(name);
      }
    }
    return names;
  }
}
