package SyviTra;

import java.sql.ResultSet;

/**
 * Reads the rows of a driver's metadata result by column name; a column the driver's result does
 * not have reads as null (0 for numbers), as drivers differ in the columns they list.
 */
public class ResultSetReader {
	private final ResultSet resultSet;

	public ResultSetReader(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	public boolean next() throws Exception {
		return resultSet.next();
	}

	public String getString(String column) throws Exception {
		return has(column) ? resultSet.getString(column) : null;
	}

	public int getInt(String column) throws Exception {
		return has(column) ? resultSet.getInt(column) : 0;
	}

	public void close() throws Exception {
		resultSet.close();
	}

	private boolean has(String column) throws Exception {
		java.sql.ResultSetMetaData meta = resultSet.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			if (meta.getColumnLabel(i).equalsIgnoreCase(column)) {
				return true;
			}
		}
		return false;
	}
}
