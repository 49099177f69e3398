package SyviTra;

/**
 * Rewrites CHARACTER_LENGTH(x) to CHAR_LENGTH.
 * Calls with any other number of arguments are left unchanged.
 */
class CharacterLengthFunction extends FunctionTranslator
{


    @Override
    public Operand rewrite(Operand expr)
            throws Exception
    {
        // The expression must be a FunctionExpression, or this cast fails; isApplicable is
        // expected to be checked first.
        ExpressionList args = ((FunctionCall)expr).getArguments();

        // only the one-argument form is rewritten
        if(args.size() == 1)
        {
            return rewriteFunction("CHAR_LENGTH", args, (FunctionCall)expr);
        }
        else
        {
            return expr;
        }
    }




    @Override
    public boolean isApplicable(Operand expr)
    {
        // The rewrite applies only to functions named CHARACTER_LENGTH.
        return isFunctionNamed(characterLengthName, expr);
    }


    private static final String characterLengthName = "CHARACTER_LENGTH";
}
