package SyviTra;

/**
 * A node of a parsed statement tree; SqlNode is another name of this class. toString renders the
 * node as SQL in the default dialect.
 */
public abstract class Command implements Cloneable {
	protected ConnectionSettings6 context;

	protected Command(ConnectionSettings6 context) {
		this.context = context;
	}

	public ConnectionSettings6 getContext() {
		return context;
	}

	/**
	 * Nodes take no part in a visit unless they override this.
	 */
	public void accept(SettingVisitor visitor) throws Exception {
	}

	@Override
	public abstract Object clone();

	protected void copyFrom(Command source) {
		this.context = source.context;
	}

	@Override
	public String toString() {
		try {
			return new SqlWriter(null).formatCommand(this);
		} catch (Exception e) {
			return getClass().getSimpleName();
		}
	}
}
