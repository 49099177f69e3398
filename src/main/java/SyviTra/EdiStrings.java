package SyviTra;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

// This class provides string helper methods for EDI processing.
class EdiStrings {
    // Root locale used for case conversions.
    private static final Locale rootLocale = new Locale("");

    // Returns true when the string is null or empty.
    public static boolean isEmpty( String str ) {
        return (str==null || str.length()<=0);
    }

    // Performs a string comparison that handles null values.
    public static boolean equalsNullSafe( String str1, String str2 ) {
        if (str1 == null) {
            return (str2 == null);
        } else {
            return str1.equals(str2);
        }
    }

    // Performs a case-insensitive string comparison.
    public static boolean equalsIgnoreCase( String str1, String str2 ) {
        return equalsInLocale(str1, str2, rootLocale);
    }

    // Compares two strings ignoring case in the specified locale.
    public static boolean equalsInLocale(String str1, String str2, Locale locale) {
        if (str1 == null || str2 == null) {
            // Two nulls compare equal; a single null never does.
            return (str1 == null && str2 == null);
        } else {
            // Strings of different lengths are rejected before any case mapping, even if their
            // case mappings would match.
            if (str1.length() != str2.length()) {
                return false;
            }
            if (locale == null) {
                return str1.equalsIgnoreCase(str2);
            } else {
                // Equal strings skip the case work; otherwise both the lower- and upper-case forms
                // are tried, since a single case mapping does not match every pair.
                if (!str1.equals(str2)) {
                    // Compare the lower-case forms, then their upper-case forms.
                    String lower1 = str1.toLowerCase(locale);
                    String lower2 = str2.toLowerCase(locale);
                    if (!lower1.equals(lower2)) {
                        return (lower1.toUpperCase(locale).equals(lower2.toUpperCase(locale)));
                    }
                }
            }
            return true;
        }
    }

    // Converts a string to lowercase using the root locale.
    public static String toLowerCaseRoot(String str1) {
        if (str1 != null) {
            return str1.toLowerCase(rootLocale);
        } else {
            return null;
        }
    }

    // Parses a decimal integer from a string.
    public static int parseInt(String str) {
        return Integer.parseInt(str);
    }

    // Converts an integer to its decimal string representation.
    public static String intToString(int num) {
        return Integer.toString(num);
    }

    // Returns the numeric type code for a qualifier name.
    public static int qualifierCode(String qual) {
        // Uses the default locale, unlike the root locale used elsewhere in this class.
        String qu = qual.toUpperCase();
        if (qu.equals("DT")) return 5;
        if (qu.equals("TM")) return 6;
        if (qu.equals("R")) return 7;
        if (qu.equals("ID")) return 1;
        if (qu.equals("AN")) return 3;
        if (qu.equals("A")) return 2;
        if (qu.equals("B")) return 8;
        // Any qualifier starting with N, such as N2, maps to 4; the exact checks above run first,
        // so they win.
        if (qu.startsWith("N")) return 4;
        return 0;
    }

    // Returns the qualifier name for a type code.
    public static String codeToQualifier(int code) {
        switch (code) {
            case 5:
                return "DT";
            case 6:
                return "TM";
            case 7:
                return "R";
            case 4:
                return "N";
            case 1:
                return "ID";
            case 3:
                return "AN";
            case 2:
                return "A";
            case 8:
                return "B";
            case 0:
                // Code 9 has no qualifier name, so qualifierCode never returns it.
                return "None";
            case 9:
                return "Composite";
            default:
                return "";
        }
    }

    // Splits the string at each delimiter; an empty piece after the last delimiter is not added.
    public static String[] split(String what, char delim) {
        String[] nullStringArray = new String[0];
        int len = what.length();
        // An empty input gives an empty array, not one empty piece.
        if (len <= 0) {
            return nullStringArray;
        } else {
            ArrayList<String> al = new ArrayList<>();

            int start = 0;
            for (int i = 0; i < len; i++) {
                char cur = what.charAt(i);
                if (cur == delim) {
                    al.add(what.substring(start, i));
                    start = i + 1;
                }
            }
            // "a,b," gives [a, b], but ",a" gives ["", a] and "a,,b" keeps the empty middle piece.
            if (start < len) {
                al.add(what.substring(start, len));
            }

            String[] strs = al.toArray(nullStringArray);
            return strs;
        }
    }

    // Appends a zero-padded two-digit number to the string.
    public static String appendTwoDigits(String what, int num) {
        String str = intToString(num);
        // Only a single character is padded; -5 gives "-5" and 123 stays three digits.
        if (str.length() == 1) str = '0' + str;
        return what + str;
    }

    // Returns true when the character is an ASCII digit.
    public static boolean isAsciiDigit(char ch) {
        return (ch >= '0' && ch <= '9');
    }

    // Returns true when the string contains only digits.
    public static boolean isAllDigits(String str) {
        // An empty string counts as all digits.
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!isAsciiDigit(str.charAt(i)))
                return false;
        }
        return true;
    }

    // Returns true when the character is whitespace.
    public static boolean isWhitespaceChar(char ch) {
        return Character.isWhitespace(ch);
    }

    // Returns the next unique name for the given prefix, keeping the per-prefix counter in the table.
    public static String nextUniqueName(Hashtable ht, String prefix, boolean lastFirst) {
        int curcount = 0;
        String ret = prefix;
        Object countObj = NetUtil.get(ht, prefix);
        if (countObj != null) {
            curcount = ((Integer) countObj).intValue();
        }
        // With lastFirst every name gets a number: x1, x2, and so on.
        if (lastFirst) {
            curcount++;
            ret += curcount;
        } else {
            // Otherwise the first call returns the bare prefix and stores 2, so later calls give
            // prefix_2, prefix_3.
            if (curcount != 0) {
                ret += "_" + curcount;
            } else {
                // We don't change the no-count standard name
                curcount = 1;
            }
            curcount++;
        }
        NetUtil.put(ht, prefix, new Integer(curcount));
        return ret;
    }

    // Pads an integer on the left with the specified character.
    public static String padLeftInt(int num, char c, int width) {
        return padLeft("" + num, c, width);
    }

    // Pads the string on the left with the specified character.
    public static String padLeft(String what, char c, int width) {
        int len = what.length();
        // A string already at or over the width is returned unchanged, never cut.
        if (len >= width) {
            return what;
        }
        String pad = "";
        for (int i = 0; i < width - len; i++) {
            pad = pad + c;
        }
        return pad + what;
    }

    // Appends the index, zero-padded to two digits.
    public static String appendIndex(String what, int index) {
        return (what + padLeftInt(index, '0', 2));
    }

    // Converts a string to identifier.
    public static String toIdentifier(String name) {
        return sanitizeName(name, '_');
    }

    // Normalizes a name to a valid identifier using the replacement character.
    public static String sanitizeName(String name, char replaceChar) {
        if (isEmpty(name)) {
            return ("");
        }

        StringBuilder sb = new StringBuilder();
        char c = name.charAt(0);
        //must start with underscore or letter
        if (!(c == '_' || isLetter(c))) {
            sb.append(replaceChar);
        }
        sb.append(c);

        int len = name.length();
        for (int i = 1; i < len; i++) {
            c = name.charAt(i);
            //can contain letters, digits, underscores, dashes and periods
            if (!(isLetter(c) || isDigitChar(c) || (c == '-') || (c == '_') || c == '.')) {
                // Invalid characters after the first always become '_', whatever replaceChar is.
                sb.append('_');
            } else {
                sb.append(c);
            }

        }

        return sb.toString();
    }

    // Returns true when the date string strictly parses with the requested pattern.
    public static boolean isValidDate(String dateStr, String formatStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            // Strict parsing rejects out-of-range fields such as month 13.
            sdf.setLenient(false);
            sdf.parse(dateStr);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    // Creates a ParseException for a segment tag that the schema does not define.
    public static ParseException undefinedSegmentError(String tag) {
        return new ParseException(1004, "The segment with tag " + tag + " is not defined in the specified schema.");
    }

    // Builds a parse exception containing the supplied message.
    public static ParseException errorWithMessage(String message) {
        return new ParseException(1010, message);
    }

    // Builds a parse error for a missing element at the given segment position.
    public static ParseException missingElementError(String segTag, int pos) {
        return new ParseException(1011, "Segment " + segTag + " does not have an element at position " + pos);
    }

    // Builds a parse error for an unexpected composite element.
    public static ParseException compositeElementError(String segTag, int pos) {
        return new ParseException(1020, "Element at position " + pos + " in segment " + segTag + " is a composite structure.");
    }

    // Builds a parse error for an element that should have been composite.
    public static ParseException notCompositeError(String segTag, int pos) {
        return new ParseException(1020, "Element at position " + pos + " in segment " + segTag + " is not a composite structure.");
    }

    // Builds a parse error for a missing component in an element.
    public static ParseException missingComponentError(String elementTag, int pos) {
        return new ParseException(1011, "Element " + elementTag + " does not have a component at position " + pos);
    }

    // Builds a parse error for a missing field in an EDI segment.
    public static ParseException missingFieldError(String parentTag, String fieldTag) {
        return new ParseException(1011, "Segment " + parentTag + " does not have a value for field " + fieldTag);
    }

    // Builds a generic parse exception with the supplied error information.
    public static ParseException genericError(String message) {
        return new ParseException(1044, message);
    }

    // Returns true when the file exists.
    public static boolean fileExists(String filename) {
        File testFile = new java.io.File(filename);
        return testFile.exists();
    }

    // Returns true when the character is a letter.
    public static boolean isLetter(char ch) {
        return Character.isLetter(ch);
    }

    // Returns true when the character is a decimal digit.
    public static boolean isDigitChar(char ch) {
        return Character.isDigit(ch);
    }

    // Always throws: an IOException is wrapped with code 1000, anything else with code 1099.
    public static ParseException wrapException(Throwable t) {
        if (t instanceof IOException) {
            throw new ParseException(t, 1000, t.getMessage());
        } else {
            throw new ParseException(t, 1099, t.getMessage());
        }
    }

    // Sets the length of the builder.
    public static void truncate(StringBuilder buffer, int maxLength) {
        // A length above the current length pads with null characters instead of truncating.
        buffer.setLength(maxLength);
    }
}
