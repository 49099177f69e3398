package SyviTra;

/**
 * The tree of DROP TABLE|VIEW [IF EXISTS] name.
 */
public class CreateDatabaseRequest extends Command {
	private TableReference table;
	private boolean view;
	private boolean ifExists;

	public CreateDatabaseRequest(SqlParseContext context) {
		super(context);
	}

	public TableReference getTable() {
		return table;
	}

	public void setTable(TableReference table) {
		this.table = table;
	}

	public boolean isView() {
		return view;
	}

	public void setView(boolean view) {
		this.view = view;
	}

	public boolean isIfExists() {
		return ifExists;
	}

	public void setIfExists(boolean ifExists) {
		this.ifExists = ifExists;
	}

	@Override
	public Object clone() {
		CreateDatabaseRequest clone = new CreateDatabaseRequest(getContext());
		clone.copyFrom(this);
		return clone;
	}

	@Override
	protected void copyFrom(Command source) {
		super.copyFrom(source);
		CreateDatabaseRequest other = (CreateDatabaseRequest) source;
		table = other.table;
		view = other.view;
		ifExists = other.ifExists;
	}
}
