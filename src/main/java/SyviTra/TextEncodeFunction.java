/*
 * Implements the SQL function TEXT_ENCODE(text, charsetName), which encodes a String into bytes
 * using the named Charset.
 */
package SyviTra;

import java.nio.charset.Charset;

public class TextEncodeFunction extends SqlFunction
{
  public TextEncodeFunction()
  {
    super("TEXT_ENCODE", -3, 2, 2);
  }
  
  @Override
  public Object evaluate(EvalContext context, Object[] args)
    throws Exception
  {
    checkArgs(args);
    
    
    // A null in either argument gives an empty byte array, not null.
    if ((isNull(args[0])) || (isNull(args[1]))) {
      return new byte[0];
    }
    
    if (!(args[0] instanceof String)) {
      throw ErrorFactory.create(new ErrorBuilder.Builder().
        withCode(327684).
        withMessage("TEXT_ENCODE requires a String as the first input.").
        buildWithDefaultCategory());
    }
    

    // A charset name given as a char array is turned into a String, which replaces the argument in
    // args.
    if ((args[1] instanceof char[])) {
      args[1] = new String((char[]) args[1]);
    }
    
    if (!(args[1] instanceof String)) {
      throw ErrorFactory.create(new ErrorBuilder.Builder().
        withCode(327684).
        withMessage("TEXT_ENCODE requires a Charset name as the second input.").
        buildWithDefaultCategory());
    }
    // Charset.forName throws for an unsupported or illegal charset name.
    Charset encoding = Charset.forName((String)args[1]);
    return new ValueConverter().toBytesWithCharset(args[0], encoding, new byte[0]);
  }
}
