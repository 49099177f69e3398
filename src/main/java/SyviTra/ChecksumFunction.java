/*
 * Formats a digit string as its single mod-10 check digit, and GS1-128 is the only type parameter
 * it accepts.
 */
package SyviTra;

public class ChecksumFunction extends FunctionBase implements Formatter {
    private static final int DEFAULT_INDEX = 0;
    
    @Override
    public String getInfo() {
        return "<rsb:info title='[rss:attr | checksum([type])]' desc='Returns the checksum of the attribute value and the type specified by the parameter.'>" +
               "<ns prefix=Math " +
               "            name=http://www.vendor.example/formatters/math />" +
               "<input name='type' desc='The optional checksum type to calculate the specified attribute value. Default is GS1-128.' default='GS1-128'/>" +
               "<output desc='Result of checksum the specified parameter type to the attribute value.'/>" +
               "</rsb:info>";
    }
    
    @Override
    public String format(String theValue, String[] someParams) throws AuthException{
    	if (OptionUtils.isNullOrEmpty(theValue))
        	return "";
    	
    	int aType = DEFAULT_INDEX;
        if (someParams != null && someParams.length > 0) {
        	// Any type other than GS1-128 throws, and with no parameters the default type is used.
        	if(OptionUtils.textEquals("GS1-128", someParams[aType]))
        		aType = DEFAULT_INDEX;
        	else
				throw new AuthException("checksum", "Unknown checksum type: " + someParams[aType] + ".");     
        }
        
        int r = 0;
        if (aType == 0) { //GS1-128
            // Starting from the last character, every second digit is summed and the sum is
            // tripled, and non-digits count as 0; for "123" this gives (3+1)*3 = 12.
            for (int i = theValue.length() - 1; i >= 0; i -= 2) {
                r += OptionUtils.toInt(theValue.substring(i, i + 1), 0);
            }
            r *= 3;
            // The remaining digits are added at weight 1, so for "123" the sum becomes 12+2 = 14,
            // and 10-4 = 6.
            for (int i = theValue.length() - 2; i >= 0; i -= 2) {
                r += OptionUtils.toInt(theValue.substring(i, i + 1), 0);
            }
            r = 10 - (r % 10);
        }
        
        // When the sum is a multiple of 10, step one yields 10 and this final modulo turns it into
        // 0.
        return OptionUtils.intToString(r % 10);
    }
}
