/*
 * Implements NCHAR by turning one argument into a one-character string for that UTF-16 code unit,
 * returning null for a null argument or any code outside 0..65535, such as the -1 fallback.
 */
package SyviTra;

import java.sql.Types;

public class NcharFunction extends SqlFunction {

    public NcharFunction() {
        super("NCHAR", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext ctx, Object[] args) throws Exception {
        checkArgs(args);
            
        if (isNull(args[0])) {
            return null;
        }
    
        int code = converter.toInt(args[0], -1);
    
        if (code < 0 || code > 65535) {
            return null;
        }
        return "" + ((char) code);
    }
}
