/*
 * Rewrites aliases in one query clause of a command by running a SelectAliasRewriter over it. The
 * clause is chosen from the configured AliasOption, and the rule applies only to commands that
 * isSupportedCommand accepts.
 */
package SyviTra;

import java.util.List;

public final class AliasReplacementRule extends BaseRewriter {
      public AliasReplacementRule(ExprContext context, List<Exception> errors, AliasOption option) {
              super(option, context, errors);
      }

      @Override
      public void rewrite(Command command, ExecutionContext state) {
              QueryClause clause;
              // Only ReplaceAliasInGroupBy and ReplaceAliasInOrderBy map to their own clauses;
              // every other option value, including any added later, falls through to HAVING.
              if(this.option == AliasOption.ReplaceAliasInGroupBy) {
                      clause = QueryClause.GROUPBY;
              } else if(this.option == AliasOption.ReplaceAliasInOrderBy) {
                      clause = QueryClause.ORDERBY;
              } else {
                      clause = QueryClause.HAVING;
              }

              (new SelectAliasRewriter(null, this.errors, clause)).executeSafely(command, this.context, state);
      }

      @Override
      protected boolean isApplicable(Command command) {
              // Applicability is decided by command type alone; the option plays no part here.
              return isSupportedCommand(command);
      }
}
