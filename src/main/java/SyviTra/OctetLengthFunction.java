/*
 * OCTET_LENGTH with an INTEGER result. evaluate converts its one argument to text and returns
 * StringUtils.byteLength of that text; a null argument returns null.
 */
package SyviTra;

import java.sql.Types;

public class OctetLengthFunction extends SqlFunction {

    public OctetLengthFunction() {
        super("OCTET_LENGTH", Types.INTEGER, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext cxt, Object[] parameters) throws Exception {
        checkArgs(parameters);

        if (isNull(parameters[0])) {
            return null;
        }

        // A non-string value is measured by the length of its text form.
        String val = converter.toText(parameters[0], "");

        try {
            // Any failure becomes a function error that names the argument's class and BINARY.
            return StringUtils.byteLength(val);
        } catch (Exception e) {
            throw SqlErrors.create("Function",
                    SqlErrors.format("It doesn't support to convert the '{0}' to '{1}'.",
                    new Object[]{parameters[0].getClass().toString(), "BINARY"}), new Object[0]);
        }
    }
}
