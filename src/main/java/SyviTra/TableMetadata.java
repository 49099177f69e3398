/*
 * Mutable holder for a table's text properties, size, count and boolean flags. Each text property
 * lives in an AdditionalData object created once per instance. reset clears these in place rather
 * than replacing them, so the same holder objects persist across resets.
 */
package SyviTra;

public class TableMetadata implements Cloneable {
  private AdditionalData catalog = new AdditionalData();
  private AdditionalData schema = new AdditionalData();
  private AdditionalData table = new AdditionalData();
  private AdditionalData owner = new AdditionalData();
  private AdditionalData comment = new AdditionalData();
  private AdditionalData location = new AdditionalData();
  private AdditionalData provider = new AdditionalData();
  private AdditionalData format = new AdditionalData();
  private AdditionalData partitionColumn = new AdditionalData();
  private AdditionalData sortKey = new AdditionalData();
  private AdditionalData bucket = new AdditionalData();
  private long size;
  private int count;
  private boolean dirty;
  private boolean nullable;
  private boolean ordered;
  private boolean unique;
  private boolean primaryKey;
  private boolean generated;
  private boolean temporary;
  private boolean external;
  private boolean cached;

  /**
   * reset runs after the field initializers, so every flag starts false and size and count start
   * at 0.
   */
  public TableMetadata() {
    reset();
  }

  /**
   * Returns the object to its starting state while keeping the same AdditionalData objects.
   */
  public void reset() {
    size = 0;
    count = 0;

    catalog.clear();
    schema.clear();
    table.clear();
    owner.clear();
    comment.clear();
    location.clear();
    provider.clear();
    format.clear();
    partitionColumn.clear();
    sortKey.clear();
    bucket.clear();

    dirty = false;
    nullable = false;
    ordered = false;
    unique = false;
    primaryKey = false;
    generated = false;
    temporary = false;
    external = false;
    cached = false;
  }

  public String getCatalog() {
    return catalog.get();
  }

  public void setCatalog(String catalog) {
    this.catalog.set(catalog);
  }

  public String getSchema() {
    return schema.get();
  }

  public void setSchema(String schema) {
    this.schema.set(schema);
  }

  public String getTable() {
    return table.get();
  }

  public void setTable(String table) {
    this.table.set(table);
  }

  public String getOwner() {
    return owner.get();
  }

  public void setOwner(String owner) {
    this.owner.set(owner);
  }

  public void setComment(String comment) {
    this.comment.set(comment);
  }

  public void setLocation(String location) {
    this.location.set(location);
  }

  public void setProvider(String provider) {
    this.provider.set(provider);
  }

  public void setFormat(String format) {
    this.format.set(format);
  }

  public String getPartitionColumn() {
    return partitionColumn.get();
  }

  public void setPartitionColumn(String partitionColumn) {
    this.partitionColumn.set(partitionColumn);
  }

  public String getSortKey() {
    return sortKey.get();
  }

  public void setSortKey(String sortKey) {
    this.sortKey.set(sortKey);
  }

  public String getBucket() {
    return bucket.get();
  }

  public void setBucket(String bucket) {
    this.bucket.set(bucket);
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }

  public void setNullable(boolean nullable) {
    this.nullable = nullable;
  }

  public void setOrdered(boolean ordered) {
    this.ordered = ordered;
  }

  public void setUnique(boolean unique) {
    this.unique = unique;
  }

  public void setPrimaryKey(boolean primaryKey) {
    this.primaryKey = primaryKey;
  }

  public void setGenerated(boolean generated) {
    this.generated = generated;
  }

  public void setTemporary(boolean temporary) {
    this.temporary = temporary;
  }

  public void setExternal(boolean external) {
    this.external = external;
  }

  public void setCached(boolean cached) {
    this.cached = cached;
  }

  /**
   * The clone gets its own AdditionalData holders carrying the same text, so setCatalog on one
   * does not change the other. size, count and the flags are copied separately.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    TableMetadata copy = (TableMetadata) super.clone();
    copy.catalog = catalog.copy();
    copy.schema = schema.copy();
    copy.table = table.copy();
    copy.owner = owner.copy();
    copy.comment = comment.copy();
    copy.location = location.copy();
    copy.provider = provider.copy();
    copy.format = format.copy();
    copy.partitionColumn = partitionColumn.copy();
    copy.sortKey = sortKey.copy();
    copy.bucket = bucket.copy();
    return copy;
  }
}
