package SyviTra;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameter metadata of a prepared statement as java.sql.ParameterMetaData: each parameter is
 * read through ParameterMetaData by the name of the column it is tied to (ParameterMetaDataBase is
 * another name of this class). Every parameter of a prepared statement is an input.
 */
public class ParamMetaData extends ParameterMetaData implements java.sql.ParameterMetaData {
	private final List<ParameterNode> parameters;
	/** The in/out mode of each parameter of a procedure call, or null when every one is an input. */
	private int[] modes;
	private int[] types;

	public ParamMetaData(List<QueryParameter> parameters, TableList columns) {
		this(names(parameters), columns);
	}

	private ParamMetaData(ArrayList<ParameterNode> parameters, TableList columns) {
		super(parameters, columns);
		this.parameters = parameters;
	}

	/**
	 * The parameters of a procedure call, each with its mode (1 in, 2 in/out, 4 out, 5 return
	 * value) and type as the procedure declares them.
	 */
	public ParamMetaData(ColumnDesc[] columns) {
		this(describe(columns), table(columns));
		modes = new int[columns.length];
		types = new int[columns.length];
		for (int i = 0; i < columns.length; i++) {
			modes[i] = columns[i].getColumnType();
			types[i] = columns[i].getSqlType();
		}
	}

	private static List<QueryParameter> describe(ColumnDesc[] columns) {
		List<QueryParameter> parameters = new ArrayList<QueryParameter>();
		for (ColumnDesc column : columns) {
			parameters.add(new QueryParameter(column.getName(), null));
		}
		return parameters;
	}

	private static TableList table(ColumnDesc[] columns) {
		TableInfo[] infos = new TableInfo[columns.length];
		for (int i = 0; i < columns.length; i++) {
			infos[i] = new TableInfo(null, null, columns[i].getDefaultValue(), columns[i].getName(), columns[i].getName(), columns[i].getSqlType(), columns[i].getLength());
		}
		return new TableList(infos);
	}

	private static ArrayList<ParameterNode> names(List<QueryParameter> parameters) {
		ArrayList<ParameterNode> names = new ArrayList<ParameterNode>();
		for (QueryParameter parameter : parameters) {
			names.add(new ParameterNode(parameter.getName()));
		}
		return names;
	}

	/**
	 * Sets the number of parameters: parameters past the count are dropped and missing ones are
	 * added without a column.
	 */
	public void setCount(int count) {
		while (parameters.size() > count) {
			parameters.remove(parameters.size() - 1);
		}
		while (parameters.size() < count) {
			parameters.add(new ParameterNode(null));
		}
	}

	public int getParameterCount() throws SQLException {
		return getColumnCount();
	}

	public int isNullable(int param) throws SQLException {
		return getNullability(param);
	}

	public int getParameterType(int param) throws SQLException {
		return getColumnType(param);
	}

	public String getParameterTypeName(int param) throws SQLException {
		return getColumnTypeName(param);
	}

	public String getParameterClassName(int param) throws SQLException {
		return getColumnClassName(param);
	}

	public int getParameterMode(int param) throws SQLException {
		checkIndex(param);
		return modes == null ? parameterModeIn : modes[param - 1];
	}

	public int getCount() throws SQLException {
		return getParameterCount();
	}

	public String getName(int param) throws SQLException {
		checkIndex(param);
		return parameters.get(param - 1).getName();
	}

	/** The mode as the procedure declares it. */
	public int getMode(int param) throws SQLException {
		return getParameterMode(param);
	}

	/** The SQL type registered for the parameter, or the one it is declared with. */
	public int getSqlType(int param) throws SQLException {
		checkIndex(param);
		return types == null ? getParameterType(param) : types[param - 1];
	}

	/** Records the SQL type an output parameter is read as. */
	public void setOutputType(int param, int sqlType) throws SQLException {
		checkIndex(param);
		if (types != null) {
			types[param - 1] = sqlType;
		}
	}

	public void checkParameter(int param) throws SQLException {
		checkIndex(param);
	}

	/** Whether the parameter holds an array, whose elements are bound as name#n. */
	public boolean matchesOwner(int param) throws SQLException {
		return getSqlType(param) == java.sql.Types.ARRAY;
	}
}
