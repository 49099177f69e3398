/*
 * Holds a PATH setting clause, keeping both its full raw text and the path value parsed from it.
 */
package SyviTra;

/**
 * A PATH setting that keeps its raw text and the path value.
 * 
 */
public class PathSetting extends RawTextClause {
	private String rawValue;
	private String pathValue;
	
	public PathSetting(TokenReader reader, SqlParseContext parent) throws Exception {
		super(parent);
		// Every remaining token is consumed before getText is read.
		while(!reader.isAtEnd()) {
			reader.next();
		}
		this.rawValue = reader.getText();
		
		// Extract path value
		TokenReader tr2 = new TokenReader(TextConverter.convert(rawValue));
		// The raw text is tokenized again. Two tokens are skipped, the third must be PATH, and the
		// token after it becomes the path value.
		tr2.next();
		tr2.next();
		tr2.expect("PATH");
		this.pathValue = tr2.next().value;
		while(!tr2.isAtEnd()) {
			tr2.next();
		}
	}

	/**
	 * Creates an empty node just for cloning...
	 * 
	 * @param family	The parent connection settings node.
	 */
	protected PathSetting(SqlParseContext family) {
		super(family);
	}
	
	public String getPath() {
		return pathValue;
	}
	
	@Override
	public void accept(SettingVisitor visitor) throws Exception {
	}

	@Override
	public Object clone() {
		// Cloning builds an empty node with a null parent, then copyFrom copies the base state and
		// both strings.
		PathSetting stmt = new PathSetting(null);
		stmt.copyFrom(this);
		return stmt;
	}

	@Override
	protected void copyFrom(Command source) {
		super.copyFrom(source);
		PathSetting stmtSource = (PathSetting) source;
		this.rawValue = stmtSource.rawValue;
		this.pathValue = stmtSource.pathValue;
	}	
	
	@Override
	public String toString() {
		// Returns the raw clause text as it was read, not text rebuilt from the path value.
		return this.rawValue;
	}
}
