/*
 * Implements LEN: returns null for a null argument, 0 when the string conversion gives null or
 * empty, and otherwise the String length in UTF-16 units, so abc gives 3.
 */
package SyviTra;

public class LengthFunction extends SqlFunction {
    public LengthFunction() {
        super("LEN", 4, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] values) throws Exception {
        checkArgs(values);

        if (isNull(values[0])) {
            return null;
        }

        String s = converter.toText(values[0], (String) null);

        if (StringUtils.isNullOrEmpty(s)) {
            return 0;
        } else {
            return s.length();
        }
    }
}
