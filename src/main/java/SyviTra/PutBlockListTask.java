/*
 * Commits an Azure blob from previously uploaded blocks by sending a Put Block List PUT request.
 * buildRequest assembles the URL, an XML body naming every block id as Latest, and a Shared Key
 * signature over the method, body length, content type, date, version and resource. execute then
 * sends the request. DatabricksSqlException passes through unchanged, any other failure is wrapped
 * together with the last response, and the call is closed in every case.
 */
package SyviTra;

import java.util.ArrayList;

class PutBlockListTask extends FinalizeTask {
    private final StorageConfig config;
    private final ArrayList<String> blockIds;

    public PutBlockListTask(StorageConfig config, ConnectionView proxyInfo, ArrayList<String> blockIds) {
        super(proxyInfo);
        this.config = config;
        this.blockIds = blockIds;
    }

    @Override
    public void execute() throws Exception {
        HttpExecutor executor = new HttpExecutor();
        HttpCall call = buildRequest();
        try {
			executor.send(call, "PUT");
        } catch (DatabricksSqlException ex) {
            throw ex;
        } catch (Exception ex) {
			throw AzureStorageUtils.parseStorageError(executor.getResponse(), ex);
        } finally {
            call.close();
        }
    }

	private HttpCall buildRequest() throws Exception {
        final String ACCOUNT_NAME = config.accountName;
        final String ACCOUNT_KEY = config.accountKey;
        final String SAS_TOKEN = config.sasToken;

		final String CONTAINER_NAME = config.container;
		final String FILENAME = config.path;
        final String URL_ENCODED_ACCOUNT_NAME = AzureStorageUtils.getAccountHost(config.accountName);
        final String URL_ENCODED_FILENAME =
            StorageHelper.resolvePath(config.rootPath, FILENAME);

        // apiVersionIndex selects an entry of StagedFileUploader.API_VERSIONS, and the same string
        // goes into both the signature and the x-ms-version header.
        final String API_VERSION = StagedFileUploader.API_VERSIONS[config.apiVersionIndex];
        // The date is formatted once, so the signed x-ms-date and the sent header carry the same
        // value.
        final String DATE = AzureStorageUtils.getHttpDate();
        // When present, the SAS token is appended to the query as given, after comp=blocklist.
        final String URI =
            "https://" + URL_ENCODED_ACCOUNT_NAME + "/" + CONTAINER_NAME + "/" + URL_ENCODED_FILENAME + "?" +
            "blocklisttype=all" + "&" +
			"comp=blocklist" +
			((SAS_TOKEN!=null) ? "&"+SAS_TOKEN : "");

        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<BlockList>");
        // Ids are written unescaped and in list order, and that order becomes the block order of
        // the committed blob.
        for (String blockId: blockIds) {
            xml.append("<Latest>");
            xml.append(blockId);
            xml.append("</Latest>");
        }
        xml.append("</BlockList>");
        // The body is measured after UTF-8 encoding, so Content-Length is a byte count rather than
        // a character count.
        final byte[] DATA = ByteUtils.toBytes(xml.toString(), "utf-8");

		// Every slot must match what is actually sent. Content-Length and text/plain mirror the
		// headers set below, and Date stays empty because x-ms-date is used. The query parameters
		// follow the resource as lowercase name:value lines in alphabetical order, with
		// blocklisttype before comp. Any mismatch makes the service reject the signature.
		String SIGN = AzureStorageUtils.buildSharedKeyHeader(ACCOUNT_NAME, ACCOUNT_KEY,
		                                       "PUT" + "\n" + //{method}
		                                       "" + "\n" + //Content-Encoding
		                                       "" + "\n" + //Content-Language
		                                       DATA.length + "\n" + //Content-Length
		                                       "" + "\n" + //Content-MD5
                                               "text/plain" + "\n" + //Content-Type
		                                       "" + "\n" + //Date
		                                       "" + "\n" + //If-Modified-Since
		                                       "" + "\n" + //If-Match
		                                       "" + "\n" + //If-None-Match
		                                       "" + "\n" + //If-Unmodified-Since
		                                       "" + "\n" + //Range
		                                       "x-ms-date:" + DATE + "\n" +
		                                       "x-ms-version:" + API_VERSION + "\n" +
		                                       "/" + ACCOUNT_NAME + "/" + CONTAINER_NAME + "/" + URL_ENCODED_FILENAME+ "\n" +
		                                       "blocklisttype:all" + "\n" +
		                                       "comp:blocklist"
		                                      );

		ConnectionConfig factory = ConfigFactory.create();
		HttpAuthConfigurer.configure(factory, connectionSettings);

		HttpRequestBuilder builder = new HttpRequestBuilder(factory, connectionSettings.getListener());
		StorageHelper.applyProxy(builder, config.proxy);

		builder.setUrl(URI);
		builder.setAuthorization(SIGN);
		builder.setContentType("text/plain");
		builder.setHasBody(true);
		builder.addHeader("Content-Length", "" + DATA.length);
		builder.addHeader("x-ms-date", DATE);
		builder.addHeader("x-ms-version", API_VERSION);

        HttpCall result = new HttpCall(builder, true);
        result.setBody(DATA);
        return result;
	}
}
