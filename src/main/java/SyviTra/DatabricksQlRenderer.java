/*
 * Query builder for the DatabricksQL dialect. The constructor creates a DatabricksQlGenerator
 * bound to this builder and the dialect context, installs it as the generator and applies
 * DEFAULT_FORMAT. The render methods and flag setters all forward to that generator. copy and
 * clone build a fresh renderer from the same dialect context and the value from getContext, so
 * flags set on the original are not carried over.
 */
package SyviTra;

public class DatabricksQlRenderer extends SqlDialect {
    /**
     * "`%s`" wraps identifiers in backticks; the remaining arguments are passed as given, and this
     * one static instance is shared by all renderers.
     */
    public static final DialectRegistry DEFAULT_FORMAT = new DialectRegistry(
            "`%s`", "@{0}", true, false, true, false, false);
    private DatabricksQlGenerator generator;
    private SqlParseContext context2;

    public DatabricksQlRenderer(final SqlParseContext context, final SqlParseContext settings) {
        super(settings);
        context2 = context;
        this.generator = new DatabricksQlGenerator(this, context);
        this.setExecutor(this.generator);
        this.setFeatures(DatabricksQlRenderer.DEFAULT_FORMAT);
    }

    @Override
    public SqlDialect copy() {
        return new DatabricksQlRenderer(context2, this.getContext());
    }

    @Override
    public String getName() {
        return "DatabricksQL";
    }

    public String render(final ExpressionList<Expression> expressions) throws Exception {
        return this.generator.render(expressions);
    }

    public void renderTo(final ExpressionList<Expression> expressions, final StringBuilder builder) throws Exception {
        this.generator.renderTo(expressions, builder);
    }

    public void renderTo(final ExpressionList<Expression> expressions, final StringBuilder builder, final String aggregation) throws Exception {
        this.generator.renderTo(expressions, builder, aggregation);
    }

    public void setFlagOne(final boolean flag) {
        this.generator.setFlagOne(flag);
    }

    public void setFlagTwo(final boolean flag) {
        this.generator.setFlagTwo(flag);
    }

    public void setFlagThree(final boolean flag) {
        this.generator.setFlagThree(flag);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so it never reaches Object.clone and never throws
        // CloneNotSupportedException.
        return this.copy();
    }
}
