package SyviTra;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class VolumeManager {
    public static final String VOLUME_TYPE = "cdata_volume";
    private static final String USER_AGENT = "DatabricksVolumeApi";

    protected final ServerConnection connection;

    private final ConnectionView config;

    private final AuthSettings auth;

    private final String catalog;

    private final String schema;

    private final String volume;

    private boolean created;

    public VolumeManager(
            final ServerConnection connection,
            final ConnectionView config,
            final AuthSettings auth,
            final String catalog,
            final String schema,
            final String volume) throws Exception {
        this.connection = connection;
        this.config = config;
        this.auth = auth;

        // Rejected at construction so no volume call ever targets hive_metastore.
        if (StringUtils.equalsIgnoreCase(catalog, "hive_metastore")) {
            throw new Exception("The 'hive_metastore' catalog does not support Unity Catalog volumes. " +
                    "Please update the 'Catalog' connection property to specify a different default catalog.");
        }

        this.catalog = catalog;
        this.schema = schema;
        this.volume = volume;

        // Creation is done lazily on first upload or delete, then remembered for this instance.
        created = false;
    }

    private void ensureVolumeExists() throws Exception {
        if (created) {
            return;
        }

        TableReference n = TableReference.create(
                this.catalog, this.schema, this.volume);
        // Each name part is quoted with backticks.
        String sql = "CREATE VOLUME IF NOT EXISTS " + n.toQuotedString('`');
        ResultCursor rs = null;

        try {
            rs = connection.execute(sql);
            // Set only after success, so a failed attempt is retried next time.
            created = true;
        } catch (Exception err) {
            String errorMessage = StringUtils.getMessage(err);

            connection.log(
                    2,
                    "Failed to create volume, error: " + errorMessage);
            throw err;
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
    }

    public boolean uploadFile(
            final String filePath,
            final String remotePath,
            final boolean file,
            final boolean overwrite) throws Exception {
        ensureVolumeExists();

        FileUploader uploader = new FileUploader(this, filePath, remotePath, file, overwrite);
        CallRunner executor = new CallRunner(config, uploader);
        executor.run();
        if (executor.getErrors().size() > 0) {
            // Only the first collected error is rethrown; the cast assumes it is a
            // ConfigException.
            ConfigException nested = (ConfigException) executor.getErrors().get(0);

            throw nested;
        }

        return true;
    }

    public void deleteFile(final String remotePath) throws Exception {
        ensureVolumeExists();

        ConnectionView config = this.config;
        AuthSettings auth = this.auth;
        ConnectionConfig httpConfig = ConfigFactory.create();
        HttpAuthConfigurer.configure(httpConfig, config);
        HttpRequestBuilder httpSettings = new HttpRequestBuilder(httpConfig, config.getListener());
        httpSettings.setUserAgent(USER_AGENT);
        httpSettings.setAuthorization("Bearer " + auth.getToken());

        String u = "https://" + auth.getHost() + "/api/2.0/fs";
        // Paths whose last segment has an extension use the files endpoint, others the directories
        // endpoint.
        if (isFilePath(remotePath)) {
            u += "/files" + remotePath;
        } else {
            u += "/directories" + remotePath;
        }
        httpSettings.setUrl(u);

        HttpCall httpClient = new HttpCall(httpSettings, true);

        HttpExecutor streamReader = new HttpExecutor();

        try {
            // A second connection replaces the first, which is never closed.
            httpClient = new HttpCall(
                    httpSettings,
                    true);

            streamReader.send(
                    httpClient,
                    "DELETE");
        } catch (Exception err) {
            String message = StringUtils.getMessage(err);
            message += "\nRemote path: " + remotePath;
            message += "\nRaw response: " + streamReader.getResponse();

            throw ErrorFactory.wrap(
                    err,
                    new ErrorBuilder(
                            "[Volume] Failed to delete, error: " + message));
        } finally {
            try {
                if (httpClient != null) {
                    httpClient.close();
                }
            } catch (Exception err) {
                // 忽略关闭时的错误。
            }
        }
    }

    private boolean isFilePath(final String remotePath) {
        if (remotePath == null) {
            return false;
        }
        String p = remotePath.trim();
        if (p.length() == 0) {
            return false;
        }

        String[] parts = StringUtils.split(
                p,
                "/");
        String lastPart = parts[parts.length - 1];
        int pos = lastPart.indexOf('.');
        // A dot at position 0, as in ".env", counts as no extension.
        if (pos <= 0) {
            return false; // 没有扩展名，视为目录。
        }

        return true;
    }

    public String getFullPath(final String topRelativePath) {
        String p = topRelativePath;

        p = p.trim();

        // All leading slashes are stripped so the path joins with a single separator.
        while (StringUtils.startsWith(
                p,
                "/", false)) {
            p = p.substring(1);
        }

        return "/Volumes/" + catalog + "/" + schema + "/" + volume + "/" + p;
    }

    class FileUploader implements Task {
        private VolumeManager owner;
        private String localPath;
        private String remotePath;
        private boolean useV2Header;
        private boolean overwrite;

        public FileUploader(
                final VolumeManager owner,
                final String filePath,
                final String remotePath,
                final boolean file,
                final boolean overwrite) {
            this.owner = owner;
            this.localPath = filePath;
            this.remotePath = remotePath;
            // The file flag only selects the version 2 header; it does not change the endpoint.
            this.useV2Header = file;
            this.overwrite = overwrite;
        }

        /**
         * 执行任务。
         */
        @Override
        public void execute()
                throws Exception {
            ConnectionView config = owner.config;
            AuthSettings auth = owner.auth;
            ConnectionConfig httpConfig = ConfigFactory.create();
            HttpAuthConfigurer.configure(httpConfig, config);
            HttpRequestBuilder httpSettings = new HttpRequestBuilder(httpConfig, config.getListener());
            httpSettings.setUserAgent(USER_AGENT);
            httpSettings.setAuthorization("Bearer " + auth.getToken());

            // 以二进制流上传文件内容。
            httpSettings.setContentType("application/octet-stream");

            if (this.useV2Header) {
                httpSettings.setVersion("2");
            }

            String u = "https://" + auth.getHost() + "/api/2.0/fs/files" + remotePath;
            // 是否覆盖已有文件。
            u += "?overwrite=" + (overwrite ? "true" : "false");
            httpSettings.setUrl(u);

            HttpCall httpClient = new HttpCall(httpSettings, true);

            HttpExecutor streamReader = new HttpExecutor();
            FileInputStream dataStream = null;

            try {
                dataStream = new FileInputStream(localPath);

                // The whole local file is read into memory before the PUT is sent.
                httpClient.setBody(StringUtils.readAllBytes(dataStream));

                streamReader.send(
                        httpClient,
                        "PUT");
            } catch (Exception err) {
                String message = StringUtils.getMessage(err);
                message += "\nRemote path: " + remotePath;
                message += "\nRaw response: " + streamReader.getResponse();

                throw ErrorFactory.wrap(
                        err,
                        new ErrorBuilder(
                                "[Volume] Failed to upload, error: " + message));
            } finally {
                try {
                    if (dataStream != null) {
                        dataStream.close();
                    }
                } catch (Exception err) {
                    // 忽略关闭时的错误。
                }

                try {
                    if (httpClient != null) {
                        httpClient.close();
                    }
                } catch (Exception err) {
                    // 忽略关闭时的错误。
                }
            }
        }

        /**
         * 获取任务执行的结果。
         */
        @Override
        public List<ConnectionConfig> getResults() throws Exception {
            // Uploads yield no results; an empty list is always returned.
            List<ConnectionConfig> list = new ArrayList<>();

            return list;
        }
    }
}
