package SyviTra;

/**
 * Inheriting from BaseRowSetReader, this class fetches the column value for the
 * current result set record. For a given column index, it reads the column
 * value based on the current row and the column meta data.
 */
public class ColumnValueReader extends BaseRowSetReader {
	/**
	 * Constructor for ColumnValueReader.
	 * 
	 * @param stmt
	 *            The SQL query statement.
	 * @param session
	 *            The provider session.
	 * @param md
	 *            The row schema for the query.
	 * @param connSettings
	 *            The connection setting.
	 * @throws ConfigException
	 */
	public ColumnValueReader(SqlStatement stmt, SessionInfo session,
			RowSchema md, ProviderSession connSettings)
			throws ConfigException {
		super(stmt, session, md, connSettings);
	}

	/**
	 * Constructor for ColumnValueReader.
	 * 
	 * @param stmt
	 *            The SQL query statement.
	 * @param session
	 *            The provider session.
	 * @param md
	 *            The column schema for the query.
	 * @param types
	 *            The data type info.
	 * @param precision
	 *            The precision value.
	 * @param scale
	 *            The scale value.
	 * @param connSettings
	 *            The connection setting.
	 * @throws ConfigException
	 */
	public ColumnValueReader(SqlStatement stmt, SessionInfo session,
			ColumnDesc md, DataTypeInfo types, int precision,
			int scale, ProviderSession connSettings)
			throws ConfigException {
		super(stmt, session, null, md, types, precision, scale, connSettings);
	}

	/* Overrides from BaseRowSetReader */

	/**
	 * Overrides the super function. It is responsible for finding and reading
	 * the column value of the current record.
	 * 
	 * @param index
	 *            The index of the column to be fetched.
	 * @param type
	 *            the data type of the column to be fetched.
	 * @return Returns the column value for the given column index.
	 * @throws Exception
	 *             exception encountered during conversion
	 */
	@Override
	public Object readColumn(int index, int type) throws Exception {
		Object val = null;
		ColumnDescriptor2 colDesc = (ColumnDescriptor2) this.rowBatch.getColumns().get(index);
		if (colDesc.isObjectRow()) {
			ColumnDescriptor2.Values intRow = colDesc.getObjectRow();
			if (intRow.hasNulls() && isNullBit(this.rowIndex,
					intRow.getNullBits())) {
				return null;
			} else {
				if (type == 12) {
					if (this.columnTypes[index].getSqlType() == type) {
						return intRow.getValues().get(
								this.rowIndex);
					}

					Object str = converter.convert((Object) ((ColumnDescriptor2.Values) colDesc
							.getObjectRow()).getValues().get(
							this.rowIndex), this.columnTypes[index].getSqlType(),
							this.columnTypes[index].getScale());
					val = str;
				}
				else if (this.columnTypes[index].getSqlType() == 93
						|| this.columnTypes[index].getSqlType() == 91
						|| this.columnTypes[index].getSqlType() == 92) {
					val = ((ColumnDescriptor2.Values) colDesc
							.getObjectRow()).getValues().get(
							this.rowIndex);
				} else {
					Object obj = converter.convert((Object) ((ColumnDescriptor2.Values) colDesc
							.getObjectRow()).getValues().get(this.rowIndex),
							this.columnTypes[index].getSqlType(),
							this.columnTypes[index].getScale());
					val = obj;

				}
				if (type == -99) {
					if (this.columnTypes[index].getSqlType() == 93
							|| this.columnTypes[index].getSqlType() == 91
							|| this.columnTypes[index].getSqlType() == 92) {
						return convertValue(val, this.columnTypes[index].getSqlType(),
								this.columnTypes[index].getScale());
					}
				}

			}
		} else if (colDesc.isStringRow()) {
			ColumnDescriptor2.Values strRow = (ColumnDescriptor2.Values) colDesc
					.getStringRow();
			if (strRow.hasNulls() && isNullBit(this.rowIndex,
					strRow.getNullBits())) {
				return null;
			} else {
				val = strRow.getValues().get(this.rowIndex);
				if (val instanceof SourceItem)
					val = ((SourceItem) val).getValue();
				if (this.columnTypes[index].getSqlType() == type)
					return val;
			}
		} else if (colDesc.isIntegerRow()) {
			ColumnDescriptor2.Values intRow = (ColumnDescriptor2.Values) colDesc
					.getIntegerRow();
			if (intRow.hasNulls() && isNullBit(this.rowIndex,
					intRow.getNullBits())) {
				return null;
			} else if (this.columnTypes[index].getSqlType() == type) {
				return intRow.getValues().get(
						this.rowIndex);
			}

			val = intRow.getValues().get(this.rowIndex);
		} else if (colDesc.isLongRow()) {
			ColumnDescriptor2.Values longRow = (ColumnDescriptor2.Values) colDesc
					.getLongRow();
			if (longRow.hasNulls() && isNullBit(this.rowIndex,
					longRow.getNullBits())) {
				return null;
			} else if (this.columnTypes[index].getSqlType() == type) {
				return longRow.getValues().get(
						this.rowIndex);
			}
			val = longRow.getValues().get(this.rowIndex);
		} else if (colDesc.isShortRow()) {
			ColumnDescriptor2.Values shortRow = (ColumnDescriptor2.Values) colDesc
					.getShortRow();
			if (shortRow.hasNulls() && isNullBit(this.rowIndex,
					shortRow.getNullBits())) {
				return null;
			} else if (this.columnTypes[index].getSqlType() == 8
					&& this.columnTypes[index].getSqlType() == type) {
				return shortRow.getValues().get(
						this.rowIndex);
			}
			val = shortRow.getValues().get(this.rowIndex);
		} else if (colDesc.isFloatRow()) {
			ColumnDescriptor2.Values floatRow = (ColumnDescriptor2.Values) colDesc
					.getFloatRow();
			if (floatRow.hasNulls() && isNullBit(this.rowIndex,
					((ColumnDescriptor2.Values) colDesc.getFloatRow()).getNullBits())) {
				return null;
			} else if (this.columnTypes[index].getSqlType() == type) {
				return floatRow.getValues().get(
						this.rowIndex);
			}
			val = ((ColumnDescriptor2.Values) colDesc.getFloatRow()).getValues().get(this.rowIndex);
		} else if (colDesc.isDoubleRow()) {
			ColumnDescriptor2.Values doubleRow = (ColumnDescriptor2.Values) colDesc
					.getDoubleRow();
			if (doubleRow.hasNulls() && isNullBit(this.rowIndex,
					doubleRow.getNullBits())) {
				return null;
			} else if (this.columnTypes[index].getSqlType() == type) {
				return doubleRow.getValues().get(
						this.rowIndex);
			}
			val = doubleRow.getValues().get(this.rowIndex);
		} else if (colDesc.isBooleanRow()) {
			ColumnDescriptor2.Values boolRow = (ColumnDescriptor2.Values) colDesc
					.getBooleanRow();
			if (boolRow.hasNulls() && isNullBit(this.rowIndex,
					boolRow.getNullBits())) {
				return null;
			} else if (this.columnTypes[index].getSqlType() == type) {
				return boolRow.getValues().get(
						this.rowIndex);
			}
			val = boolRow.getValues().get(this.rowIndex);
		} else {
			throw ExceptionUtils
					.build(new ErrorBuilder.Builder()
							.withMessage(
									"It doesn't support the data type ["
											+ this.columnTypes[index].getSqlType()
											+ "].")
							.withParameter("exception.code",
									"ResultSet").buildWithDefaultCategory());
		}
		// return the column value based on the requested type.
		return convertValue(val, getTargetType(type,
				index), this.columnTypes[index].getScale());
	}
}
