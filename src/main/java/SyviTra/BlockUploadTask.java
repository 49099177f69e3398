/*
 * Uploads one block of a blob to Azure storage with a Put Block request signed with Shared Key.
 * The constructor keeps the block bytes and block id. execute builds the request, sends it as PUT,
 * converts failures into storage errors and always closes the call. The same byte array supplies
 * both the Content-Length and the request body.
 */
package SyviTra;

/**
 * Task to upload a single block to Azure storage.
 */
class BlockUploadTask extends UploadTaskBase {
	private final StorageConfig storage;
	private final byte[] body;
	private final String blockId;

	/**
	 * Creates a new BlockUploadTask.
	 * @param body The body containing the block contents
	 * @param storage The storage configuration
	 * @param settings The connection settings
	 * @param blockId The id of the block
	 */
	public BlockUploadTask(ByteQueue body, StorageConfig storage, ConnectionView settings, String blockId) throws Exception {
		super(settings);
		this.storage = storage;
		this.body = body.toBytes();
		this.blockId = blockId;
	}

	@Override
	protected void execute() throws Exception {
		// A DatabricksSqlException passes through unchanged. Any other failure is rebuilt from the
		// HTTP response by parseStorageError, and the call is closed in every case.
		HttpCall request = buildRequest(this.blockId);
		HttpExecutor req = new HttpExecutor();
		try {
			req.send(request, "PUT");
		} catch (DatabricksSqlException e) {
			throw e;
		} catch (Exception e) {
			throw AzureStorageUtils.parseStorageError(req.getResponse(), e);
		} finally {
			request.close();
		}
	}

	/**
	 * Builds the Put Block request.
	 * 
	 * @param blockId
	 * @return
	 * @throws Exception
	 */
	private HttpCall buildRequest(String blockId) throws Exception {
		final String uriString;
		final String storageAccount = this.storage.accountName;
		final String secret = this.storage.accountKey;
		final String sas = this.storage.sasToken;
		final String container = this.storage.container;
		final String storagePath = this.storage.path;

		final String host = AzureStorageUtils.getAccountHost(this.storage.accountName);
		final String absTargetPath = StorageHelper.resolvePath(this.storage.rootPath, storagePath);

		// The API version is chosen by the index held in the storage config. The same value goes
		// into both the signed string and the x-ms-version header.
		final String apiVersionUsed  = StagedFileUploader.API_VERSIONS[this.storage.apiVersionIndex];

		String day = AzureStorageUtils.getHttpDate();
		String contentLength = body.length + "";
		uriString = "https://" + host + "/" + container + "/" + absTargetPath + "?" + "blockid=" + blockId + "&" + "comp=block" + (null != sas ? "&" + sas : "");

		// Shared key string to sign
		StringBuilder sb = new StringBuilder();
		// Shared Key string to sign: the verb, then the standard header slots in fixed order. Only
		// Content-Length and Content-Type are filled; the other slots are empty lines. Any header
		// sent at 325 to 328 must match its value here, or the signature will not verify.
		sb.append("PUT");
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");
		sb.append(this.body.length);
		sb.append("\n");
		sb.append("\n");
		sb.append("text/plain; charset=UTF-8");
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");
		sb.append("\n");

		sb.append("x-ms-date" + ":" + day + "\n");
		sb.append("x-ms-version" + ":" + apiVersionUsed + "\n");
		// Canonicalized resource: the account, container and path, followed by the query
		// parameters as name:value lines.
		sb.append("/" + storageAccount + "/" + container + "/" + absTargetPath + "\n");

		sb.append("blockid:" + blockId + "\n");
		sb.append("comp:block");

		String fullContentString = sb.toString();
		String authHeader = AzureStorageUtils.buildSharedKeyHeader(storageAccount, secret, fullContentString);

		ConnectionConfig cx = ConfigFactory.create();
		// Authentication settings from the connection are applied to the context before the
		// request builder is created from it.
		HttpAuthConfigurer.configure(cx, connectionSettings);

		HttpRequestBuilder req = new HttpRequestBuilder(
			cx, connectionSettings.getListener());
		StorageHelper.applyProxy(
			req,
			this.storage.proxy
			);
		req.setUrl(uriString);
		req.setAuthorization(authHeader);
		req.setContentType("text/plain; charset=UTF-8");
		req.setHeader("Content-Length", contentLength);
		req.setHeader("x-ms-date", day);
		req.setHeader("x-ms-version", apiVersionUsed);

		HttpCall request = new HttpCall(req, true);
		request.setBody(body);
		return request;
	}
}
