package SyviTra;

import java.util.Map;

/**
 * A table of a FROM clause with an extension written after it (such as a sampling or time-travel
 * clause), kept as its text.
 */
public class ExtendedTableRelation extends TableRelation {
	private final String extension;

	public ExtendedTableRelation(String name, String alias, TableReference source, boolean nameOverride, Map<String, String> options, String extension) {
		super(name, alias, source, nameOverride, options);
		this.extension = extension;
	}

	public ExtendedTableRelation(String name, TableReference source, Map<String, String> options, String extension) {
		this(name, null, source, false, options, extension);
	}

	public String getExtension() {
		return extension;
	}

	@Override
	public Object clone() {
		return new ExtendedTableRelation(name, alias, getSource(), isNameOverride(), getOptions(), extension);
	}
}
