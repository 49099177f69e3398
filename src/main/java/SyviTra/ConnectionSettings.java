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
}
