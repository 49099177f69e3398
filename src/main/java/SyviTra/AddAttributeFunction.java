/*
 * Formatter that adds a numeric argument, defaulting to 1, to a numeric attribute value and
 * returns the sum formatted by NumberUtils; getInfo returns the markup that describes that input
 * and output.
 */
package SyviTra;

import java.math.BigDecimal;

public class AddAttributeFunction extends FunctionBase implements Formatter {
    @Override
    public String getInfo() {
        return "<rsb:info title='[rss:attr | " + StringUtils.nameOf(this) + "([value])]' desc='" + "Returns the sum of the numeric attribute value and the value specified by the parameter." + "'>" + "<ns prefix=Math             name=http://www.formatters.example/formatters/math />" + "<input name='value' desc='The optional numeric value to add to the specified attribute value. Default is 1.' default='1'/><output desc='Result of adding the specified parameter value to the attribute value.'/></rsb:info>";
    }

    @Override
    public String format(String value, String[] args) throws ConfigException {
        BigDecimal base = NumberUtils.parseDecimal(value, BigDecimal.ZERO);
        BigDecimal increment = BigDecimal.ONE;
        // Only the first argument is used, and a null or empty array keeps the increment at 1,
        // e.g. value "2.5" with no arguments yields 3.5.
        if (args != null && args.length > 0) {
            increment = NumberUtils.parseDecimal(args[0], increment);
        }

        return NumberUtils.format(base.add(increment));
    }
}
