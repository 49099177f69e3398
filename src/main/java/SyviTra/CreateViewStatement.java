/*
 * Represents a CREATE VIEW statement: the constructor parses the tokens after the view keyword,
 * with the OR REPLACE, TEMPORARY and GLOBAL choices passed in by the caller, and toSql rebuilds
 * the text. A copy made by clone shares the target but holds its own clone of the query.
 */
package SyviTra;

public class CreateViewStatement extends CreateViewNode {

	private boolean replace;
    private boolean temporary;
    private boolean global;
    private boolean ifNotExists = false;
    private QueryNode query = null;
    private String viewName;

    public CreateViewStatement(SqlParseContext settings) {
        super(settings);
    }


    /**
     * Reads, in order, an identifier into viewName, an optional IF NOT EXISTS, the table name into
     * target, the AS keyword, and then the query.
     */
    public CreateViewStatement(TokenReader tokenReader, SqlParseContext settings, boolean replace, boolean temporary, boolean global) throws Exception {
        super(settings);
        viewName = tokenReader.readIdentifier();
        this.replace = replace;
        this.temporary = temporary;
        this.global = global;
        this.ifNotExists = TextConverter.parseIfNotExists(tokenReader);
        this.target = TextConverter.parseTableName(tokenReader, settings);
        this.targetName = target.getName();
        tokenReader.expect("AS");
        this.query = ListUtil.parseQuery(tokenReader, connectionSettings);
        // Any tokens left after the query are consumed and dropped without being checked.
        while (!tokenReader.isAtEnd()) {
        	tokenReader.advance();
        }
    }

    public void setReplace(boolean replace) {
        this.replace = replace;
    }

    public void setTarget(TableReference target) {
        this.target = target;
        this.targetName = target.getName();
        this.viewName = targetName;
    }

    public void setQuery(QueryNode query) {
        this.query = query;
    }

    @Override
    public void accept(SettingVisitor settingVisitor) throws Exception {}

    @Override
    public Object clone() {
        CreateViewStatement clone = new CreateViewStatement(null);
        clone.copyFrom(this);
        return clone;
    }

    @Override
    protected void copyFrom(Command other) {
        super.copyFrom(other);
        CreateViewStatement otherStatement = (CreateViewStatement)other;
        this.replace = otherStatement.replace;
        this.temporary = otherStatement.temporary;
        this.global = otherStatement.global;
        this.ifNotExists = otherStatement.ifNotExists;
        this.target = otherStatement.target;
        this.targetName = otherStatement.targetName;
        this.query = otherStatement.query == null ? null : (QueryNode)otherStatement.query.clone();
        this.viewName = otherStatement.viewName;
    }

    @Override
    public String toString() {
        return viewName;
    }

    public String toSql() {
        StringBuilder sb = new StringBuilder();

        sb.append("CREATE ");
        if (replace) {
            sb.append("OR REPLACE ");
        }
        if (temporary) {
            // GLOBAL is written only together with TEMPORARY; for example, all three flags set
            // give CREATE OR REPLACE GLOBAL TEMPORARY VIEW.
            if (global) {
                sb.append("GLOBAL ");
            }
            sb.append("TEMPORARY ");
        }
        sb.append("VIEW ");
        if (ifNotExists) {
            sb.append("IF NOT EXISTS ");
        }
        sb.append(target.toQuotedString('`'));

        String subQueryStr = "";

        // If rendering the query throws, the exception is rethrown as an unchecked exception.
        try {
        	SqlDialect dialect = SqlDialect.create(connectionSettings);
        	dialect.addCommand(query);
            subQueryStr = dialect.getRunner();
        } catch (Exception e) {
            throw new IllegalStateException("Could not render the view query", e);
        }

        sb.append(" AS ").append(subQueryStr);
        return sb.toString();
    }

}
