package SyviTra;

/**
 * SPACE(n): a string of n blanks; zero or negative n gives an empty string.
 */
public class SpaceFunction extends SqlFunction
{
    public SpaceFunction() {
        super("SPACE", 12, 1, 1);
    }
    
    @Override
    public Object evaluate(final EvalContext context, final Object[] array) throws Exception {
        this.checkArgs(array);
        if (isNull(array[0])) {
            return null;
        }
        final int count = (int)SpaceFunction.converter.toInt(array[0], 0);
        String result = "";
        // Builds the string one character per step, so cost grows with the square of n.
        for (int remaining = count; remaining > 0; --remaining) {
            result = String.valueOf(result) + ' ';
        }
        return result;
    }
}
