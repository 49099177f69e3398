package SyviTra;

/**
 * Represents the criteria for what records will be returned when retrieving the default connection metadata.
 *
 */
public class MetadataFilter implements Cloneable {
	// Catalog filter pattern
	private GrowableBuffer catalogPattern;

	// Schema filter pattern
	private GrowableBuffer schemaPattern;

	// Limit the number of records
	private int rowLimit;

	// Table name filter pattern
	private GrowableBuffer tableNamePattern;

	// Name of column within table to filter
	private GrowableBuffer columnNamePattern;

	// Name of type within table to filter
	private GrowableBuffer typeNamePattern;

	// Name of remarks within table to filter
	private GrowableBuffer remarksPattern;

	// Number of records to offset by.
	private int offset;

	/**
	 * Creates a new unfiltered instance of MetadataFilter.
	 */
	public MetadataFilter() {
		catalogPattern = new GrowableBuffer();
		schemaPattern = new GrowableBuffer();
		tableNamePattern = new GrowableBuffer();
		columnNamePattern = new GrowableBuffer();
		typeNamePattern = new GrowableBuffer();
		remarksPattern = new GrowableBuffer();

		// Delegates to reset() so that a new filter and a reset filter start out in the same
		// state.
		reset();
	}

	/**
	 * Resets the integer values to zero and the buffers to empty.
	 */
	public void reset() {
		// Zero for rowLimit and offset means no limit and no offset.
		rowLimit = 0;
		offset = 0;
		catalogPattern.clear();
		schemaPattern.clear();
		tableNamePattern.clear();
		columnNamePattern.clear();
		typeNamePattern.clear();
		remarksPattern.clear();
	}

	/**
	 * Indicates whether or not the specified values match the catalog, schema and table name
	 * patterns of this MetadataFilter instance, in that order.  Note that a zero-length pattern
	 * is considered as passing.
	 * 
	 * @param iCatalog   value matched against the catalog pattern
	 * @param iSchema    value matched against the schema pattern
	 * @param iTable     value matched against the table name pattern
	 *
	 * @return true if all three values match their patterns, false otherwise.
	 */
	boolean matches(String iCatalog, String iSchema, String iTable) {
		// A pattern of length zero lets any value through, including null.
		return	(catalogPattern.length() == 0 || catalogPattern.matches(iCatalog)) &&
				(schemaPattern.length() == 0 || schemaPattern.matches(iSchema)) &&
				(tableNamePattern.length() == 0 || tableNamePattern.matches(iTable));
	}

	/**
	 * Retrieves a String value representing the catalog pattern property of this MetadataFilter instance.
	 *
	 * @return the current catalog filter pattern.
	 */
	public String getCatalogPattern() {
		return catalogPattern.getText();
	}

	/**
	 * Sets the catalog criteria for this MetadataFilter instance.
	 * 
	 * @param iString     catalog filter pattern
	 */
	public void setCatalogPattern(String iString) {
		catalogPattern.setText(iString);
	}

	/**
	 * Retrieves a String value representing the schema pattern property of this MetadataFilter instance.
	 *
	 * @return the current schema filter pattern.
	 */
	public String getSchemaPattern() {
		return schemaPattern.getText();
	}

	/**
	 * Sets the schema criteria for this MetadataFilter instance.
	 * 
	 * @param iString     schema filter pattern
	 */
	public void setSchemaPattern(String iString) {
		schemaPattern.setText(iString);
	}

	/**
	 * Retrieves a int value representing the row limit property of this MetadataFilter instance.
	 *
	 * @return the current row filter limit pattern.
	 */
	public int getRowLimit() {
		return rowLimit;
	}

	/**
	 * Sets the row limit criteria for this MetadataFilter instance.
	 * 
	 * @param iInt     row limit filter pattern
	 */
	public void setRowLimit(int iInt) {
		rowLimit = iInt;
	}

	/**
	 * Retrieves a String value representing the table name pattern property of this MetadataFilter instance.
	 *
	 * @return the current table name filter pattern.
	 */
	public String getTableNamePattern() {
		return tableNamePattern.getText();
	}

	/**
	 * Sets the table name criteria for this MetadataFilter instance.
	 * 
	 * @param iString     table name filter pattern
	 */
	public void setTableNamePattern(String iString) {
		tableNamePattern.setText(iString);
	}

	/**
	 * Retrieves a String value representing the column name pattern property of this MetadataFilter instance.
	 *
	 * @return the current column name filter pattern.
	 */
	public String getColumnNamePattern() {
		return columnNamePattern.getText();
	}

	/**
	 * Sets the column name criteria for this MetadataFilter instance.
	 * 
	 * @param iString     column name filter pattern
	 */
	public void setColumnNamePattern(String iString) {
		columnNamePattern.setText(iString);
	}

	/**
	 * Retrieves a String value representing the type name pattern property of this
	 * MetadataFilter instance.
	 *
	 * @return the current type name filter pattern.
	 */
	public String getTypeNamePattern() {
		return typeNamePattern.getText();
	}

	/**
	 * Sets the type name criteria for this MetadataFilter instance.
	 * 
	 * @param iString     type name filter pattern
	 */
	public void setTypeNamePattern(String iString) {
		typeNamePattern.setText(iString);
	}

	/**
	 * Retrieves a String value representing the remarks pattern property of this
	 * MetadataFilter instance.
	 *
	 * @return the current remarks filter pattern.
	 */
	public String getRemarksPattern() {
		return remarksPattern.getText();
	}

	/**
	 * Sets the remarks criteria for this MetadataFilter instance.
	 * 
	 * @param iString     remarks filter pattern
	 */
	public void setRemarksPattern(String iString) {
		remarksPattern.setText(iString);
	}

	/**
	 * Retrieves the specified offset into the filtered data.
	 *
	 * @return the current offset filter pattern.
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * Sets the number of records to use for offsetting the resultset.
	 * 
	 * @param iInt     offset pattern
	 */
	public void setOffset(int iInt) {
		offset = iInt;
	}

	/**
	 * Clones this MetadataFilter with its own copy of each pattern buffer.
	 *
	 * @return the resulting cloned instance.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		MetadataFilter copy = (MetadataFilter) super.clone();
		copy.catalogPattern = catalogPattern.copy();
		copy.schemaPattern = schemaPattern.copy();
		copy.tableNamePattern = tableNamePattern.copy();
		copy.columnNamePattern = columnNamePattern.copy();
		copy.typeNamePattern = typeNamePattern.copy();
		copy.remarksPattern = remarksPattern.copy();
		return copy;
	}
}
