package SyviTra;

import java.util.Map;

/**
 * A table of a FROM clause: its name, its alias, the table reference it reads and its table
 * options. With nameOverride the alias replaces the name wherever the table is named.
 */
public class TableRelation extends Relation {
	private final TableReference source;
	private final boolean nameOverride;
	private final Map<String, String> options;

	public TableRelation(String name, String alias, TableReference source, boolean nameOverride, Map<String, String> options) {
		super(name, alias);
		this.source = source;
		this.nameOverride = nameOverride;
		this.options = options;
	}

	public TableRelation(String name, TableReference source, Map<String, String> options) {
		this(name, null, source, false, options);
	}

	public TableReference getSource() {
		return source;
	}

	public Map<String, String> getOptions() {
		return options;
	}

	public boolean isNameOverride() {
		return nameOverride;
	}

	@Override
	public Object clone() {
		return new TableRelation(name, alias, source, nameOverride, options);
	}
}
