package SyviTra;

/**
 * A binding over several field pairs; the first entry of each list is
 * passed on to the base binding.
 */
public class MultiBinding extends BindingBase {
    private final ExpressionList<Expression> lhsList;
    private final ExpressionList<Expression> rhsList;
    private final ExpressionList<Operand[]> valueArrays;
    private final ExpressionList<String> names;

    /**
     * Create a multi-binding.
     * 
     * @param source the source of the binding
     * @param lhs    the left hand side expressions
     * @param rhs    the right hand side expressions
     * @param values the value arrays
     * @param names  the names
     * @param bindingName the name of the binding
     */
    public MultiBinding(BindingSource source, ExpressionList<Expression> lhs, ExpressionList<Expression> rhs, 
                         ExpressionList<Operand[]> values, ExpressionList<String> names, String bindingName) {
		// The first element of each list goes to the base binding, so every list must be
		// non-empty; names may differ in length.
		super(source, lhs.get(0), rhs.get(0), values.get(0), bindingName);
        this.lhsList = lhs;
        this.rhsList = rhs;
        this.valueArrays = values;
        this.names = names;
    }

    /**
     * Obtain the list of left hand sides.
     * @return the list of left hand sides
     */
    public ExpressionList<Expression> getLhs() {
        return this.lhsList;
    }

    /**
     * Obtain the list of right hand sides.
     * @return the list of right hand sides
     */
    public ExpressionList<Expression> getRhs() {
        return this.rhsList;
    }

    /**
     * Obtain the list of value arrays.
     * @return the list of value arrays
     */
    public ExpressionList<Operand[]> getValues() {
        return this.valueArrays;
    }

    /**
     * Obtain the list of names associated with the binding
     * @return the list of names
     */
    public ExpressionList<String> getNames() {
        return this.names;
    }
}
