/*
 * Translates MONTHNAME(date) into DATE_FORMAT(date, 'MMMM') and keeps the call's distinct flag.
 * Calls with any other number of arguments are left to the base translator's rewrite.
 */
package SyviTra;

class MonthNameFunction extends FunctionTranslator
{
    private String functionName;

    public MonthNameFunction()
    {
        functionName = "MONTHNAME";
        name = functionName;
    }

    @Override
    public Operand rewrite(Operand aNode) throws Exception
    {
        FunctionCall function = (FunctionCall)aNode;

        ExpressionList parms = function.getArguments();

        // Only the one-argument form is rewritten here.
        if (parms.size() == 1)
        {
            ExpressionList newParms = new ExpressionList();
            newParms.add(parms.get(0));
            newParms.add(new ConstantNode(ValueType.STRING, "MMMM"));

            return new FunctionCall("DATE_FORMAT", function.isDistinct(), newParms);
        }

        return super.rewrite(aNode);
    }
}
