/*
 * Computes JSON_AVG by turning each argument into text, gathering their array values with
 * JsonArrays.collectValues, and averaging the non-null entries parsed as doubles.
 */
package SyviTra;

import java.util.Vector;

/**
 * Function JSON_AVG
 * <p>
 * Returns the average of the numeric values in the given JSON arrays.
 */
public class JsonAvgFunction extends SqlFunction {
    public JsonAvgFunction() {
        super("JSON_AVG", 8, 1, 2);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] arguments)
            throws Exception {
        // Validate arguments.
        checkArgs(arguments);
        String[] listStrings = new String[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            Object o = arguments[i];
            listStrings[i] = converter.toText(o, (String) null);
        }
        final Vector list = JsonArrays.collectValues(listStrings);
        double sum = 0;
        int count = 0;
        for (Object o : list) {
            // Nulls are skipped before counting, so ["1", null, "4"] averages to 5 / 2 = 2.5.
            if (o == null) {
                continue;
            }
            ++count;
            String s = (String) o;
            try {
                sum += StringUtils.parseDouble(s, 0d);
            } catch (Exception e) {
                // A value that fails to parse ends the call with a function error naming that
                // value.
                throw SqlErrors.create("Function",
                        SqlErrors.format("The value {0} is not a numeric.",
                                new Object[] { s }), new Object[0]);
            }
        }
        // With no non-null values the result is SQL null rather than the NaN that 0.0 / 0 would
        // give.
        if (count == 0) {
            return null;
        }
        return sum / count;
    }
}
