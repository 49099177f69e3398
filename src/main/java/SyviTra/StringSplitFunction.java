/*
 * A formatter that splits the input on a delimiter and returns one token. Positive indexes count
 * from 1 on the left, and negative ones count from the right.
 */
package SyviTra;

public class StringSplitFunction extends FunctionBase
implements Formatter
{
    @Override
    public String getInfo()
    {
        return "<rsb:info title='[rss:attr | " + StringUtils.nameOf(this) + "(delimiter, integer_index)]' desc='Splits the string represented by the attribute value into tokens delimited by the first parameter and returns the token at the index specified by the second parameter; counts from the left.'>" + "<ns prefix=String         name=http://formatters.example/formatters/string />" + "<input name='delimiter' desc='The string used as a separator for splitting the string into tokens.' required='true' />" + "<input name='index' desc='The index of the token requested where the first token is at index 1.' required='true' />" + "<output desc='The requested token.'/>" + "</rsb:info>";
    }

    @Override
    public String format(String aInput, String[] aArguments)
    throws ConfigException
    {
        // Fewer than two arguments is a configuration error.
        if (aArguments.length < 2)
            throw new ConfigException(StringUtils.nameOf(this), "You must set two parameters.");
        int aIndex = StringUtils.toInt(aArguments[1], 1);
        // Index 0 or empty input gives an empty string.
        if (aIndex == 0 || StringUtils.isNullOrEmpty(aInput))
            return "";
        // An empty or null delimiter falls back to a single space.
        String[] tokens = StringUtils.split(aInput, StringUtils.isNullOrEmpty(aArguments[0]) ? " " : aArguments[0]);
        int len = tokens.length;
        // With tokens "a", "b" and "c", index 2 becomes 1 and gives "b", index -1 becomes 3 - 1 =
        // 2 and gives "c", and index 4 or -4 falls outside and gives "".
        if (aIndex >= 1 && aIndex <= len)
            aIndex--;
        else
        if (aIndex < 0 && len + aIndex >= 0)
            aIndex = len + aIndex;
        else
            return "";
        return tokens[aIndex];
    }
}
