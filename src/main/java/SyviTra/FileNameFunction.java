/*
 * Formatter that returns the last component of a path string, or an empty string for null, empty
 * or blank input; getInfo returns descriptor markup that names the function after this class.
 */
package SyviTra;

import java.io.File;

public class FileNameFunction extends FunctionBase implements Formatter {

  @Override
  public String getInfo() {
    return "<rsb:info title='[rss:attr | " + StringUtils.nameOf(this) + "()]' desc='Returns the file name from the path represented by the attribute value.'>"
      + "<ns prefix='Path'           name='http://www.vendor.example/formatters/path' />"
      + "<output desc='The name of the file including the file extension.'/></rsb:info>";
  }

  @Override
  public String format(String value, String[] args) throws ConfigException {
    try {
      if (StringUtils.isNullOrEmpty(value)) return "";
      if (StringUtils.isBlank(value)) return "";
      File f = new File(value);
      return f.getName();
    } catch (Exception e) {
      // If java.io.File fails, the name is cut after the last slash or backslash, and "." or ".."
      // become empty; for example "dir\\a.txt" gives "a.txt".
      int i = Math.max(value.lastIndexOf("\\"),value.lastIndexOf("/"));
      String res = value;
      if (i >= 0) {
        res = value.substring(i+1);
      }
      if (res.equals("..")||res.equals(".")) return "";
      return res;
    }
  }

}
