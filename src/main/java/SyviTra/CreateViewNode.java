package SyviTra;

/**
 * The base of a CREATE VIEW tree: the view and its name, and the context it is rendered with.
 */
public abstract class CreateViewNode extends Command {
	protected TableReference target;
	protected String targetName;
	protected SqlParseContext connectionSettings;

	protected CreateViewNode(SqlParseContext context) {
		super(context);
		this.connectionSettings = context;
	}

	public TableReference getTarget() {
		return target;
	}
}
