package SyviTra;

import java.sql.Types;
import java.util.List;

/**
 * The server's data types as its GetTypeInfo lists them. SQLGetTypeInfo builds its rows from this
 * list (each entry's fields carry the list's columns in the order OdbcTypeMapper.buildTypeInfoRows
 * reads them), a described column takes the server's name of its SQL type, and a value asked for
 * as text or a decimal type the server has is converted by the value converter.
 */
class ServerTypeMapper implements ColumnTypeMapper {
	private final ThriftStatement source;
	private final DefaultValueConverter converter = new DefaultValueConverter();
	private ServerDataType[] types;
	private boolean read;

	ServerTypeMapper(ThriftStatement source) {
		this.source = source;
	}

	/** A new catalog reads the server's list again at the next call. */
	public void setCatalog(String catalog) {
		read = false;
	}

	/** The server's types, asked for once; null when the server gives no list. */
	public ServerDataType[] getColumns() {
		if (!read) {
			read = true;
			types = null;
			try {
				List<Object[]> rows = source.typeRows();
				ServerDataType[] list = new ServerDataType[rows.size()];
				for (int i = 0; i < list.length; i++) {
					Object[] r = rows.get(i);
					list[i] = new ServerDataType((String) r[0], number(r[1]), number(r[2]), (String) r[3], (String) r[4],
						(String) r[5], number(r[6]), flag(r[7]), number(r[8]), flag(r[9]), flag(r[10]), flag(r[11]),
						(String) r[12], integer(r[13]), integer(r[14]), 0, integer(r[16]), integer(r[17]), null);
				}
				types = list;
			} catch (Exception e) {
				// no list: SQLGetTypeInfo keeps the driver's own rows
			}
		}
		return types;
	}

	/** The server's name of the column's SQL type, or null when the server lists none. */
	public String getTypeName(TableInfo table) {
		ServerDataType type = find(table.getDataType());
		return type == null ? null : type.name;
	}

	public boolean supportsType(TableInfo table, int type) {
		switch (type) {
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return find(type) != null;
			default:
				return false;
		}
	}

	public Object convert(Object value, TableInfo table, int type) {
		try {
			return converter.convert(value, type, table.getNumericScale());
		} catch (ConfigException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private ServerDataType find(int dataType) {
		ServerDataType[] list = getColumns();
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].dataType == dataType) {
				return list[i];
			}
		}
		return null;
	}

	private static int number(Object value) {
		return value == null ? 0 : ((Number) value).intValue();
	}

	private static Integer integer(Object value) {
		return value == null ? null : ((Number) value).intValue();
	}

	private static Boolean flag(Object value) {
		return value == null ? null : value instanceof Boolean ? (Boolean) value : ((Number) value).intValue() != 0;
	}
}
