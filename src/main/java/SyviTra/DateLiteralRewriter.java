package SyviTra;

/**
 * 处理日期字面量的表达式访问器。
 */
public class DateLiteralRewriter extends ExpressionRewriter {
    /**
     * Prefix kept as a public constant; no member of this class reads it.
     */
    public static final String LITERAL_PREFIX = "L_";

    /**
     * 连接配置。
     */
    protected PropertySet properties;

    /**
     * 设置连接配置。
     *
     * @param properties 待设置的值。
     */
    public void setProperties(final PropertySet properties) {
        this.properties = properties;
    }

    /**
     * 将 ODBC 转义的标量函数重写为对应的函数名称。
     *
     * @param expr 要重写的表达式。
     * @return 重写的表达式。
     */
    @Override
    protected Expression rewriteExpression(Expression expr)
            throws Exception {
        // Scalar rewriting is on unless AllowScalarFunctions is set false; properties must be set
        // before this runs, or the flag lookup fails.
        if (properties.getBoolean(
                QuoteKey.AllowScalarFunctions, true) &&
                expr.getValue() instanceof FunctionCall &&
                ((FunctionCall)expr.getValue()).isEscapeFunction()) {
            String fnName = "fn " + ((FunctionCall)expr.getValue()).getName();
            // Stays empty for escape functions not named "fn ...", so those are passed on
            // unchanged.
            String newName = "";
            ExpressionList<Operand> args = ((FunctionCall) expr.getValue()).getArguments();

            if (fnName.startsWith("fn ")) {
                newName = fnName.substring(
                        "fn ".length(),
                        fnName.length());

                // Names not in this list keep their text with the "fn " prefix stripped, e.g. "fn
                // CONCAT" becomes "CONCAT".
                if (StringUtils.equalsIgnoreCase("UCASE", newName)) {
                    newName = "UPPER";
                } else if (StringUtils.equalsIgnoreCase("LCASE", newName)) {
                    newName = "LOWER";
                } else if (StringUtils.equalsIgnoreCase("TIMESTAMPADD", newName)) {
                    newName = "DATEADD";
                    // The unit argument is rewritten in place, so the same args list carries into
                    // the new expression.
                    normalizeTimeUnit(args);
                } else if (StringUtils.equalsIgnoreCase("TIMESTAMPDIFF", newName)) {
                    newName = "DATEDIFF";
                    normalizeTimeUnit(args);
                }
            }

            if (!StringUtils.isNullOrEmpty(newName)) {
                // A new node is built rather than renamed, keeping alias and arguments.
                expr = new Expression(new FunctionCall(newName, false, args), expr.getAlias());
            }
        }

        // The base visitor still runs on the result, so children are visited after the rename.
        return super.rewriteExpression(expr);
    }

    /**
     * 重写比较条件。
     *
     * @param sql 原始条件。
     * @return 修改后的条件。
     */
    @Override
    protected Operand rewriteCondition(
            Operand sql) throws Exception {
        if (sql instanceof ComparisonExpression) {
            // Unlike rewriteExpression, a null properties is tolerated here and just skips this
            // step.
            if (properties != null && properties.getBoolean("EnablePowerBICriteriaModifier", false)) {
                // 启用时，先去掉比较左侧对日期的 CAST。
                sql = unwrapCastDateLiteral((ComparisonExpression)sql);
            }

            // Runs after the CAST unwrap, so it sees the already simplified comparison.
            sql = rewriteDateComparison((ComparisonExpression) sql);
        }

        return super.rewriteCondition(sql);
    }

    /**
     * 将与日期字面量的比较改写为基于范围的比较。
     *
     * @param sql 初始表达式。
     * @return 修改后的表达式。
     */
    protected Operand rewriteDateComparison(
            final ComparisonExpression sql) throws Exception {

        ComparisonOperator op = sql.getOperator();
        Operand leftExpr = sql.getLeft();
        Operand rightExpr = sql.getRight();
        ConstantNode left = null;
        ConstantNode right = null;
        boolean leftFound = false;
        boolean rightFound = false;
        Operand whereClause = null;

        // For "<", a literal on the left compares by its range end and one on the right by its
        // start, so any value inside the literal's range counts as not smaller.
        if (op == ComparisonOperator.SMALLER) {
            if (leftExpr instanceof FunctionCall) {
                AbstractRange range = LiteralHandlers.resolveLiteral((FunctionCall) leftExpr, properties);
                if (range != null) {
                    left = range.getEnd();
                    leftFound = true;
                }
            }

            if (rightExpr instanceof FunctionCall) {
                AbstractRange range = LiteralHandlers.resolveLiteral((FunctionCall) rightExpr, properties);
                if (range != null) {
                    right = range.getStart();
                    rightFound = true;
                }
            }

            // A literal on the left changes "<" to "<=" against its end.
            if (leftFound && !rightFound) {
                whereClause = new ComparisonExpression(
                        left,
                        ComparisonOperator.SMALLER_EQUAL,
                        rightExpr);
            } else if (!leftFound && rightFound) {
                whereClause = new ComparisonExpression(
                        leftExpr,
                        op,
                        right);
            } else if (leftFound && rightFound) {
                whereClause = new ComparisonExpression(
                        left,
                        ComparisonOperator.SMALLER_EQUAL,
                        right);
            }
        } else if (op == ComparisonOperator.BIGGER) {
            // For ">", the mirror rule: left literal uses its start, right literal uses its end
            // and ">" becomes ">=".
            if (leftExpr instanceof FunctionCall) {
                AbstractRange range = LiteralHandlers.resolveLiteral((FunctionCall) leftExpr, properties);
                if (range != null) {
                    left = range.getStart();
                    leftFound = true;
                }
            }

            if (rightExpr instanceof FunctionCall) {
                AbstractRange range = LiteralHandlers.resolveLiteral((FunctionCall) rightExpr, properties);
                if (range != null) {
                    right = range.getEnd();
                    rightFound = true;
                }
            }

            if (leftFound && !rightFound) {
                whereClause = new ComparisonExpression(
                        left,
                        op,
                        rightExpr);
            } else if (!leftFound && rightFound) {
                whereClause = new ComparisonExpression(
                        leftExpr,
                        ComparisonOperator.BIGGER_EQUAL,
                        right);
            } else if (leftFound && rightFound) {
                whereClause = new ComparisonExpression(
                        left,
                        ComparisonOperator.BIGGER_EQUAL,
                        right);
            }
        } else if (op == ComparisonOperator.EQUAL) {
            // For "=", a literal range becomes start <= x < end on the other operand, e.g. a day
            // literal spans that day's start up to the next day's start.
            if (leftExpr instanceof FunctionCall) {
                AbstractRange range = LiteralHandlers.resolveLiteral((FunctionCall) leftExpr, properties);
                if (range != null) {
                    left = range.getStart();
                    right = range.getEnd();
                    leftFound = true;
                }
            }

            if (rightExpr instanceof FunctionCall) {
                AbstractRange range = LiteralHandlers.resolveLiteral((FunctionCall) rightExpr, properties);
                if (range != null) {
                    left = range.getStart();
                    right = range.getEnd();
                    rightFound = true;
                }
            }

            // The non-literal side goes first in both halves, whichever side held the literal.
            if (leftFound && !rightFound) {
                ComparisonExpression cLeft = new ComparisonExpression(
                        rightExpr,
                        ComparisonOperator.BIGGER_EQUAL,
                        left);
                ComparisonExpression cRight = new ComparisonExpression(
                        rightExpr,
                        ComparisonOperator.SMALLER,
                        right);

                whereClause = new BinaryExpression(cLeft, LogicalOperator.And, cRight);
            } else if (!leftFound && rightFound) {
                ComparisonExpression cLeft = new ComparisonExpression(
                        leftExpr,
                        ComparisonOperator.BIGGER_EQUAL,
                        left);
                ComparisonExpression cRight = new ComparisonExpression(
                        leftExpr,
                        ComparisonOperator.SMALLER,
                        right);

                whereClause = new BinaryExpression(cLeft, LogicalOperator.And, cRight);
            } else if (leftFound && rightFound) {
                // Two literals compared for equality are rejected rather than rewritten.
                throw SqlErrors.create(
                        "Equals is not supported in date literals.");
            }
        }

        // Other operators, and comparisons with no resolvable literal, return the input unchanged.
        if (whereClause != null) {
            return whereClause;
        }

        return sql;
    }

    /**
     * 创建与给定实例同类型的新实例。
     *
     * @param other 作为类型来源的实例。
     * @return 新实例。
     */
    public static DateLiteralRewriter copy(
            final DateLiteralRewriter other)
            throws Exception {
        if (other == null) {
            return null;
        }

        // Needs a public no-argument constructor on the runtime class; properties are not copied
        // to the new instance.
        return (DateLiteralRewriter) other.getClass().newInstance();
    }

    /**
     * Removes a timestamp CAST on the left when the right is a constant or list of constants on
     * the "1899-12-30 " date, comparing the inner value to a TIME instead.
     */
    private static ComparisonExpression unwrapCastDateLiteral(ComparisonExpression sql) throws Exception {
        Operand left = sql.getLeft();
        Operand right = sql.getRight();

        if (!(left instanceof FunctionCall &&
                StringUtils.equalsIgnoreCase(
                        "CAST",
                        ((FunctionCall) left).getName()))) {
            return sql;
        }

        FunctionCall leftFunc = (FunctionCall) left;

        if (!(right instanceof ConstantNode || isList(right))) {
            return sql;
        }

        // The CAST needs a value and a target type; anything shorter is left alone.
        if (leftFunc.getArguments().size() < 2) {
            return sql;
        }

        // 仅处理类型代码为 93 的 CAST。
        if (TypeHelper.getTypeCodes(leftFunc)[0] != 93) {
            return sql;
        }

        Operand newLeft = (Operand) leftFunc.getArguments().get(0);
        Operand newRight = null;

        if (right instanceof ConstantNode &&
                ((ConstantNode) right).getValue().startsWith("1899-12-30 ")) {
            ExpressionList<Operand> p = new ExpressionList<Operand>();
            // substring(11) drops the "1899-12-30 " prefix, e.g. "1899-12-30 08:15:00" gives
            // "08:15:00".
            p.add(new ConstantNode(ValueType.STRING, ((ConstantNode) right).getValue().substring(11)));
            p.add(new ConstantNode(ValueType.STRING, "TIME"));
            newRight = new FunctionCall(
                    "CAST",
                    false, p);
        } else if (isList(right)) {
            ExpressionList<Operand> n = ((FunctionCall) right).getArguments();
            ExpressionList<Operand> newOperands = new ExpressionList<Operand>();

            for (int i = 0; i < n.size(); i++) {
                Operand op = n.get(i);

                // Every item in the list must match, or the whole comparison is left unchanged.
                if (!((op instanceof ConstantNode) &&
                        ((ConstantNode) op).getValue().startsWith("1899-12-30 "))) {
                    return sql;
                }

                ExpressionList<Operand> p = new ExpressionList<Operand>();
                p.add(new ConstantNode(ValueType.STRING, ((ConstantNode) op).getValue().substring(11)));
                p.add(new ConstantNode(ValueType.STRING, "TIME"));
                newOperands.add(new FunctionCall(
                        "CAST",
                        false, p));
            }

            newRight = new FunctionCall("", false, newOperands);
        } else {
            return sql;
        }

        return new ComparisonExpression(newLeft, sql.getOperator(), newRight);
    }

    // 将 SQL_TSI_* 时间单位改写为 DATEADD/DATEDIFF 使用的单位名称。
    private void normalizeTimeUnit(ExpressionList<Operand> args) {
        // Only the first argument, the unit, is considered, and only when it is a bare TextNode.
        if (args == null || args.size() <= 0) {
            return;
        }

        if (!(args.get(0) instanceof TextNode)) {
            return;
        }

        String s = ((TextNode) args.get(0)).getText();
        String newName = "";

        // Unknown unit names are left as they were.
        if (StringUtils.equalsIgnoreCase(s, "SQL_TSI_FRAC_SECOND")) {
            newName = "millisecond";
        } else if (StringUtils.equalsIgnoreCase(s, "SQL_TSI_SECOND")) {
            newName = "second";
        } else if (StringUtils.equalsIgnoreCase(s, "SQL_TSI_MINUTE")) {
            newName = "minute";
        } else if (StringUtils.equalsIgnoreCase(s, "SQL_TSI_HOUR")) {
            newName = "hour";
        } else if (StringUtils.equalsIgnoreCase(s, "SQL_TSI_DAY")) {
            newName = "day";
        } else if (StringUtils.equalsIgnoreCase(s, "SQL_TSI_WEEK")) {
            newName = "week";
        } else if (StringUtils.equalsIgnoreCase(s, "SQL_TSI_MONTH")) {
            newName = "month";
        } else if (StringUtils.equalsIgnoreCase(s, "SQL_TSI_QUARTER")) {
            newName = "quarter";
        } else if (StringUtils.equalsIgnoreCase(s, "SQL_TSI_YEAR")) {
            newName = "year";
        }

        if (!StringUtils.isNullOrEmpty(newName)) {
            args.set(0, new ConstantNode(ValueType.STRING, newName));
        }
    }

    // An IN list: the parser keeps its values as the arguments of an unnamed call.
    private static boolean isList(Operand node) {
        return node instanceof FunctionCall && "".equals(((FunctionCall) node).getName());
    }
}
