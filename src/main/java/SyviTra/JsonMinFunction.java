package SyviTra;

import java.util.Vector;

public class JsonMinFunction extends SqlFunction {

  // return minimum value of json path argument
  public static final String NAME = "JSON_MIN";
  public static final String WILDCARD = "[x]";

  public JsonMinFunction() {
    super(NAME, 8, 1, 2);
  }

  @Override
  public Object evaluate(EvalContext context, Object[] args) throws Exception {
    checkArgs(args);

    JsonReader json = null;
    String[] evaluated = new String[args.length];
    for (int i = 0; i < args.length; i++) {
      Object x = args[i];
      // Only the first argument may be a JSON document; a JsonReader in any other position is
      // converted to a string like the rest.
      boolean usage = i == 0 && x instanceof JsonReader;
      if (usage) {
        json = (JsonReader) x;
      } else {
        evaluated[i] = converter.toText(x, null);
      }
    }

    if (json != null) { // get min of json paths
      // evaluated[1] is the path argument; with one argument it is null.
      String jsonPath = JsonPaths.normalize(args.length > 1 ? evaluated[1] : null);
      try {
        // A missing or non-numeric path gives null here, as the non-JSON branch does.
        return JsonMinFunction.evaluate(json, jsonPath);
      } catch (Exception ex) {
        // Any failure is logged at level 3 when a listener is set, and the call then returns null
        // instead of throwing.
        ConnectionView cs = context.getSettings();
        if (cs != null) {
          ConnectionListener listener = cs.getListener();
          if (listener != null) {
            listener.log(
                3,
                LogCategory.SQL,
                SqlErrors.format("{0}: {1}",
                NAME,
                StringUtils.getMessage(ex)));
          }
        }
      }
      return null;
    }

    // get min of arguments
    Double min = null;
    // Blank values are skipped, so an empty or all-blank argument list returns null.
    Vector<String> values = JsonArrays.collectValues(evaluated);
    for (String value : values) {
      if (!StringUtils.isBlank(value)) {
        double n;
        try {
          n = StringUtils.parseDouble(value, 0);
        } catch (Exception ex) {
          // A non-blank value that cannot be converted aborts the whole call instead of being
          // skipped.
          throw SqlErrors.create("Function",
              SqlErrors.format("The value {0} is not a numeric.", new Object[]{value}), new Object[0]);
        }

        if (min == null || n < min) {
          min = n;
        }
      }
    }
    return min;
  }

  private static double evaluateNumeric(
      JsonReader reader, String jsonPath) throws Exception {
    Object o = evaluate(reader, jsonPath);
    if (o == null) {
      return 0;
    }
    return ((Double) o).doubleValue();
  }

  private static Object evaluate(JsonReader reader, String jsonPath) throws Exception {
    // Only the first "[x]" is expanded per call; later ones in the postfix are handled by the
    // recursive call on each element path.
    if (!jsonPath.contains(WILDCARD)) {
      if (!reader.trySetXPath(jsonPath)) {
        return null;
      }
      reader.setXPath(jsonPath);
      return
        reader.getElementType() == 3 ?
          Double.valueOf(StringUtils.parseDouble(reader.getText(), 0)) : null;
    }

    Object min = null;

    int len = jsonPath.length();
    int i = jsonPath.indexOf(WILDCARD);
    String prefix = jsonPath.substring(0, i);
    // For "$.a[x].b", prefix is "$.a" and postfix is ".b", giving paths "$.a[0].b", "$.a[1].b" and
    // so on.
    String postfix = jsonPath.substring(i + WILDCARD.length(), len);

    // The reader is moved to the array so getChildCount gives its length; the recursive calls move
    // it again.
    reader.setXPath(prefix);
    int c = reader.getChildCount();
    for (i = 0; i < c; i++) {
      StringBuilder sb = new StringBuilder();
      sb.append(prefix);
      sb.append("[");
      sb.append(i);
      sb.append("]");
      sb.append(postfix);
      String path = sb.toString();
      Object o = evaluate(reader, path);
      // Elements that are missing or not numeric are ignored, and an array with none left yields
      // null.
      if (o == null) {
        continue;
      }
      if (min == null) {
        min = o;
      } else {
        if (((Double) o).doubleValue() < ((Double) min).doubleValue()) {
          min = o;
        }
      }
    }

    return min;
  }
}
