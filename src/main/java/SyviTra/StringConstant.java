/*
 * Leaf value node that evaluates to its fixed text whatever the variables, reporting the type it
 * was built with.
 */
package SyviTra;

class StringConstant extends ValueNode {
    private String text;

    int type;

    public StringConstant(int type, String text, int id) {
        super(id);

        this.type = type;
        this.text = text;
    }

    @Override
    protected Object evaluate(String[] variables) throws EvaluationException {
        return text;
    }

    @Override
    public int getType() {
        return type;
    }
}
