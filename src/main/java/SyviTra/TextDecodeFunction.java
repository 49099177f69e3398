/*
 * Implements the SQL function `TEXT_DECODE`, which turns a byte array into a string using a named
 * charset. A null in either argument gives null. The wrong argument type raises error 327684, and
 * the charset is resolved with `Charset.forName`.
 */
package SyviTra;

import java.nio.charset.Charset;

public class TextDecodeFunction extends SqlFunction
{
    public TextDecodeFunction()
    {
        super("TEXT_DECODE", 12, 2, 2);
    }




    @Override
    public Object evaluate(EvalContext ctx, Object[] args)
            throws Exception
    {
        checkArgs(args);

        if(isNull(args[0]) ||
           isNull(args[1]))
        {
            // A null in either argument gives a null result.
            return null;
        }

        if(!(args[0] instanceof byte[]))
        {
            throw ErrorFactory.create(new ErrorBuilder.Builder()
                    .withCode(327684)
                    .withMessage("TEXT_DECODE requires a binary array as the first input.")
                    .build()
            );
        }

        if(!(args[1] instanceof String))
        {
            throw ErrorFactory.create(new ErrorBuilder.Builder()
                    .withCode(327684)
                    .withMessage("TEXT_DECODE requires a Charset name as the second input.")
                    .build()
            );
        }



        // Unknown or malformed charset names make `forName` throw, and that exception goes to the
        // caller.
        final Charset cs = java.nio.charset.Charset.forName((String)args[1]);
        // Bytes invalid in the charset are replaced rather than rejected; for example, {0x68,
        // 0x69} with "UTF-8" gives "hi".
        return new String((byte[])args[0], cs);
    }


}
