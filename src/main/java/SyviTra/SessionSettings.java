/*
 * Mutable holder for session settings. String values such as server, catalog, schema, warehouse
 * and token live in AdditionalData holders, while numeric limits live in plain fields. reset
 * zeroes the numbers and clears the holders, and the constructor starts from that state. copyFrom
 * and clone give two different ways of duplicating an instance.
 */
package SyviTra;

public class SessionSettings implements Cloneable {
    private long version;
    /**
     * The holders are created once per instance and reused by reset and the setters rather than
     * replaced.
     */
    private AdditionalData server = new AdditionalData();
    private AdditionalData catalog = new AdditionalData();
    private AdditionalData schema = new AdditionalData();
    private AdditionalData warehouse = new AdditionalData();
    private AdditionalData token = new AdditionalData();
    private long timeoutMillis;
    private int retries;
    private long deadline;
    private int batchSize;
    private long pollInterval;

    public SessionSettings() {
        this.reset();
    }

    /**
     * Can be called at any time to return an instance to its constructed state; holders are
     * cleared in place, not replaced.
     */
    public void reset() {
        this.version = 0L;
        this.timeoutMillis = 0L;
        this.retries = 0;
        this.deadline = 0L;
        this.batchSize = 0;
        this.pollInterval = 0L;
        this.server.clear();
        this.catalog.clear();
        this.schema.clear();
        this.warehouse.clear();
        this.token.clear();
    }

    public long getVersion() {
        return this.version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getServer() {
        return this.server.get();
    }

    public void setServer(String server) {
        this.server.set(server);
    }

    public String getCatalog() {
        return this.catalog.get();
    }

    public void setCatalog(String catalog) {
        this.catalog.set(catalog);
    }

    public String getSchema() {
        return this.schema.get();
    }

    public void setSchema(String schema) {
        this.schema.set(schema);
    }

    public String getWarehouse() {
        return this.warehouse.get();
    }

    public void setWarehouse(String warehouse) {
        this.warehouse.set(warehouse);
    }

    public String getToken() {
        return this.token.get();
    }

    public void setToken(String token) {
        this.token.set(token);
    }

    public long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public int getRetries() {
        return this.retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public long getDeadline() {
        return this.deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getBatchSize() {
        return this.batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public long getPollInterval() {
        return this.pollInterval;
    }

    public void setPollInterval(long pollInterval) {
        this.pollInterval = pollInterval;
    }

    /**
     * Copies field by field through the setters, so this instance keeps its own holders and later
     * changes to other don't show here.
     */
    public void copyFrom(SessionSettings other) {
        this.setVersion(other.getVersion());
        this.setServer(other.getServer());
        this.setCatalog(other.getCatalog());
        this.setSchema(other.getSchema());
        this.setWarehouse(other.getWarehouse());
        this.setToken(other.getToken());
        this.setTimeoutMillis(other.getTimeoutMillis());
        this.setRetries(other.getRetries());
        this.setDeadline(other.getDeadline());
        this.setBatchSize(other.getBatchSize());
        this.setPollInterval(other.getPollInterval());
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the five AdditionalData holders
     * with the original and a setServer on either changes both. copyFrom into a new instance keeps
     * them apart.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
