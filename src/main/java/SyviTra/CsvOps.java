/*
 * Holds the request parameter names, their input and output description markup, and static helpers
 * shared by the CSV operations. Parameters are read from an OAuthRequest in three forms: trimmed
 * single values, comma lists, and prefixed groups such as rec:*. A prefixed group becomes a table
 * keyed by the text after the prefix, optionally checked against a list of lowercase column names.
 * File access goes through a FileService kept on the request under the file.service attribute,
 * using UTF-8 for reading and writing. Other helpers turn generic names like c3 into numbers,
 * sanitize names, compare cell values and quote fields for CSV output.
 */
package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Shared helpers for the CSV operations.
 */
public class CsvOps {

  public static final String CSV_OPS_DEFINITION = "<ns prefix=csv name=http://www.vendor.example/ns?CsvOps/v2/>";

  public static final String CSV_OPS_NAME = "rsb:csv";
  
  public static final String FILE = "file";
  
  public static final String DATA = "data";

  public static final String FROM_ROW = "fromrow";

  public static final String MAX_ROWS = "maxrows";

  /**
   * The prefix patterns end in '*'. getPrefixedMap removes the pattern's length minus one
   * characters from a parameter name, which cuts only the text before the '*'.
   */
  public static final String REC_PREFIX = "rec:*";

  public static final String NEW_PREFIX = "new:*";

  public static final String OP_PREFIX = "op:*";

  public static final String COLS = "cols";

  public static final String COL_NAMES = "colnames";
  
  public static final String SORT = "sort";

  public static final String MAP_PREFIX = "map:*";
  
  // Flag set by unit tests to skip reading the file.
  public static final String UNIT_TEST_FLAG = "thisisunittestflg";

  public static final String SEPARATOR = "separator";

  public static final String REQUIRE_HEADER = "requireheader";

  public static final String WILDCARD = "*";

  /**
   * These are the defaults stated in the fromrow and maxrows descriptions below, where -1 means no
   * row limit.
   */
  public static final int DEFAULT_FROM_ROW = 0;

  public static final int DEFAULT_MAX_ROWS = -1;

  /**
   * Description markup for each input, naming the parameter with its documented default and
   * allowed values.
   */
  public static final String INPUT_FILE_DESC = "<input name=file desc='The path to the comma delimited file.'/>";
  
  public static final String INPUT_DATA_DESC = "<input name=data desc='The data of the comma delimited file.' style='multiline'/>";

  public static final String INPUT_FROM_ROW_DESC = "<input name=fromrow desc='Number of rows to skip from start. Default (0) starts at the first row.' default='0'/>";
  
  public static final String INPUT_MAX_ROWS_DESC = "<input name=maxrows desc='Maximum number of rows to return from the database. Default (-1) gets all of the results.' default='-1'/>";
  
  public static final String INPUT_REC_DESC = "<input name=rec:* desc='The record attributes that will be used for searching.'/>";

  public static final String INPUT_NEW_DESC = "<input name=new:* desc='The record attributes that will be used for the update.' required=true/>";
  
  public static final String INPUT_OP_DESC = "<input name=op:* desc='The operator used to filter rows as per criteria specified using rec:*.' values='=,<>,>,<,>=,<=,LIKE' default='='/>";

  public static final String INPUT_COLS_DESC = "<input name=cols desc='The columns that will constitute the result. These can be comma separated. Default (*) includes all columns.' default='*' required=true/>";

  public static final String INPUT_COL_NAMES_DESC = "<input name=colnames desc='The column names that will be used for the result. These can be comma separated.' />";

  public static final String INPUT_SORT_DESC = "<input name=sort desc='The columns used to sort the result preceded with +/- for ascending or descending. These can be comma separated.'/>";

  public static final String INPUT_SEPARATOR_DESC = "<input name=separator desc='The separator used to seperate columns.' values='comma,tab' default='comma' />";
  
  public static final String INPUT_REQUIRE_HEADER_DESC = "<input name=requireheader desc='The boolean value that indicates whether the first row of data was treated as column header. If FALSE, use generic column names (i.e. c1, c2, etc).' values='TRUE,FALSE' default='TRUE' />";
  
  public static final String OUTPUT_DESC = "<output name=* desc='Output varies based upon the cols parameter and table definition.' />";
  
  /**
   * The request attribute under which getFileService looks up the FileService.
   */
  private static final String FILE_SERVICE_KEY = "file.service";
  
  /**
   * The character set used both to decode the file in readData and to encode it in writeFile.
   */
  private static String ENCODING = "UTF-8";
  
  /**
   * Rejects any request that carries map:* parameters; with none present it returns quietly.
   */
  public static void checkNoMappings(OAuthRequest oauthRequest) throws ConfigException {
    String[] mappings = oauthRequest.findParameterNames(CsvOps.MAP_PREFIX);
    if (mappings != null && mappings.length > 0) {
      throw ExceptionUtils.build(new ErrorBuilder("Column mappings are not supported in this version."));
    }
  }

  /**
   * Returns the data read from the file parameter or the data parameter if available.
   */
  public static String readData(OAuthRequest r) throws ConfigException {
    String fileParam = CsvOps.getTrimmedParam(r, FILE);
    String data = r.getParam(DATA);
    // Check for data first. If data is available, there's no need to read the file.
    if (!isBlank(data) || !isBlank(r.getParam(UNIT_TEST_FLAG))) {
      return data;
    }
    // This error is reached only when both the data and the file parameter are absent or empty.
    if (isBlank(fileParam)) {
      throw ExceptionUtils.build(new ErrorBuilder("The data and file should not be both empty."));
    }
    StringBuffer dataBuffer = new StringBuffer();
    InputStream is = null;
    InputStreamReader reader = null;
    try {
      // The file path goes to openInput as given, whereas writeFile and deleteFile first pass it
      // through StringUtils.resolvePath.
      FileService fileService = getFileService(r);
      is = fileService.openInput(fileParam, "r", false);
      // Characters are decoded as UTF-8 and copied one at a time until read returns -1.
      reader = new InputStreamReader(is, CsvOps.ENCODING);
      int ch;
      while((ch = reader.read()) != -1) {
        dataBuffer.append((char) ch);
      }
      return dataBuffer.toString();
    } catch(Throwable t) {
      // Any failure, including throwables that are not exceptions, is rethrown with a message
      // naming the file. Exceptions are handed to ErrorFactory.wrap; other throwables get a
      // freshly built error.
      ErrorBuilder dd = new ErrorBuilder("Unable to read the file " + fileParam + ". Error: " + t.getMessage());
      if (t instanceof Exception) {
        throw ErrorFactory.wrap((Exception) t, dd);
      }
      throw ExceptionUtils.build(dd);
    } finally {
      // The reader is closed before the stream beneath it, and a failed close is converted and
      // thrown.
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          throw ExceptionUtils.toException(e);
        }
      }
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          throw ExceptionUtils.toException(e);
        }
      }
    }
  }

  /**
   * Write a new file with the given content. The file parameter sets the 
   * file name of the new file.
   */
  public static void writeFile(OAuthRequest r, String data) throws ConfigException {
    String fileName = getTrimmedParam(r, FILE);
    // Without a file parameter nothing is written and no error is raised.
    if (isBlank(fileName)) {
      return;
    }
    String absolutePath = StringUtils.resolvePath(fileName);
    OutputStream os = null;
    OutputStreamWriter writer = null;
    try {
      FileService fileService = getFileService(r);
      os = fileService.openOutput(absolutePath, "w", true);
      writer = new OutputStreamWriter(os, CsvOps.ENCODING);
      // The text may sit in the writer's buffer until the close in the finally block flushes it.
      // That is why the writer is closed before the stream.
      writer.write(data);
    } catch(Throwable t) {
      ErrorBuilder dd = new ErrorBuilder("Failed to create new file " +  absolutePath + ". " + t.getMessage());
      if (t instanceof Exception) {
        throw ErrorFactory.wrap((Exception) t, dd);
      }
      throw ExceptionUtils.build(dd);
    } finally {
      if (writer != null) {
        try {
          writer.close();
        } catch (IOException e) {
          throw ExceptionUtils.toException(e);
        }
      }
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          throw ExceptionUtils.toException(e);
        }
      }
    }
  }
  
  /**
   * Delete the file identified by the file parameter.
   */
  public static void deleteFile(OAuthRequest r) throws ConfigException {
    String file = getTrimmedParam(r,FILE);
    // A blank file parameter makes this a no-op.
    if (isBlank(file)) {
      return;
    }
    String absolutePath = StringUtils.resolvePath(file);
    try {
      getFileService(r).delete(absolutePath);
    } catch (IOException e) {
      throw ErrorFactory.wrap(e, new ErrorBuilder("Unable to delete " + absolutePath + ". Error: " + e.getMessage()));
    }
  }

  /**
   * Return trimmed value of request parameter. If missing, return empty string.
   */
  public static String getTrimmedParam(OAuthRequest oauthReq, String paramName) throws ConfigException {
    // A value made only of whitespace trims to an empty string, since isBlank by itself does not
    // treat it as blank.
    String param = oauthReq.getParam(paramName);
    return isBlank(param) ? "" : param.trim();
  }

  /**
   * Get parameter as a list of comma-separated values, discarding empty tokens.
   * @param oauthReq request messages.
   * @param paramName parameter name
   * @return array of parameter comma-separated values -- null if the param is missing or empty
   * @throws ConfigException if anything goes wrong
   */
  public static String[] getListParam(OAuthRequest oauthReq, String paramName) throws ConfigException {
    return getFilteredListParam(oauthReq, paramName, true);
  }

  /**
   * Same as parseListParam, without column validation.
   */
  public static String[] getFilteredListParam(OAuthRequest oauthReq, String paramName, boolean discardEmptyTokens) throws ConfigException {
    return parseListParam(oauthReq, paramName, discardEmptyTokens, false, null);
  }

  /**
   * Returns null when the parameter is blank or when discarding leaves no token. When
   * isColumnParam is set, each trimmed token must name an entry in columns.
   */
  public static String[] parseListParam(OAuthRequest oauthReq, String paramName, boolean discardEmptyTokens, boolean isColumnParam, Vector columns) throws ConfigException {
    String paramValue = getTrimmedParam(oauthReq, paramName);
    if (isBlank(paramValue)) {
      return null;
    }
    // String.split drops trailing empty tokens, so "a,b," gives two tokens.
    String[] tokens = paramValue.split(",");
    // Only zero-length tokens are discarded, before trimming. So a,,b gives a and b, while a, ,b
    // gives a, an empty token and b.
    if (discardEmptyTokens) {
      Vector result = new Vector();
      for (int ii = 0; ii < tokens.length; ++ii) {
        if (!isBlank(tokens[ii])) {
          result.add(tokens[ii]);
        }
      }
      if (result.size() == 0) {
        return null;
      }
      tokens = new String[result.size()];
      result.toArray(tokens);
    }
    for (int ii = 0; ii < tokens.length; ++ii) {
      tokens[ii] = tokens[ii].trim();
      if (isColumnParam) {
        // Validate columns
        checkColumnExistsWithContext(tokens[ii], columns, paramName);
      }
    }
    return tokens;
  }

  /**
   * Collects the parameters matching the given prefix without column checks; it returns null when
   * none match.
   */
  public static Hashtable getMapParam(OAuthRequest r, String mapParam) throws ConfigException {
    return getPrefixedMap(r, mapParam, false, null);
  }
  
  /**
   * Builds a table from every parameter matched by prefix, keyed by the name after the prefix
   * text. With rec:*, the parameter rec:Name loses 5 - 1 = 4 characters and is stored under Name
   * with its untrimmed value. When isCheckColumns is set, the stripped name must be a column, and
   * the full parameter name is passed as error context.
   */
  public static Hashtable getPrefixedMap(OAuthRequest r, String prefix, boolean isCheckColumns, Vector columns) throws ConfigException {
    String[] params = r.findParameterNames(prefix);
    if (params != null && params.length > 0) {
      Hashtable map = new Hashtable();
      for (int ii = 0; ii < params.length; ++ii) {
        String key = params[ii];
        if (isCheckColumns) {
          checkColumnExistsWithContext(key.substring(prefix.length() - 1), columns, key);
        }
        map.put(key.substring(prefix.length() - 1), r.getParam(key));
      }
      return map;
    }
    return null;
  }
  
  public static void checkColumnExists(String name, Vector columns) throws ConfigException {
    checkColumnExistsWithContext(name, columns, null);
  }
  
  /**
   * The name is lowercased before the lookup, so columns must hold lowercase names to match. A
   * missing name is an error whose message ends with context.
   */
  public static void checkColumnExistsWithContext(String name, Vector columns, String context) throws ConfigException {
    if (name != null) {
      name = name.toLowerCase();
    }
    if (!columns.contains(name)) {
      throw ExceptionUtils.build(new ErrorBuilder("The column name " + name + " could not be found in the data. " + context));
    }
  }

  /**
   * Turns a generic name such as C3 or c3 into its number, 3. Anything that is not c followed by
   * text Integer.parseInt accepts ends in the error below.
   */
  public static int columnIndex(String name) throws ConfigException {
    if (!isBlank(name)) {
      name = name.toLowerCase();
      if (name.startsWith("c")) {
        name = name.substring("c".length());
        try {
          return parseInteger(name);
        } catch(Exception e) {
          // Do nothing.
        }
      }
    }
    throw ExceptionUtils.build(new ErrorBuilder("The column name " + name + " could not be found in the data. "));
  }
  
  /**
   * Only null or zero length counts as blank; a string of spaces does not.
   */
  public static boolean isBlank(String value) {
    return value == null || value.length() <= 0;
  }

  /**
   * The FileService must already be stored on the request under file.service before any file
   * helper runs.
   */
  public static FileService getFileService(OAuthRequest oauthRequest) throws ConfigException {
    FileService fileService = (FileService) oauthRequest.getAttribute(FILE_SERVICE_KEY);
    if (fileService == null) {
      throw ExceptionUtils.build(new ErrorBuilder("The Service 'file.service' can not be found."));
    }
    return fileService;
  }
  
  /**
   * pattern is a regular expression, as String.replaceAll requires.
   */
  public static String replacePattern(String source, String pattern, String replace) {
    return source.replaceAll(pattern, replace);
  }
  
  /**
   * Keeps letters, digits, '-', '_' and ':'; each run of other characters becomes a single '_', so
   * x y!z gives x_y_z. A colon after the first kept character becomes '_' unless it follows an
   * underscore, so a:b gives a_b. The final pass replaces each non-overlapping pair of underscores
   * with one.
   */
  public static String sanitizeName(String source) {
    StringBuffer sanitizedBuffer = new StringBuffer();
    // first turns true once any character has been kept. last starts at '.', so a leading invalid
    // character still produces '_'.
    boolean first = false;
    char last = '.';
    char[] chars = source.toCharArray();
    for (int ii = 0; ii < chars.length; ii++) {
      char ch = chars[ii];
      if (Character.isLetterOrDigit(ch) || ch == '-' || ch == '_' || ch == ':') {
        if (ch == ':' && first && last != '_') {
          sanitizedBuffer.append('_');
          last = '_';
        } else {
          first = true;
          last = ch;
          sanitizedBuffer.append(ch);
        }
      } else {
        if (last != '_') {
          sanitizedBuffer.append('_');
          last = '_';
        }
      }
    }
    return replacePattern(sanitizedBuffer.toString(), "__", "_");
  }
  
  /**
   * Returns the separator used to separate the values in a row of CSV data, based on the separator
   * request parameter.
   * 
   * @throws ConfigException on error
   */
  public static String getSeparator(OAuthRequest oauthReq) throws ConfigException {
    // A blank value means comma. The names are matched case-sensitively, so only comma and tab are
    // accepted.
    String separator = getTrimmedParam(oauthReq, SEPARATOR);
    if (isBlank(separator)) {
      separator = "comma";
    }
    if ("comma".equals(separator)) {
      return ",";
    } else if ("tab".equals(separator)) {
      return "\t";
    } else {
      throw ExceptionUtils.build(new ErrorBuilder("Invalid operator " + separator));
    }
  }
  
  /**
   * Only the exact text TRUE, after trimming, gives true. A missing value or a lowercase true
   * gives false.
   */
  public static boolean getBooleanParam(OAuthRequest oauthReq, String paramName) throws ConfigException {
    String paramValue = getTrimmedParam(oauthReq, paramName);
    return "TRUE".equals(paramValue);
  }
  
  public static boolean isRequireHeader(OAuthRequest oauthReq) throws ConfigException {
    return getBooleanParam(oauthReq, REQUIRE_HEADER);
  }

  /**
   * obj must be an Integer, or the cast throws ClassCastException.
   */
  public static int toInteger(Object obj) {
    return ((Integer) obj).intValue();
  }

  public static int parseInteger(String source) throws NumberFormatException {
    return Integer.parseInt(source);
  }
  
  /**
   * Tries a number first, then a date in the default locale's date format, and falls back to the
   * string itself. For a non-null value the result is therefore never null.
   */
  private static Object parseValue(String value){
      try{
          return new Double(Double.parseDouble(value));
      }
      catch(Exception ex){
          try{
              return DateFormat.getDateInstance().parse(value);
          }
          catch(Exception e){
              // do nothing.
          }
      }
      return value;
  }     
  /**
   * Orders null before any other value. Two numbers compare numerically and two dates by time, so
   * 9 against 10 gives a negative result even though, as text, 9 sorts after 10. cache maps each
   * raw string to its parsed value and must not be null; reusing it across a sort parses each
   * distinct string only once.
   */
  public static int compareValues(String a, String b, Hashtable cache){
      int comp = 0;
      if (a == null){
        if (b != null){
            comp = -1;
        }
      }
      else if (b == null){
        comp = 1;
      }
      else{
        Object av = (cache.containsKey(a)) ? cache.get(a) : parseValue(a);
        Object bv = (cache.containsKey(b)) ? cache.get(b) : parseValue(b);
        if (av instanceof Double && bv instanceof Double){
            comp =((Double)av).compareTo((Double)bv);
        }
        else if (av instanceof Date && bv instanceof Date){
            comp = ((Date)av).compareTo((Date)bv);
        }
        else{
            // Mixed kinds, such as a number against a word, fall back to text order of the raw
            // strings.
            comp = a.compareTo(b);
        }
        // Parsed values are stored only after the comparison, so later calls reuse them.
        if (!cache.containsKey(a))
            cache.put(a, av);
        if (!cache.containsKey(b))
            cache.put(b, bv);
      }
      return comp;
   }
    
    /**
     * Encloses a CSV field in double quotes in case it contains the separator, doubling any quote
     * signs, as per the CSV file conventions
     * @param field to escape
     * @return the escaped field
     */
    public static String escapeCsvField(String field) {
        return escapeWith(field, ",");
    }

    public static String escapeWith(String field, final String separator){
        return escapeWithAny(field, new String[] {separator});
    }

    /**
     * Quotes the field for the first separator it contains: it wraps the field in double quotes
     * and doubles inner quotes, so with a comma, a,"b" becomes "a,""b""". A field holding quotes
     * but none of the separators is returned unchanged. An empty string becomes two quote
     * characters.
     */
    public static String escapeWithAny(String field, final String[] separators){
        String escaped = field;
        for (String separator: separators){
            if (!StringUtils.isNullOrEmpty(escaped) && escaped.indexOf(separator) >= 0){                    
                // enclose is never cleared, so the loop stops after the first quoting.
                boolean enclose = true;
                StringBuilder escapedBuilder = new StringBuilder(escaped.length());
                escapedBuilder.append("\"");
                for (int ii = 0; ii < escaped.length(); ii++) {
                    char ch = escaped.charAt(ii);
                    if (ch ==  '\"') {
                        escapedBuilder.append("\"\"");
                    } else {
                        escapedBuilder.append(ch);
                    }
                }
                escapedBuilder.append("\"");            
                escaped = escapedBuilder.toString();
                if (enclose) break;
            } else if ("".equals(escaped)) {
                    escaped = "\"\"";
            }
        }
       return escaped;
    }    
}
