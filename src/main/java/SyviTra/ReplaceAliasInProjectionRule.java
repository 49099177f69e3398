package SyviTra;

import java.util.List;

public final class ReplaceAliasInProjectionRule extends
	BaseRewriter 
{
	public ReplaceAliasInProjectionRule(final ExprContext context, final List<Exception> errors)
	{
		super(AliasOption.ReplaceAliasInProjection, context, errors);
	}

	@Override
	public void applyRewrite(Command command, ExprState state) 
	{

		// A new replacer is made on each call, so no state carries over between commands. Errors
		// collect in the rule's shared list.
		AliasReplacer replacer = new AliasReplacer(null, this.errors);
		
		replacer.replace(command, this.context, state);
	
	}
	
	@Override
	protected boolean matches(final Command command) {
		return isApplicable(command);
	}
}
