package SyviTra;

/**
 * Categories of log statements.
 */
public enum LogCategory {
    /** HTTP and RESTful interfaces. */
    HTTP,

    /** TCP transport layer */
    TCP,

    /** TLS encryption layer */
    TLS,

    /** High-level SQL submissions and responses */
    SQL,

    /** Statement submission and results */
    STMT,

    /** OAuth management */
    OAUTH,

    /** Schema queries */
    METADATA,

    /** Cluster API access */
    CLUSTER,

    /** Blob storage */
    STORAGE,

    /** Request and response data */
    DATA_SOURCE,

    /**
     * RSB has no description.
     */
    RSB,

    /** Bulk protocols */
    BULK,

    /** Default category */
    CORE,

    /** Authentication (Kerberos, GSSAPI, SASL) */
    AUTH,

    /** Local cache and replication */
    CACHE,

    /** Table structure changes of a replication */
    STRUCTURE,

    /** Query optimization */
    OPTIMIZATION,

    /** Traced ODBC calls */
    TRACE,

    INFO, WARNING, ERROR, FAULT, DEBUG, DETAIL;

    /**
     * The category of a message from the given source, such as a cache provider; a category keeps
     * no state of its own, so the message is filed under this one.
     */
    public LogCategory forSource(String source) {
        return this;
    }

}
