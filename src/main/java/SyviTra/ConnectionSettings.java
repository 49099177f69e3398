package SyviTra;

import java.util.Hashtable;

public class ConnectionSettings {
    public String accessKey;
    public String secretKey;
    public String sessionToken;
    public String region;
    public String endpoint;
    /**
     * Defaults: SSL on, path-style addressing, storage type "s3".
     */
    public boolean useSsl = true;
    public String bucket;
    public String prefix;
    public Hashtable extraProperties;
    public boolean useAcceleration;
    public boolean pathStyle = true;
    public String storageType = "s3";

    /**
     * The process-wide external token store, installed by OdbcCore.initialize; null when none is.
     */
    private static ExternalTokenStoreProvider tokenStoreProvider;

    public static void setTokenStoreProvider(ExternalTokenStoreProvider provider) {
        tokenStoreProvider = provider;
    }

    public static ExternalTokenStoreProvider getTokenStoreProvider() {
        return tokenStoreProvider;
    }
}
