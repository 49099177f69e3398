/*
 * Holds the seven delimiter characters of a delimited document, where 0 means unset, and answers
 * which characters act as delimiters. The checks are layered: isDelimiterOrRelease adds the
 * repetition separator to isCompositeDelimiter, which adds the component separator to
 * isElementDelimiter. isElementDelimiter relies on isSegmentTerminator falling back to carriage
 * return or line feed when no terminator is set. escape uses isSpecial to put the release
 * character in front of delimiter characters in output values, and copyFrom clones another set's
 * raw fields.
 */
package SyviTra;

public class DelimiterSet extends BaseKey {

    private char segmentTerminator;

    private char elementSeparator;

    private char componentSeparator;

    private char repetitionSeparator;

    private char releaseChar;

    private char decimalSeparator;

    private char lineTerminator;

    public DelimiterSet() {
        // Starts with every field at 0, so a new set is empty until delimiters are assigned.
        reset();
    }

    public void reset() {
        segmentTerminator = 0;
        elementSeparator = 0;
        componentSeparator = 0;
        repetitionSeparator = 0;
        releaseChar = 0;
        decimalSeparator = 0;
        lineTerminator = 0;
    }

    public char getDecimalSeparator() {
        return decimalSeparator;
    }

    public void setDecimalSeparator(char decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    public char getReleaseChar() {
        return releaseChar;
    }

    public void setReleaseChar(char releaseChar) {
        this.releaseChar = releaseChar;
    }

    public char getComponentSeparator() {
        return componentSeparator;
    }

    public void setComponentSeparator(char componentSeparator) {
        this.componentSeparator = componentSeparator;
    }

    public char getRepetitionSeparator() {
        return repetitionSeparator;
    }

    public void setRepetitionSeparator(char repetitionSeparator) {
        this.repetitionSeparator = repetitionSeparator;
    }

    public char getElementSeparator() {
        return elementSeparator;
    }

    public void setElementSeparator(char elementSeparator) {
        this.elementSeparator = elementSeparator;
    }

    public char getSegmentTerminator() {
        return segmentTerminator;
    }

    public void setSegmentTerminator(char segmentTerminator) {
        this.segmentTerminator = segmentTerminator;
    }

    public char getLineTerminator() {
        // An unset line terminator falls back to the element separator: with separator '+' and no
        // line terminator this returns '+'.
        return (lineTerminator == 0) ? getElementSeparator() : lineTerminator;
    }

    public void setLineTerminator(char lineTerminator) {
        this.lineTerminator = lineTerminator;
    }

    /**
     * The release character counts as an element delimiter here. The line terminator goes through
     * its fallback, so it adds nothing new when unset.
     */
    public boolean isElementDelimiter(char c) {
        return isSegmentTerminator(c) || c == getElementSeparator() ||
            c == getReleaseChar() || c == getLineTerminator();
    }

    /**
     * Reads the raw fields, so the element-separator fallback of getLineTerminator does not make a
     * set count as non-empty.
     */
    public boolean isEmpty() {
        return segmentTerminator == 0 && elementSeparator == 0 &&
            componentSeparator == 0 && repetitionSeparator == 0 &&
            releaseChar == 0 && decimalSeparator == 0 && lineTerminator == 0;
    }

    public boolean isCompositeDelimiter(char c) {
        return isComponentSeparator(c) || isElementDelimiter(c);
    }

    public boolean isDelimiterOrRelease(char c) {
        return isRepetitionSeparator(c) || isCompositeDelimiter(c);
    }

    /**
     * With terminator '\'' only that character matches. With terminator 0 both '\r' and '\n'
     * match, and 0 itself does too.
     */
    public boolean isSegmentTerminator(char c) {
        // Default to one of these if no delimiter is set.
        return c == getSegmentTerminator() ||
            (getSegmentTerminator() == 0 && (c == '\r' || c == '\n'));
    }

    public boolean isDecimalSeparator(char c) {
        return c == getDecimalSeparator();
    }

    public boolean isComponentSeparator(char c) {
        return c == getComponentSeparator();
    }

    public boolean isRepetitionSeparator(char c) {
        return c == getRepetitionSeparator();
    }

    /**
     * Unlike isSegmentTerminator, this has no CR/LF fallback, so an unset field only matches the
     * character 0.
     */
    public boolean isSpecial(char c) {
        return c == getSegmentTerminator() || c == getElementSeparator() ||
            c == getReleaseChar() || c == getDecimalSeparator() ||
            c == getComponentSeparator() || c == getRepetitionSeparator() ||
            c == getLineTerminator();
    }

    /**
     * Null input appends nothing. Each special character is prefixed with getReleaseChar();
     * if that is 0, ParseException 1099 is thrown.
     */
    public void escape(String rawText, StringBuilder escapedOut) {
        // Null input leaves escapedOut unchanged and raises no error.
        if (rawText == null)
            return;

        // Example with release '?' and element separator '+': "a+b" is appended as "a?+b".
        for (int i = 0, len = rawText.length(); i < len; i++) {
            char c = rawText.charAt(i);
            if (isSpecial(c)) {
                // The exception is raised at the first special character, after the text before it
                // has already been appended to escapedOut.
                if (getReleaseChar() == 0) {
                    String errorText =
                        "A delimiter is present in the document (" + c +
                            "), but no release character has " +
                            "been set, or this standard does not support it. " +
                            "If the standard allows for a release character, define it, or remove " +
                            "the delimiter (" + c +
                            ") from the values to translate this document.";
                    throw new ParseException(1099,
                        errorText);
                }

                escapedOut.append(getReleaseChar());
            }

            escapedOut.append(c);
        }
    }

    /**
     * Copying the raw fields keeps an unset line terminator unset, so this set still follows later
     * changes to its element separator.
     */
    public void copyFrom(DelimiterSet delimSet) {
        // Every delimiter field is copied raw, without the getter fallbacks.
        segmentTerminator = delimSet.segmentTerminator;
        elementSeparator = delimSet.elementSeparator;
        componentSeparator = delimSet.componentSeparator;
        repetitionSeparator = delimSet.repetitionSeparator;
        releaseChar = delimSet.releaseChar;
        decimalSeparator = delimSet.decimalSeparator;
        lineTerminator = delimSet.lineTerminator;
    }
}
