package SyviTra;

import java.util.List;

/**
 * A rewrite rule over a parsed statement tree (ErrorCollectingVisitor is another name of this
 * class): each rule names its option, has one guard and one apply method, and collects its
 * failures in the shared error list. A rule is a step of normalization (NormalizeOptions).
 */
public abstract class BaseRewriter implements Normalizer.Step {
	protected final AliasOption option;
	protected final ExprContext context;
	protected final List<Exception> errors;

	protected BaseRewriter(AliasOption option, ExprContext context, List<Exception> errors) {
		this.option = option;
		this.context = context;
		this.errors = errors;
	}

	public AliasOption getOption() {
		return option;
	}

	/**
	 * Runs the rule on the tree when its guard accepts it; returns whether it ran.
	 */
	public boolean run(Command command, ExecutionContext state) {
		if (command == null || !isApplicable(command)) {
			return false;
		}
		rewrite(command, state);
		return true;
	}

	/**
	 * As a normalization step the rule rewrites the tree in place.
	 */
	@Override
	public Command apply(Command node, ConnectionView connection) {
		run(node, ExecutionContext.forNode(node));
		return node;
	}

	public abstract void rewrite(Command command, ExecutionContext state);

	protected abstract boolean isApplicable(Command command);

	/**
	 * The rules work on SELECT trees.
	 */
	protected static boolean isSupportedCommand(Command command) {
		return command instanceof QueryNode;
	}

	/**
	 * Whether the tree is a SELECT with a join (or a parenthesized join) among its tables.
	 */
	protected static boolean hasJoinType(Command command) {
		if (!(command instanceof QueryNode) || ((QueryNode) command).getTableReferences() == null) {
			return false;
		}
		for (Object table : ((QueryNode) command).getTableReferences()) {
			if (((TableReference) table).hasJoin() || ((TableReference) table).isNested()) {
				return true;
			}
		}
		return false;
	}
}
