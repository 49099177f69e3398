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

	public ParamMetaData(List<QueryParameter> parameters, TableList columns) {
		this(names(parameters), columns);
	}

	private ParamMetaData(ArrayList<ParameterNode> parameters, TableList columns) {
		super(parameters, columns);
		this.parameters = parameters;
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
		return parameterModeIn;
	}
}
