package SyviTra;

public class WildcardMatcher {
    static char NEGATE_CHAR = '^';
    static char CLASS_OPEN_CHAR = '<';
    static char CLASS_CLOSE_CHAR = '>';

    /**
     * Determine if a string matches the pattern, ignoring issues of case.
     * The pattern string can have wildcard characters: '*', which matches any
     * sequence of characters, and '?', which matches a single character.
     * '<xyz>' matches any one of the listed characters, '<a-z>' any character within the range.
     *
     * @param s, source string matched
     * @param p, pattern with wildcards
     * @return true if there is a match
     */
    public static boolean matchIgnoreCase(String s, String p) {
        // Both the string and the pattern are lowercased with the default locale before matching.
        // Class ranges are therefore compared in lowercase too.
        return matchPattern(s.toLowerCase(), p.toLowerCase());
    }

    /**
     * Determine if a string matches the pattern, case-sensitively.
     * The pattern string can have wildcard characters: '*', which matches any
     * sequence of characters, and '?', which matches a single character.
     * '<xyz>' matches any one of the listed characters, '<a-z>' any character within the range.
     *
     * @param s, source string matched
     * @param p, pattern with wildcards
     * @return true if there is a match
     */
    public static boolean matchPattern(String s, String p) {
        // Scans the pattern left to right and recurses at each '*'. The result is true only when
        // both pattern and string are used up together.
        int sIndex = 0, pIndex = 0;

        outer_1:
        while (true) {
            if (p.length() == pIndex) {
                break;
            }
            // An exhausted string can still match only a '*', which may take zero characters.
            if (s.length() == sIndex && p.charAt(pIndex) != '*') {
                return false;
            }
            if (p.charAt(pIndex) == '*') {
                pIndex++;
                // A trailing '*' matches whatever remains, including nothing.
                if (p.length() == pIndex) {
                    return true;
                }
                // Tries the rest of the pattern against every suffix, shortest skip first. For
                // s="abc", p="*c" it tries "abc", then "bc", then "c", which matches.
                while (true) {
                    if (matchPattern(s.substring(sIndex), p.substring(pIndex)))
                        return true;
                    if (s.length() == sIndex) {
                        return false;
                    }
                    sIndex++;
                }
            } else if (p.charAt(pIndex) == '?') {
                // '?' consumes exactly one character. The empty-string check above ensures one
                // exists.
                pIndex++;
                sIndex++;
                continue;
            } else {
                // Character class such as "<abc>" or "<a-z>". Members are tested one by one until
                // the closing '>'.
                if (p.charAt(pIndex) == CLASS_OPEN_CHAR) {
                    pIndex++;
                    while (true) {
                        // Reaching '>' without a hit means the character is not in the class.
                        if (p.length() == pIndex || p.charAt(pIndex) == CLASS_CLOSE_CHAR) {
                            return false;
                        }
                        if (p.charAt(pIndex) == s.charAt(sIndex)) {
                            // On a hit, skip forward to the closing '>' so matching resumes after
                            // the class.
                            while (p.length() == pIndex || p.charAt(pIndex) != CLASS_CLOSE_CHAR) {
                                if (p.length() == pIndex) {
                                    pIndex--;
                                    break;
                                }
                                pIndex++;
                            }
                            sIndex++;
                            pIndex++;
                            continue outer_1;
                        } else if (p.length() > pIndex + 1 && p.charAt(pIndex + 1) == '-') {
                            if (p.length() > pIndex + 2) {
                                char base = p.charAt(pIndex + 2);
                                // Accepts the range in either order, so "<z-a>" matches the same
                                // characters as "<a-z>".
                                if ((p.charAt(pIndex) <= s.charAt(sIndex) && base >= s.charAt(sIndex))
                                        || (p.charAt(pIndex) >= s.charAt(sIndex) && base <= s.charAt(sIndex))) {
                                    while (p.length() == pIndex || p.charAt(pIndex) != CLASS_CLOSE_CHAR) {
                                        if (p.length() == pIndex) {
                                            pIndex--;
                                            break;
                                        }
                                        pIndex++;
                                    }
                                    sIndex++;
                                    pIndex++;
                                    continue outer_1;
                                } else {
                                    // On a range miss, skip the low bound, '-' and high bound,
                                    // then try the next member.
                                    pIndex += 2;
                                    pIndex++;
                                    continue;
                                }
                            } else {
                                return false;
                            }
                        } else {
                            pIndex++;
                            continue;
                        }
                    }
                } else {
                    if (p.charAt(pIndex) != s.charAt(sIndex)) {
                        return false;
                    }
                    pIndex++;
                    sIndex++;
                }
            }
        }

        // The pattern is exhausted, so the match succeeds only if the string is too.
        if (s.length() == sIndex) {
            return true;
        }

        return false;
    }

}
