package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Windowing function node in SQL-Tree  
 */
public abstract class  WindowFunction extends EvalFunction  {

    /**
     * create an appropriate window function instance based on parent node and on windowing function 
     * @param wCall
     * @param parent
     * @return
     * @throws Exception
     */
    public static ExpressionBase createWindow(WindowCall wCall, ExpressionBase parent) throws Exception {
        // Walks to the root of the expression tree. A window function inside a query must sit in
        // the select list.
        ExpressionBase p = parent;
        if (p != null && p.isInQuery())
        {
            while (p.getParent() != null)
            {
                p = p.getParent();
            }
            if (!p.isInSelectList())
            {
                // The message names HAVING or WHERE, depending on where the root node sits.
                throw ExceptionUtils.build( new ErrorBuilder(393217 , "Window function is not allowed in " + (p.isInHaving() ? "HAVING clause" : "WHERE clause")));
            }
        }


        // Names are matched through StringUtils.matches against the two supported window names.
        // Any other name is an error.
        if (StringUtils.matches(wCall.getFunctionName(), TUMBLING_WINDOW_NAME ))
        {
            // The original parent, not the root node p, is passed on.
            return new TumblingWindowFunction(wCall, parent);
        }
        else  if (StringUtils.matches(wCall.getFunctionName(), HOPPING_WINDOW_NAME ))
        {
            return new HoppingWindowFunction(wCall, parent);
        }

     throw ExceptionUtils.build( new ErrorBuilder(393220 , "Unsupported windowing function " +  wCall.getFunctionName() ));
    }

    protected abstract ExprValue evaluateWindow(List<ExprValue> args, Object state) throws  Exception;
    protected abstract ExprValue evaluateWindowBatch(List<ExprValue> args) throws  Exception;


    public static final String TUMBLING_WINDOW_NAME = "TumblingWindow";
    public static final String HOPPING_WINDOW_NAME = "HoppingWindow";
    private WindowCall m_windowCall;


    /**
     * get original parse call
     * @return
     */
    public WindowCall getWindowCall()
    {
        return m_windowCall;
    }


    /**
     * Constructor
     * @param call
     * @param name
     * @param p
     */
    protected WindowFunction(WindowCall call, String name, ExpressionBase p)
    {
        super(call,  name, p);
        m_windowCall = call;
    }

    /**
     * Passes the visitor to every operand.
     */
    @Override
    protected ColumnInfo visitChildren(ExprVisitor v) throws Exception {
        for (ExpressionBase e: getOperands()) {
            e.accept(v);
        }
        return null;
    }


    /**
     * Evaluate this function as a single expression using the supplied input.
     * 
     * @param input the input row
     * @param output the ColumnInfo of this expression
     * @return ExprValue the computed value 
     * @exception Exception if there an error condition detected
     */
    @Override
    protected ExprValue evaluateRow(EvalInput input, ColumnInfo output) throws Exception {
        // Operands are evaluated in order, and no state is passed to evaluateWindow for single-row
        // evaluation.
        List<ExprValue> vals = new ArrayList<ExprValue>();
        for (ExpressionBase expr: getOperands()) {
           vals.add(expr.evaluate(input));
        }
        return evaluateWindow(vals, null);
    }

    /**
     * Vector evaluation of a function with a vector of expressions as operands; 
     * Pass list of vectors as operands to the <code>evaluateWindowBatch</code> method that actually 
     * evaluates the function.
     * 
     * @param input the input batch
     * @param output the ColumnInfo of this expression
     * @return ExprValue the computed value 
     * @exception Exception if there an error condition detected
     */
    @Override
    protected ExprValue evaluateVector(EvalInput input, ColumnInfo output) throws Exception {
        // Each operand is evaluated as a whole batch, and the list of result vectors goes to
        // evaluateWindowBatch.
        List<ExprValue> vecs = new ArrayList<ExprValue>();
        for (ExpressionBase expr: getOperands()) {
           vecs.add(expr.evaluateBatch(input));
        }
        return evaluateWindowBatch(vecs);
    }




}
