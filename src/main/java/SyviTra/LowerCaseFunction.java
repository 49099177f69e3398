/*
 * Implements the tolower() attribute formatter. getInfo supplies info markup naming its title,
 * description and output, and format returns the value lowercased by StringUtils.toLower.
 */
package SyviTra;

public class LowerCaseFunction extends FunctionBase
                                implements Formatter {
  @Override
  public String getInfo() {
    return "<rsb:info title='[rss:attr | tolower()]' desc='Returns the string " +
           "represented by the attribute value with all characters converted to lowercase.'>" +
           "<ns prefix=String         name=http://www.formatters.example/formatters/string />" +
           "<output desc='A lowercase version of the attribute value.'/></rsb:info>";
  }

  @Override
  public String format(
      String value,
      String[] parameters) throws ConfigException {
    return StringUtils.toLower(value);
  }
}
