/*
 * Passes an optional Hashtable context to PropertyStringParser; the no-argument constructor passes
 * null.
 */
package SyviTra;

import java.util.Hashtable;

public class DefaultStatementHandler extends PropertyStringParser {

      public DefaultStatementHandler() {
              this(null);
      }

      public DefaultStatementHandler(Hashtable<String, String> context) {
              super(context);
      }
}
