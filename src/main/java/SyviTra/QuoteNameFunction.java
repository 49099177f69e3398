package SyviTra;

/**
 * QUOTENAME 函数：用分隔符包围字符串，并将其中的右分隔符加倍。
 * 不支持的分隔符或无效的输入返回 NULL。
 */
public class QuoteNameFunction extends SqlFunction {

    public QuoteNameFunction() {
        // Arguments: one or two.
        super("QUOTENAME", 12, 1, 2);
    }

    @Override
    public Object evaluate(
            final EvalContext ctx,
            final Object[] argValues) throws Exception {
        checkArgs(argValues);

        StringBuffer sb;
        String s;
        char right;
        char left;
        // Input must be 1 to 128 characters long; otherwise the result is NULL.
        if (isNull(argValues[0]) || converter.toText(argValues[0], (String) null).length() <= 0 || converter.toText(argValues[0], (String) null).length() > 128) {
            return null;
        }

        s = converter.toText(argValues[0], (String) null);

        right = ']';

        // Only the first character of the second argument is used; a missing, null or empty one
        // keeps the default brackets.
        if (!(argValues.length <= 1 || isNull(argValues[1]))) {
            if (!(converter.toText(argValues[1], (String) null).length() <= 0)) {
                left = converter.toText(argValues[1], (String) null).charAt(0);
                right = left;
            }
        }

        sb = new StringBuffer();

        // Either half of a bracket pair selects the pair: "[" and "]" both give "[...]".
        if (right == '[' || right == ']') {
            if (right == '[')
                right = ']';
            if (right == ']')
                sb.append('[');
            else
                sb.append(right);
        } else if (right == '<' || right == '>') {
            if (right == '<')
                right = '>';
            if (right == '>')
                sb.append('<');
            else
                sb.append(right);
        } else if (right == '(' || right == ')') {
            if (right == '(')
                right = ')';
            if (right == ')')
                sb.append('(');
            else
                sb.append(right);
        } else if (right == '{' || right == '}') {
            if (right == '{')
                right = '}';
            if (right == '}')
                sb.append('{');
            else
                sb.append(right);
        } else if (right == '\'') {
            sb.append('\'');
        } else if (right == '\"') {
            sb.append('\"');
        } else if (right == '`') {
            sb.append('`');
        } else {
            return null;
        }

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            // Only the closing delimiter is doubled, e.g. "a]b" becomes "[a]]b]".
            if (c == right) {
                sb.append(c).append(c);
            } else {
                sb.append(c);
            }
        }

        sb.append(right);

        return sb.toString();
    }
}
