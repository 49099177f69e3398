/*
 * Formatter that compares an attribute value numerically with a parameter and returns one of two
 * strings; getInfo describes this usage as markup.
 */
package SyviTra;

import java.math.BigDecimal;

public class GreaterThanFormatter extends FunctionBase implements Formatter {

  @Override
  public String getInfo() {
    return new StringBuilder()
    .append("<rsb:info title='[rss:attr | ").append(StringUtils.nameOf(this)).append("(value[, ifgreater][, ifnotgreater])]' desc='Returns true (or ifgreater) if the attribute value is greater than the parameter value, false (or ifnotgreater) otherwise.'>")
    .append("<ns prefix=Math             name=http://www.vendor.example/formatters/math />")
    .append("<input name='value' desc='The numeric value to compare with the attribute value.' required='true' />")
      .append("<input name='ifgreater'    desc='The optional value returned if the attribute value is greater than the parameter value.' default='true'  />")
      .append("<input name='ifnotgreater' desc='The optional value returned if the attribute value is not greater than the parameter value.' default='false' />")
      .append("<output desc='The string true/false or ifgreater/ifnotgreater as described.'/>")
      .append("</rsb:info>")
      .toString();
  }

  @Override
  public String format(String value, String[] args) throws AuthException {
    // The comparison parameter is required, and any further arguments are optional result strings.
    if (args.length < 1) {
      throw new AuthException(StringUtils.nameOf(this), "You must set one parameter.");
    }

    // Defaults apply when the optional results are omitted, so a call with only "10" returns
    // "true" or "false".
    String result1 = args != null && args.length > 1 ? args[1] : "true";
    String result2 = args != null && args.length > 2 ? args[2] : "false";

    // Both sides are parsed to BigDecimal with zero as the fallback value; compareTo ignores
    // scale, so "7.5" against "7.50" is equal and returns result2.
    return NumberUtils.parseDecimal(value, BigDecimal.ZERO).compareTo(NumberUtils.parseDecimal(args[0], BigDecimal.ZERO)) > 0 ? result1 : result2;
  }
}
