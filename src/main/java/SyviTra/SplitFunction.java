/*
 * Implements SPLIT(value, delimiter, index): it splits the string on the delimiter's first
 * character only and returns the piece at a 1-based index, or counts from the end when the index
 * is negative. Any null argument, or an empty delimiter, gives null.
 */
package SyviTra;

public class SplitFunction extends SqlFunction {
    public SplitFunction() {
        super("SPLIT", 12, 3, 3);
    }

    @Override
    public Object evaluate(final EvalContext ctx, final Object[] vals) throws Exception {
        checkArgs(vals);

        if (isNull(vals[0]) || isNull(vals[1]) || isNull(vals[2])) {
            return null;
        }

        final String columnValue = converter.toText(vals[0], (String) null);
        final String delimiter = converter.toText(vals[1], (String) null);
        if (StringUtils.isEmpty(delimiter)) {
            return null;
        }

        int offset = converter.toInt(vals[2], 1);
        // Split the column value into individual strings
        final String[] pieces = StringUtils.split(columnValue, delimiter.substring(0, 1));

        // Resolve negative offsets to positive ones
        if (offset < 0) {
            // With 3 pieces, -1 gives index 2 (the last piece) and 1 gives 0; 0, 4 and -4 all fall
            // outside the range and give null.
            offset += pieces.length;
        } else {
            --offset;
        }

        // Validate offset
        if (offset < 0 || offset >= pieces.length) {
            return null;
        }

        // Return correct portion of string
        return pieces[offset];
    }
}
