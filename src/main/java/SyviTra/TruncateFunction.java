/*
 * Implements SQL TRUNC by converting the first argument to BigDecimal and cutting it toward zero
 * at the requested scale, which defaults to 0.
 */
package SyviTra;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TruncateFunction extends SqlFunction 
{
	public TruncateFunction()
	{
		super("TRUNC", 3, 1, 2);
	}
	
	@Override 
	public Object evaluate(EvalContext context, Object[] argValues) throws Exception
	{
		checkArgs(argValues);
		if (isNull(argValues[0])) 
		{
			return null;
		}
		
		int length = 0;
		
		if (argValues.length > 1) 
		{
			length = converter.toInt(argValues[1], 0);
		}
		
		BigDecimal n;
		if (argValues[0] instanceof BigDecimal) 
		{
			n = (BigDecimal)argValues[0];
		} 
		else if (argValues[0] instanceof String) 
		{
			n = new BigDecimal((String)argValues[0]);
		} 
		else if (argValues[0] instanceof Double) 
		{
			// BigDecimal.valueOf goes through the double's shortest decimal string, and floats go
			// through Float.toString, so 0.1 stays 0.1 rather than its full binary expansion.
			n = BigDecimal.valueOf(((Double)argValues[0]).doubleValue());  
		} 
		else if (argValues[0] instanceof Float) 
		{
			n = new BigDecimal(Float.toString(((Float)argValues[0]).floatValue()));    
		} 
		else if (argValues[0] instanceof Long) 
		{
			n = new BigDecimal(((Long)argValues[0]).longValue());      
		} 
		else if (argValues[0] instanceof Integer) 
		{
			n = new BigDecimal(((Integer)argValues[0]).intValue());    
		} 
		else if (argValues[0] instanceof Short) 
		{
			n = new BigDecimal(((Short)argValues[0]).shortValue());   
		} 
		else 
		{
			// Other types, such as Byte or BigInteger, are rejected here. A String that is not a
			// number fails inside the BigDecimal constructor instead.
			throw SqlErrors.create("Function", SqlErrors.create("The parameter is not a numeric."), new Object[0]);
		}
		
		// RoundingMode.DOWN cuts toward zero, so -2.789 with 2 gives -2.78. A negative length
		// clears whole places: 1234.5 with -2 gives 1.2E+3, an unscaled value of 12 with scale -2.
		return n.setScale(length,RoundingMode.DOWN);
	}
}
