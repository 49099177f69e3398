package SyviTra;

import java.nio.ByteBuffer;
import java.sql.Types;
import java.util.List;

/**
 * The rows of a column-wise row set read one record at a time: rowIndex is the current row of
 * rowBatch, columnTypes the SQL type and scale of each column, and readColumn, which subclasses
 * give, reads one value of the current row in a requested type.
 */
public abstract class BaseRowSetReader {
	/** The SQL types of the union's column kinds, by kind id less one. */
	private static final int[] KIND_TYPES = { Types.BOOLEAN, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
		Types.DOUBLE, Types.VARCHAR, Types.VARBINARY };

	protected final SqlStatement statement;
	protected final SessionInfo session;
	protected final ProviderSession connSettings;
	protected final DefaultValueConverter converter = DefaultValueConverter.FACTORY.create();
	protected RowSchema rowBatch;
	protected int rowIndex;
	protected ColumnDesc[] columnTypes;

	private BaseRowSetReader(SqlStatement stmt, SessionInfo session, ProviderSession connSettings) {
		this.statement = stmt;
		this.session = session;
		this.connSettings = connSettings;
	}

	/**
	 * The rows of md, each column typed by the kind of its values; a column with no kind set is
	 * typed OTHER.
	 */
	protected BaseRowSetReader(SqlStatement stmt, SessionInfo session, RowSchema md, ProviderSession connSettings)
		throws ConfigException {
		this(stmt, session, connSettings);
		this.rowBatch = md;
		List<ColumnDescriptor2> columns = md.getColumns() == null ? List.of() : md.getColumns();
		columnTypes = new ColumnDesc[columns.size()];
		for (int i = 0; i < columnTypes.length; i++) {
			int type = Types.OTHER;
			for (int kind = 1; kind <= KIND_TYPES.length && type == Types.OTHER; kind++)
				if (columns.get(i).get(kind) != null)
					type = KIND_TYPES[kind - 1];
			columnTypes[i] = new ColumnDesc(null, type, 0, null);
		}
	}

	/**
	 * A result of the one column md describes, its type settled by the connection's type info with
	 * the given precision and scale; rows holds its values, null while none are fetched.
	 */
	protected BaseRowSetReader(SqlStatement stmt, SessionInfo session, RowSchema rows, ColumnDesc md, DataTypeInfo types,
		int precision, int scale, ProviderSession connSettings) throws ConfigException {
		this(stmt, session, connSettings);
		this.rowBatch = rows;
		try {
			TypeInfo info = types.getTypeInfo(md.getSqlType(), -1, precision, scale);
			columnTypes = new ColumnDesc[] { new ColumnDesc(md.getName(), info.dataType, info.scale, md.getDefaultValue()) };
		} catch (Exception e) {
			throw ExceptionUtils.wrap(e);
		}
	}

	/** The value of column index of the current row as the SQL type asked for, or null. */
	public abstract Object readColumn(int index, int type) throws Exception;

	/** Whether the row's bit is set in a null bitmap of one bit a row, lowest bit first. */
	protected boolean isNullBit(int row, ByteBuffer bits) {
		int at = bits.position() + row / 8;
		return at < bits.limit() && (bits.get(at) & (1 << (row % 8))) != 0;
	}

	/**
	 * The type a value is read as: -99 asks for the column's own type (as the ODBC statement's -99
	 * takes its type from the bound descriptor), any other is the type asked for.
	 */
	protected int getTargetType(int type, int index) {
		return type == -99 ? columnTypes[index].getSqlType() : type;
	}

	/**
	 * The value in the Java class of the SQL type: text is parsed as the type, numbers and booleans
	 * become the type's class, binary values bytes; other types convert as the converter does.
	 */
	protected Object convertValue(Object value, int type, int scale) throws ConfigException {
		if (value instanceof ByteBuffer) {
			ByteBuffer buffer = ((ByteBuffer) value).duplicate();
			byte[] bytes = new byte[buffer.remaining()];
			buffer.get(bytes);
			value = bytes;
		}
		if (value == null || value instanceof String)
			return converter.convert(value, type, scale);
		switch (type) {
			case Types.BIT:
			case Types.BOOLEAN: return converter.toBoolean(value);
			case Types.TINYINT: return converter.toByte(value);
			case Types.SMALLINT: return converter.toShort(value);
			case Types.INTEGER: return converter.toInt(value);
			case Types.BIGINT: return converter.toLong(value);
			case Types.REAL: return converter.toFloat(value, 0);
			case Types.FLOAT:
			case Types.DOUBLE: return converter.toDouble(value, 0);
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY: return converter.toBytes(value, null);
			default: return converter.convert(value, type, scale);
		}
	}
}
