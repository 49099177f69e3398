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
    CORE
}
