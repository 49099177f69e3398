/*
 * Implements a SQL ROUND over doubles with an optional digit count and an optional third argument
 * that switches from rounding to truncation. The value is first re-rounded to as many decimals as
 * its own string form shows, which evens out binary representation error. It is then rounded half
 * away from zero, or truncated toward zero, at the requested position.
 */
package SyviTra;

public class RoundFunction extends SqlFunction 
{
	public RoundFunction()
	{
		super("ROUND", 8, 1, 3);
	}
	
	@Override 
	public Object evaluate(EvalContext context, Object[] argValues) throws Exception
	{
		checkArgs(argValues);
		if (isNull(argValues[0])) 
		{
			return null;
		}
		
		// get the position of decimal point.
		String value = converter.toText(argValues[0], null);
		// A value whose string has no point keeps decimalPoint at 0, so the first pass rounds it
		// to a whole number.
		int idx = value.indexOf('.');
		int decimalPoint = 0;
		if ( idx > -1 )
		{
			value = value.substring(idx+1);
			// A text such as 1.2E-4 has its exponent taken off the decimals it shows.
			int exp = value.indexOf('E');
			decimalPoint = exp < 0 ? value.length() : Math.max(0, exp - Integer.parseInt(value.substring(exp+1)));
		}
		
		double number = converter.toDouble(argValues[0], 0.0d);
		int length = 0;
		if (argValues.length > 1) 
		{
			length = converter.toInt(argValues[1], 0);
		}
		
		boolean definitive = false;
		if (argValues.length > 2) 
		{
			definitive = converter.toInt(argValues[2], 0) != 0;
		}
		
		// Trace of ROUND(-1.25, 1): the string shows 2 decimals, so the first pass leaves -1.25.
		// Scaling gives -12.5, which rounds away from zero to -13, and the result is -1.3.
		double res = roundToPrecision(decimalPoint, number);
		if (definitive) 
		{
			return truncateToDigits(length, res);
		}
		
		return roundToPrecision(length, res);
	}
	
	private double roundToPrecision(int decimals, double d) throws Exception 		 
	{
		double returnValue;
		if (decimals == 0) 
		{
			returnValue = roundHalfAway(d);
		} 
		else if (decimals > 0) 
		{
			double factorial = Math.pow(10, decimals);
			returnValue = roundHalfAway(d * factorial) / factorial;
		} 
		else 
		{
			// A negative count scales down. For example, -2 turns 150 into 1.5, which rounds to 2
			// and scales back to 200. A scaled value in [0.5, 1), such as 75 giving 0.75, is
			// rejected as an invalid precision instead of becoming 100.
			double factorial = Math.pow(10, decimals);
			double tmpValue = d * factorial;
			
			if ((tmpValue < 1) && (tmpValue >= 0.5)) 
			{
				throw SqlErrors.create("Function", SqlErrors.format("Precision parameter is not valid."), new Object[0]);
			}
			returnValue = roundHalfAway(tmpValue) / factorial;
		}
		return returnValue;
	}
	
	private double roundHalfAway(double value) 
	{
		return (value < 0 ? -1 : 1) * Math.floor(Math.abs(value) + 0.5);
	}
	
	private double truncateToDigits(int digits, double value) 
	{
	//sign of the number
		int sign = (value < 0 ? -1 : 1);
		double abs = Math.abs(value);
		
		double rvalue;
		if (digits == 0) 
		{
			rvalue = Math.floor(abs);
		} 
		else if (digits > 0) 
		{
			double multiplier = Math.pow(10, digits);
			rvalue = Math.floor(abs * multiplier) / multiplier;
		} 
		else 
		{//digits < 0
			// Negative digits clear whole places: 1234 with -2 gives floor(12.34) times 100, which
			// is 1200. The sign is applied afterwards, so truncation moves toward zero, and -7.5
			// with 0 digits gives -7.
			double multiplier = Math.pow(10, Math.abs(digits));
			rvalue = Math.floor(abs / multiplier) * multiplier;
		}
		rvalue *= sign;
		
		return rvalue;
	}
}
