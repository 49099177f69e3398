package SyviTra;

import java.util.List;

/**
 * A command that knows the parameters of the procedure it calls, so output values can be read
 * by parameter position. prepare runs its steps: bindColumns binds the statement's names to the
 * connection, then resolveParameters reads the parameters of the procedure getExpression names.
 */
public abstract class ExtendedStatement {
	protected ColumnLookup columnLookup;
	/** The entries of columnLookup values are bound to: input (1), input/output (2) and output (4). */
	protected ColumnLookup bindingLookup;
	/** For EXEC, the entry each parameter marker argument stands for, in the arguments' order. */
	protected ColumnLookup paramLookup;
	/** The markers paramLookup's entries were matched from, index for index. */
	protected List<ParameterNode> constantNodes;
	/** True when the procedure lists a '*' input entry. */
	protected boolean hasWildcard;
	protected final Sql statement;
	/** The connection the statement's names are bound against. */
	protected final ConnectionView session;
	protected final NormalizeOptions options;
	private final ProviderSession metadata;
	/** The full name of the procedure columnLookup was read for. */
	private String lookupName;

	protected ExtendedStatement(Sql statement, ConnectionView session, ProviderSession metadata, NormalizeOptions options) {
		this.statement = statement;
		this.session = session;
		this.metadata = metadata;
		this.options = options;
	}

	public ColumnLookup getColumnLookup() {
		return columnLookup;
	}

	public void prepare() throws Exception {
		bindColumns();
		resolveParameters();
	}

	/** Where the parameters of procedures are read. */
	protected ProviderSession getMetadata() {
		return metadata;
	}

	/** The procedure the statement calls, or null. */
	protected TableReference getExpression() throws Exception {
		return statement.getProcedureCall();
	}

	protected abstract void bindColumns() throws Exception;

	/** Reads the parameters of the procedure getExpression names; none when it names none. */
	protected void resolveParameters() throws Exception {
		TableReference procedure = getExpression();
		columnLookup = procedure == null ? null
			: new ColumnLookup(metadata.getProcedureParameters(procedure.getCatalog(), procedure.getSchema(), procedure.getName()));
	}

	/** Drops the parameters read before when getExpression now names another procedure. */
	protected void prepareColumns() throws Exception {
		TableReference procedure = getExpression();
		String name = procedure == null ? null : procedure.getFullName();
		if (!java.util.Objects.equals(name, lookupName)) {
			columnLookup = null;
		}
		lookupName = name;
	}

	/** The entry of columnLookup named, in any case, as the name from position start on; or null. */
	protected ColumnDesc findParameter(String name, int start) {
		int i = name == null || columnLookup == null ? -1 : columnLookup.findColumn(name.substring(start));
		return i < 0 ? null : columnLookup.getColumns()[i];
	}
}
