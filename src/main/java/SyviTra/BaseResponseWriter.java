package SyviTra;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the writers that render a script call's result items. The call may ask for columns in
 * its input attribute "@columns", one value each, written "name" or "name=Caption": only those are
 * written, in that order, under their captions.
 */
abstract class BaseResponseWriter {
	protected boolean hasColumnList;
	/** The requested column names, each with its caption (the name itself when none is given). */
	protected Hashtable<String, String> requestedColumns = new Hashtable<String, String>();
	private final Vector<String> columnList = new Vector<String>();

	public void writeHeader(RsbContext context) throws ConfigException {
		Vector<String> columns = context.getInputItem().getValues("@columns", true);
		requestedColumns.clear();
		columnList.clear();
		hasColumnList = columns != null && !columns.isEmpty();
		if (!hasColumnList)
			return;
		for (String column : columns) {
			int eq = column.indexOf('=');
			String name = eq < 0 ? column.trim() : column.substring(0, eq).trim();
			columnList.add(name);
			requestedColumns.put(name, eq < 0 ? name : column.substring(eq + 1).trim());
		}
	}

	protected Vector<String> getColumnList() {
		return columnList;
	}

	/** The caption the call gave the column, or null. */
	protected String getCaption(String name) {
		return requestedColumns.get(name);
	}

	public abstract void writeRecord(RsbContext context, ItemQuery rs) throws ConfigException;

	public abstract void writeRecordEnd(RsbContext context) throws ConfigException;

	public abstract void writeError(RsbContext context, ConfigException exception) throws ConfigException;
}
