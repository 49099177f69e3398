package SyviTra;

/**
 * Adds no behaviour to PropertyStringParser. The no-arg form passes a null context.
 */
public class DefaultStatementHandler extends PropertyStringParser {

      public DefaultStatementHandler() {
              this(null);
      }

      public DefaultStatementHandler(ParserContext context) {
              super(context);
      }
}
