/*
 * Holds one column's type code, nullability, length, scale and ten text properties, each text kept
 * in its own GrowableBuffer created once in the constructor. reset returns every field to zero,
 * false or cleared text so an instance can be reused, and copyFrom overwrites all fourteen fields
 * from another instance through the public getters and setters.
 */
package SyviTra;

/**
 * Holds the metadata of a single column.
 */
public class ColumnMetadata implements Cloneable {

	private int dataType;
	/**
	 * Buffer fields are never reassigned after construction; getters read the buffer's text and
	 * setters hand new text to that same buffer.
	 */
	private GrowableBuffer typeName;
	private boolean nullable;
	private long length;
	private int scale;

	private GrowableBuffer columnLabel;
	private GrowableBuffer schemaName;
	private GrowableBuffer tableName;
	private GrowableBuffer catalogName;

	private GrowableBuffer remarks;
	private GrowableBuffer defaultValue;
	private GrowableBuffer comment;

	private GrowableBuffer originName;
	private GrowableBuffer originType;

	public ColumnMetadata() {
		this.typeName = new GrowableBuffer();
		this.columnLabel = new GrowableBuffer();
		this.schemaName = new GrowableBuffer();
		this.tableName = new GrowableBuffer();
		this.catalogName = new GrowableBuffer();
		this.remarks = new GrowableBuffer();
		this.defaultValue = new GrowableBuffer();
		this.comment = new GrowableBuffer();
		this.originName = new GrowableBuffer();
		this.originType = new GrowableBuffer();
		// Must run after every buffer is allocated, since reset calls clear on each one.
		this.reset();
	}

	/**
	 * After this, dataType, length and scale are 0, nullable is false and all ten buffers are
	 * cleared.
	 */
	public void reset() {
		this.dataType = 0;
		this.nullable = false;
		this.length = 0;
		this.scale = 0;
		this.typeName.clear();
		this.columnLabel.clear();
		this.schemaName.clear();
		this.tableName.clear();
		this.catalogName.clear();
		this.remarks.clear();
		this.defaultValue.clear();
		this.comment.clear();
		this.originName.clear();
		this.originType.clear();
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getTypeName() {
		return typeName.getText();
	}

	public void setTypeName(String typeName) {
		this.typeName.setText(typeName);
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public String getColumnLabel() {
		return columnLabel.getText();
	}

	public void setColumnLabel(String columnLabel) {
		this.columnLabel.setText(columnLabel);
	}

	public String getSchemaName() {
		return schemaName.getText();
	}

	public void setSchemaName(String schemaName) {
		this.schemaName.setText(schemaName);
	}

	public String getTableName() {
		return tableName.getText();
	}

	public void setTableName(String tableName) {
		this.tableName.setText(tableName);
	}

	public String getCatalogName() {
		return catalogName.getText();
	}

	public void setCatalogName(String catalogName) {
		this.catalogName.setText(catalogName);
	}

	public String getRemarks() {
		return remarks.getText();
	}

	public void setRemarks(String remarks) {
		this.remarks.setText(remarks);
	}

	public String getDefaultValue() {
		return defaultValue.getText();
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue.setText(defaultValue);
	}

	public String getComment() {
		return comment.getText();
	}

	public void setComment(String comment) {
		this.comment.setText(comment);
	}

	public String getOriginName() {
		return originName.getText();
	}

	public void setOriginName(String originName) {
		this.originName.setText(originName);
	}

	public String getOriginType() {
		return originType.getText();
	}

	public void setOriginType(String originType) {
		this.originType.setText(originType);
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 * Object.clone copies field references as they are, so a clone and its source hold the same
	 * ten buffer objects, and text set through one is read by the other.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Copies each of the fourteen fields, with text passed through getText and setText into this
	 * instance's own buffers; other must not be null.
	 */
	public void copyFrom(ColumnMetadata other) {
		this.setDataType(other.getDataType());
		this.setTypeName(other.getTypeName());
		this.setNullable(other.isNullable());
		this.setColumnLabel(other.getColumnLabel());
		this.setSchemaName(other.getSchemaName());
		this.setTableName(other.getTableName());
		this.setCatalogName(other.getCatalogName());
		this.setRemarks(other.getRemarks());
		this.setDefaultValue(other.getDefaultValue());
		this.setComment(other.getComment());
		this.setOriginName(other.getOriginName());
		this.setOriginType(other.getOriginType());
		this.setLength(other.getLength());
		this.setScale(other.getScale());
	}
}
