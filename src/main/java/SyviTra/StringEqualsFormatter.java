/*
 * Compares an attribute value with a required first parameter and returns one of two strings,
 * "true" or "false" unless the second and third parameters replace them. The getInfo text
 * describes the same parameters and defaults for users of the formatter.
 */
package SyviTra;

public class StringEqualsFormatter extends FunctionBase implements Formatter {
    @Override
    public String getInfo() {
        return "<rsb:info title='[rss:attr | " + StringUtils.nameOf(this) + "(value[, ifequals][, ifnotequals])]' desc='Compares the attribute value with the first parameter value and returns true (or ifequals) if they are equal and false (or ifnotequals) if they are not.'>" + 
        "<ns prefix=String         name=http://www.vendor.example/formatters/string />" + 
        "<input name='value' desc='The string to compare with the attribute value.' required='true' />" + 
        "<input name='ifequals' desc='The optional value returned if the attribute value equals the value represented by the first parameter.' default= 'true' />" + 
        "<input name='ifnotequals' desc='The optional value returned if the attribute value does not equal the value represented by the first parameter.' default= 'false' />" + 
        "<output desc='The string true/false or equals/notequals as described.'/>" + 
        "</rsb:info>";
    }

    @Override
    public String format(String attrValue, String[] params) throws ConfigException {
        String equalsValue = "true";
        String notEqualsValue = "false";

        // Having no parameters is a configuration error; with exactly one, both defaults stay, so
        // format("a", {"a"}) returns "true".
        if (params.length < 1) {
            throw new ConfigException(StringUtils.nameOf(this), "You must set at least one parameter.");
        }

        // Later parameters only replace the defaults: format("a", {"b", "yes", "no"}) returns
        // "no".
        if (params.length > 1) {
            equalsValue = params[1];
        }

        if (params.length > 2) {
            notEqualsValue = params[2];
        }

        // The match is exact and case-sensitive, and attrValue is dereferenced, so it must not be
        // null.
        return attrValue.equals(params[0])? equalsValue : notEqualsValue;
    }
}
