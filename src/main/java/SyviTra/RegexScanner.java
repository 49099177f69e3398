/*
 * Wraps a Matcher over a fixed input string and tracks where the current match starts and ends,
 * plus where the previous match ended. This lets a caller walk through matches and take the text
 * between them. Construction and reset rewind the matcher and run the first find; its result is
 * stored in found. Later calls to find move the positions but do not change found. The replace
 * methods build on Matcher.appendReplacement and then add the input after the last match.
 */
package SyviTra;

import java.util.regex.Matcher;

public class RegexScanner {
      private Matcher matcher = null;
      private int start = 0;
      private int end = 0;
      private int prevEnd = 0;
      /**
       * Set only by reset from its first find, so hasMatch and isMatching report whether the input
       * matched at all, not whether the most recent find succeeded.
       */
      private boolean found = false;
      private String input = "";

      public RegexScanner(String input, Matcher matcher) {
              this.input = input;
              this.matcher = matcher;
              this.reset();
      }

      public boolean hasMatch() {
              return this.found;
      }

      /**
       * On success the old end moves into prevEnd before the new bounds are stored. On failure, or
       * when there is no matcher, the positions stay at the last match, so remainingText still
       * refers to it.
       */
      public boolean find() {
              boolean matched = false;
              if(this.matcher != null) {
                      matched = this.matcher.find();
                      if(matched) {
                              this.prevEnd = this.end;
                              this.start = this.matcher.start();
                              this.end = this.matcher.end();
                      }
              }

              return matched;
      }

      public boolean isMatching() {
              return this.found;
      }

      /**
       * A group that did not take part in the match gives null, and this method treats that the
       * same as an empty group.
       */
      public boolean isEmptyGroup(int group) {
              String text = this.group(group);
              return text == null || text.length() == 0;
      }

      public String group(int group) {
              return this.matcher.group(group);
      }

      public String groupNamed(String groupName) {
              return this.matcher.group(groupName);
      }

      /**
       * Rewinds the matcher to the start of the input and clears the positions. It then moves
       * straight to the first match, so after reset the scanner already sits on that match when
       * one exists.
       */
      public void reset() {
              if(this.matcher != null) {
                      this.matcher.reset();
              }

              this.start = 0;
              this.end = 0;
              this.prevEnd = 0;
              this.found = this.find();
      }

      /**
       * Returns the text between the previous match and the current one. For example, with input
       * "a1b2" and pattern \d, the first match gives "a" (prevEnd 0, start 1), and after find it
       * gives "b" (prevEnd 2, start 3).
       */
      public String textBeforeMatch() {
              return this.input.substring(this.prevEnd, this.start);
      }

      /**
       * Matcher.appendReplacement appends the input since its last append and then the
       * replacement, in which $ and backslash have special meaning.
       */
      public void appendReplacement(StringBuffer target, String replacement) {
              this.matcher.appendReplacement(target, replacement);
      }

      /**
       * Replaces the current match without rewinding first. For example, on a freshly built
       * scanner over "a1b2" with pattern \d, the replacement "#" gives "a#b2". With no match, end
       * is 0, so the whole input comes back unchanged.
       */
      public String replaceFirst(String replacement) {
              StringBuffer target = new StringBuffer();
              if(this.found) {
                      this.appendReplacement(target, replacement);
              }

              target.append(this.remainingText());
              return target.toString();
      }

      /**
       * Returns the input from the end of the current match onward, or the whole input when end is
       * still 0.
       */
      public String remainingText() {
              return this.input.substring(this.end);
      }

      /**
       * Resets first and appends a replacement for each match; without a match the input is
       * appended unchanged. Resets again afterwards so the scanner is ready for reuse.
       */
      public void replaceAllInto(StringBuffer target, String replacement) {
              this.reset();

              if(this.found) {
                      do {
                              // The last find in this loop fails and leaves end at the last match,
                              // which is why remainingText then adds only the text after that
                              // match. For example, "a1b2" with "#" becomes "a#b#".
                              this.appendReplacement(target, replacement);
                      } while(this.find());
              }

              target.append(this.remainingText());
              this.reset();
      }

      /**
       * Leaves the scanner reset, back on the first match, because replaceAllInto resets at its
       * end.
       */
      public String replaceAll(String replacement) {
              StringBuffer target = new StringBuffer();
              this.replaceAllInto(target, replacement);
              return target.toString();
      }
}
