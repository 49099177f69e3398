/*
 * Rewrite rule under AliasOption.ReplaceAliasInProjection that applies to commands
 * isSupportedCommand accepts and runs a fresh AliasReplacer per call, sharing this rule's context
 * and errors list.
 */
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
	public void rewrite(Command command, ExecutionContext state) 
	{

		AliasReplacer replacer = new AliasReplacer(null, this.errors);
		
		replacer.executeSafely(command, this.context, state);
	
	}
	
	@Override
	protected boolean isApplicable(final Command command) {
		return isSupportedCommand(command);
	}
}
