/*
 * SQL function returning VARCHAR that repeats a string a given number of times; it takes exactly
 * two arguments.
 */
package SyviTra;

import java.sql.Types;

/**
 * Implementation of the REPLICATE function
 *
 */
public class ReplicateFunction extends SqlFunction {
  public ReplicateFunction() {
    super("REPLICATE", Types.VARCHAR, 2, 2);
  }

  @Override
  public Object evaluate(EvalContext context, Object[] args) throws Exception {
    checkArgs(args);

    // A null string yields an empty string before the count is even checked.
    if (isNull(args[0])) {
      return "";
    }

    int count = 0;
    int maxSize;
    StringBuffer buffer;
    String str;
    count = converter.toInt(args[1], 0);
    // The count is capped by the defaultcolumnsize context value, which must be an Integer.
    // Example: "ab" with count 3 gives "ababab", while a count of 0 or less gives null.
    maxSize = (Integer) context.get("defaultcolumnsize");
    if (count > maxSize) {
      throw SqlErrors.create(
          "Function",
          SqlErrors.format(
              "The count ({0}) is greater than the max column size ({1}).",
              new Object[] {count + "", maxSize + ""}),
          new Object[0]);
    }

    if (count < 1) {
      return null;
    }
    buffer = new StringBuffer();
    str = converter.toText(args[0], (String) null);
    for (; count > 0; --count) {
      buffer.append(str);
    }
    return buffer.toString();
  }

}
