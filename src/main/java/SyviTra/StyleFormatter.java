/*
 * Formatter that wraps the attribute value in an HTML span whose style attribute is the first
 * input, escaping both strings; getInfo returns the markup that describes its single required
 * input and its output.
 */
package SyviTra;

/**
 * Adds style to the string represented by the attribute value.
 */
public class StyleFormatter extends FunctionBase implements Formatter {

  /**
   * {@inheritDoc}
   */
  @Override
  public String getInfo() {
    return "<rsb:info title='[rss:attr | " + StringUtils.nameOf(this) +"(style)]' desc='Adds style to the string represented by the attribute value.'>" +

        "<ns prefix=HTML             name=http://www.formatters.example/formatters/html />" +

        "<input  name='style' desc='The style to apply to the string represented by the attribute value.' required='true' />" +

        "<output desc='The string after the style was added.' />" +
        "</rsb:info>";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String format(String val, String[] inputs) throws ConfigException {
    // An empty array throws; inputs beyond the first are ignored.
    if(inputs.length < 1){
      throw new ConfigException(StringUtils.nameOf(this), "You must set one parameter.");
    }
    // Example: value "a<b" with style "color:red" gives <span style="color:red">a&lt;b</span>.
    return "<span style=\"" + escapeHtml(inputs[0]) + "\">" + escapeHtml(val) + "</span>";
  }

  /**
   * Null becomes the empty string; escaping both quote kinds keeps a value from ending the style
   * attribute early, and escaping angle brackets keeps it from opening a tag.
   */
  private static String escapeHtml(String s) {
    if (s == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

}
