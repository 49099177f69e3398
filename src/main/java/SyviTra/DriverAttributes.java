/*
 * Builds a single table of numbered driver attributes and answers lookups by attribute id.
 * Capability names come from a comma-separated feature list, and several attribute values are
 * bitmasks computed while the table is initialized: each helper starts from a list of names, taken
 * from a driver setting, a built-in default or the capability list, and ORs in one bit for each
 * recognised name. Because the table is filled during construction, the feature list and
 * DriverSettings.current must be ready before the first getInstance call, and later changes do not
 * reach the stored values. The public flag methods build their masks from the capability list on
 * each call and are not stored in the table.
 */
package SyviTra;

import java.util.ArrayList;
import java.util.List;

class DriverAttributes {
  /**
   * Holds the object getInstance hands out; it is created on the first request and reused
   * afterwards, so the table below is built only once.
   */
  private static DriverAttributes instance;
  /**
   * Capability names parsed from the supported-features string. This field must be declared before
   * properties: field initializers run top to bottom, and the properties array calls
   * getUnionFlags, whose hasCapability loop reads this array, so if this field came later it would
   * still be null there and the loop would throw.
   */
  private String[] capabilities = StringUtils.tokenize(DriverConfig.getSupportedFeatures(), true, ",", true);

  /**
   * Pairs a numeric id with a value type tag and a value. Most entries are constants; those whose
   * value comes from a get...Flags method are computed once, here, during construction, so the two
   * entries set from getDefaultFlags both hold 511. getProperty searches in this order, so if an
   * id appeared twice only the first entry could ever be returned.
   */
  private AttributeValue[] properties = {
     new AttributeValue(18, AttributeType.AVT_String, "01.00.0000")
    ,new AttributeValue(116, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(10021, AttributeType.AVT_Long, 0)
    ,new AttributeValue(120, AttributeType.AVT_Long, 0)
    ,new AttributeValue(121, AttributeType.AVT_Long, 0)
    ,new AttributeValue(135, AttributeType.AVT_Long, 0)
    ,new AttributeValue(76, AttributeType.AVT_Long, 0)
    ,new AttributeValue(5, AttributeType.AVT_Long, 0)
    ,new AttributeValue(6, AttributeType.AVT_String, "Vendor Python Driver for Databricks")
    ,new AttributeValue(77, AttributeType.AVT_String, "03.50")
    ,new AttributeValue(7, AttributeType.AVT_String, "26.0.9655")
    ,new AttributeValue(144, AttributeType.AVT_Long, 0)
    ,new AttributeValue(145, AttributeType.AVT_Long, 0)
    ,new AttributeValue(146, AttributeType.AVT_Long, 1)
    ,new AttributeValue(147, AttributeType.AVT_Long, 0)
    ,new AttributeValue(84, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(81, AttributeType.AVT_Long, 15)
    ,new AttributeValue(149, AttributeType.AVT_Long, 0)
    ,new AttributeValue(150, AttributeType.AVT_Long, 0)
    ,new AttributeValue(151, AttributeType.AVT_Long, 0)
    ,new AttributeValue(10022, AttributeType.AVT_Long, 0)
    ,new AttributeValue(1, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(0, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(152, AttributeType.AVT_Long, 1)
    ,new AttributeValue(10, AttributeType.AVT_String, "03.00.0000")
    ,new AttributeValue(153, AttributeType.AVT_Long, 2)
    ,new AttributeValue(154, AttributeType.AVT_Long, 3)
    ,new AttributeValue(11, AttributeType.AVT_String, "N")
    ,new AttributeValue(14, AttributeType.AVT_String, "\\")
    ,new AttributeValue(167, AttributeType.AVT_Long, 0)
    ,new AttributeValue(168, AttributeType.AVT_Long, 0)
    ,new AttributeValue(20, AttributeType.AVT_String, "N")
    ,new AttributeValue(19, AttributeType.AVT_String, "N")
    ,new AttributeValue(82, AttributeType.AVT_Long, 0)
    ,new AttributeValue(10004, AttributeType.AVT_String, "")
    ,new AttributeValue(22, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(23, AttributeType.AVT_Short, (short)2)
    ,new AttributeValue(24, AttributeType.AVT_Short, (short)2)
    ,new AttributeValue(10001, AttributeType.AVT_Long, 0)
    ,new AttributeValue(10002, AttributeType.AVT_String, "N")
    ,new AttributeValue(36, AttributeType.AVT_String, "N")
    ,new AttributeValue(37, AttributeType.AVT_String, "N")
    ,new AttributeValue(111, AttributeType.AVT_String, "N")
    ,new AttributeValue(85, AttributeType.AVT_Short, (short)4)
    ,new AttributeValue(44, AttributeType.AVT_Long, 1)
    ,new AttributeValue(72, AttributeType.AVT_Long, 15)
    ,new AttributeValue(117, AttributeType.AVT_Long, 0)
    ,new AttributeValue(86, AttributeType.AVT_Long, 39403)
    ,new AttributeValue(114, AttributeType.AVT_Short, (short)1)
    ,new AttributeValue(41, AttributeType.AVT_String, ".")
    ,new AttributeValue(87, AttributeType.AVT_Char, "Y")
    ,new AttributeValue(74, AttributeType.AVT_Short, (short)2)
    ,new AttributeValue(127, AttributeType.AVT_Long, 0)
    ,new AttributeValue(128, AttributeType.AVT_Long, 0)
    ,new AttributeValue(129, AttributeType.AVT_Long, 0)
    ,new AttributeValue(130, AttributeType.AVT_Long, 0)
    ,new AttributeValue(131, AttributeType.AVT_Long, 0)
    ,new AttributeValue(132, AttributeType.AVT_Long, 1)
    ,new AttributeValue(133, AttributeType.AVT_Long, 0)
    ,new AttributeValue(170, AttributeType.AVT_Long, 0)
    ,new AttributeValue(136, AttributeType.AVT_Long, 0)
    ,new AttributeValue(137, AttributeType.AVT_Long, 0)
    ,new AttributeValue(138, AttributeType.AVT_Long, 0)
    ,new AttributeValue(139, AttributeType.AVT_Long, 0)
    ,new AttributeValue(140, AttributeType.AVT_Long, 0)
    ,new AttributeValue(141, AttributeType.AVT_Long, 1)
    ,new AttributeValue(142, AttributeType.AVT_Long, 0)
    ,new AttributeValue(143, AttributeType.AVT_Long, 1)
    ,new AttributeValue(27, AttributeType.AVT_Char, "N")
    ,new AttributeValue(28, AttributeType.AVT_Short, (short)4)
    ,new AttributeValue(148, AttributeType.AVT_Long, 0)
    ,new AttributeValue(172, AttributeType.AVT_Long, 7)
    ,new AttributeValue(73, AttributeType.AVT_Char, "N")
    ,new AttributeValue(89, AttributeType.AVT_String, "")
    ,new AttributeValue(113, AttributeType.AVT_Char, "Y")
    ,new AttributeValue(75, AttributeType.AVT_Short, (short)1)
    ,new AttributeValue(118, AttributeType.AVT_Long, 1)
    ,new AttributeValue(119, AttributeType.AVT_Long, 7)
    ,new AttributeValue(90, AttributeType.AVT_Char, "Y")
    ,new AttributeValue(38, AttributeType.AVT_Char, "Y")
    ,new AttributeValue(21, AttributeType.AVT_Char, "Y")
    ,new AttributeValue(93, AttributeType.AVT_Short, (short)4)
    ,new AttributeValue(94, AttributeType.AVT_String, "$")
    ,new AttributeValue(96, AttributeType.AVT_Long, getUnionFlags())
    ,new AttributeValue(112, AttributeType.AVT_Long, 0)
    ,new AttributeValue(108, AttributeType.AVT_Long, 0)
    ,new AttributeValue(97, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(98, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(99, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(100, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(101, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(31, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(10005, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(102, AttributeType.AVT_Long, 0)
    ,new AttributeValue(33, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(104, AttributeType.AVT_Long, 0)
    ,new AttributeValue(103, AttributeType.AVT_String, "N")
    ,new AttributeValue(105, AttributeType.AVT_Long, 0)
    ,new AttributeValue(106, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(107, AttributeType.AVT_Short, (short)0)
    ,new AttributeValue(48, AttributeType.AVT_Long, 2)
    ,new AttributeValue(49, AttributeType.AVT_Long, getNumericFunctionFlags())
    ,new AttributeValue(50, AttributeType.AVT_Long, getStringFunctionFlags())
    ,new AttributeValue(51, AttributeType.AVT_Long, getSystemFunctionFlags())
    ,new AttributeValue(109, AttributeType.AVT_Long, getDefaultFlags())
    ,new AttributeValue(110, AttributeType.AVT_Long, getDefaultFlags())
    ,new AttributeValue(52, AttributeType.AVT_Long, getTimeDateFunctionFlags())
    ,new AttributeValue(78, AttributeType.AVT_Long, 0)
    ,new AttributeValue(9, AttributeType.AVT_Short, (short)1)
    ,new AttributeValue(15, AttributeType.AVT_Short, (short)1)
    ,new AttributeValue(79, AttributeType.AVT_Long, 1)
    ,new AttributeValue(80, AttributeType.AVT_Long, 0)
    ,new AttributeValue(43, AttributeType.AVT_Long, 1)
    ,new AttributeValue(83, AttributeType.AVT_Long, 0)
    ,new AttributeValue(155, AttributeType.AVT_Long, getCurrentDateFlags())
    ,new AttributeValue(156, AttributeType.AVT_Long, 0)
    ,new AttributeValue(157, AttributeType.AVT_Long, 0)
    ,new AttributeValue(158, AttributeType.AVT_Long, 0)
    ,new AttributeValue(159, AttributeType.AVT_Long, getLengthFunctionFlags())
    ,new AttributeValue(160, AttributeType.AVT_Long, getPredicateFlags())
    ,new AttributeValue(161, AttributeType.AVT_Long, 858)
    ,new AttributeValue(162, AttributeType.AVT_Long, 0)
    ,new AttributeValue(163, AttributeType.AVT_Long, 0)
    ,new AttributeValue(164, AttributeType.AVT_Long, getConvertFunctionFlags())
    ,new AttributeValue(165, AttributeType.AVT_Long, getCaseFunctionFlags())
    ,new AttributeValue(1750, AttributeType.AVT_Long, 0)
  };

  /**
   * Creates the instance on the first call and returns that same object afterwards, so the table,
   * including its setting-driven masks, reflects the settings as they stood at that first call.
   */
  public static DriverAttributes getInstance() {
    if (instance == null) {
      instance = new DriverAttributes();
    }
    return instance;
  }

  /**
   * Private so that getInstance is the only way to obtain an object; all the real work happens in
   * the field initializers.
   */
  private DriverAttributes() {    
  }

  /**
   * Linear search by id that returns the first matching entry, or null when the id is not in the
   * table, so callers must handle null for unknown ids.
   */
  public AttributeValue getProperty(int cprop) {
    for (int i = 0; i < properties.length; i++) {
      AttributeValue prop = properties[i];
      if (prop.id == cprop) {
        return prop;
      }
    }
    return null;
  }

  /**
   * Without the "aggs" capability the name list stays empty and the mask starts at 0. With "aggs",
   * all six names match, giving 1|2|4|8|16|32 = 63. "aggsfull" then ORs in every bit up to 64, so
   * it yields 127 whether or not "aggs" is present.
   */
  public int getAggregateFlags() {
    String[] aggregates = new String[0];
    if (hasCapability("aggs")) {
      aggregates = new String[]{"AVG", "COUNT", "MAX", "MIN", "SUM", "DISTINCT"};
    }

    int flags = 0;
    if(containsInArray(aggregates, "AVG")) flags |= 1;
    if(containsInArray(aggregates, "COUNT")) flags |= 2;
    if(containsInArray(aggregates, "MAX")) flags |= 4;
    if(containsInArray(aggregates, "MIN")) flags |= 8;
    if(containsInArray(aggregates, "SUM")) flags |= 16;
    if(containsInArray(aggregates, "DISTINCT")) flags |= 32;

    if (hasCapability("aggsfull")) {
      flags |= 1|2|4|8|16|32|64;
    }
    return flags;
  }

  /**
   * Builds a list of relation names only when "groupby" is present: "groupbynorelation" picks
   * NO_RELATION instead of EQUALS_SELECT, and "groupbycollate" adds COLLATE. For example,
   * "groupby" plus "groupbycollate" gives EQUALS_SELECT and COLLATE, so 1|4 = 5, and with
   * "groupbynorelation" as well it is 3|4 = 7. Without "groupby" the result is 0 whatever the
   * other two say.
   */
  public int getGroupByFlags() {
    List list = new ArrayList();
    if (hasCapability("groupby")) {
      if (hasCapability("groupbynorelation")) {
        list.add("NO_RELATION");
      }
      else {
        list.add("EQUALS_SELECT");
      }
      if (hasCapability("groupbycollate")) {
        list.add("COLLATE");
      }
    }

    int flags = 0;
    // Matching is exact apart from case, so the "COLLATE" entry added above sets bit 4.
    if (containsInList(list, "COLLATE")) flags |= 4;
    if (containsInList(list, "CONTAINS_SELECT")) flags |= 2;
    if (containsInList(list, "EQUALS_SELECT")) flags |= 1;
    // NO_RELATION sets both low bits at once, so on its own it yields 3 rather than a bit of its
    // own.
    if (containsInList(list, "NO_RELATION")) flags |= 2|1;
    return flags;
  }

  /**
   * The two branches are exclusive and checked in order, so when "joins" is present "joinsfull" is
   * ignored. "joins" yields LEFT, RIGHT, FULL and INNER, 1|2|4|32 = 39; "joinsfull" alone adds
   * NOT_ORDERED and ALL_COMPARISON_OPS, 39|16|64 = 119; neither capability gives 0.
   */
  public int getJoinFlags() {
    String[] joins = new String[0];
    if (hasCapability("joins")) {
      joins = new String[]{"LEFT", "RIGHT", "FULL", "INNER"};
    } else if (hasCapability("joinsfull")) {
      joins = new String[]{"LEFT", "RIGHT", "FULL", "INNER", "NOT_ORDERED", "ALL_COMPARISON_OPS"};
    }

    int flags = 0;
    if(containsInArray(joins, "LEFT")) flags |= 1;
    if(containsInArray(joins, "RIGHT")) flags |= 2;
    if(containsInArray(joins, "FULL")) flags |= 4;
    if(containsInArray(joins, "INNER")) flags |= 32;
    if(containsInArray(joins, "NESTED")) flags |= 8;
    if(containsInArray(joins, "NOT_ORDERED")) flags |= 16;
    if(containsInArray(joins, "ALL_COMPARISON_OPS")) flags |= 64;
    return flags;
  }

  /**
   * Same ordering as getJoinFlags: "subqueries" takes precedence over "subqueriesfull".
   * "subqueries" yields COMPARISON, EXISTS and IN, 1|2|4 = 7; "subqueriesfull" alone also adds
   * CORRELATED_SUBQUERIES and QUANTIFIED, giving 7|16|8 = 31.
   */
  public int getSubqueryFlags() {
    String[] subqueries = new String[0];
    if (hasCapability("subqueries")) {
      subqueries = new String[]{"COMPARISON", "EXISTS", "IN"};
    } else if (hasCapability("subqueriesfull")) {
      subqueries = new String[]{"COMPARISON", "EXISTS", "IN", "CORRELATED_SUBQUERIES", "QUANTIFIED"};
    }

    int flags = 0;
    if(containsInArray(subqueries, "CORRELATED_SUBQUERIES")) flags |= 16;
    if(containsInArray(subqueries, "COMPARISON")) flags |= 1;
    if(containsInArray(subqueries, "EXISTS")) flags |= 2;
    if(containsInArray(subqueries, "IN")) flags |= 4;
    if(containsInArray(subqueries, "QUANTIFIED")) flags |= 8;
    return flags;
  }

  /**
   * "unionall" counts only when "union" is also present, so the result is 0, 1 or 3, and
   * "unionall" by itself gives 0. It is called from the properties initializer, which is why
   * capabilities must already be set.
   */
  private int getUnionFlags() {
    int flags = 0;
    if (hasCapability("union")) {
      flags |= 1;
      if (hasCapability("unionall")) {
        flags |= 2;
      }
    }
    return flags;
  }

  /**
   * A non-empty StringFunctions setting replaces the default list entirely rather than adding to
   * it; null or empty falls back to the defaults. Each name is compared whole and without regard
   * to case, so "ucase" sets 4096 but "UCASE2" sets nothing, and names not checked below are
   * ignored.
   */
  private int getStringFunctionFlags() {
    String[] stringFunctions;
    String sstringFunctions = DriverSettings.current.get(SettingName.StringFunctions);
    if (!StringUtils.isNullOrEmpty(sstringFunctions)) {
      stringFunctions = StringUtils.split(sstringFunctions, ",");
    }else {
      // The default list yields 1+4+8+32+64+256+512+1024+2048+4096+8192+16384+131072+262144 =
      // 425837; INSERT, LENGTH, REPEAT, DIFFERENCE, LOCATE_2, the *_LENGTH names and POSITION are
      // not in it.
      stringFunctions = new String[]{"CONCAT", "LEFT", "LTRIM", "LOCATE", "LCASE", "REPLACE", "RIGHT", "RTRIM", "SUBSTRING", "UCASE", "ASCII", "CHAR", "SOUNDEX", "SPACE"};
    }

    // For example, a setting of "LCASE,UCASE" gives 64|4096 = 4160.
    int flags = 0;
    if(containsInArray(stringFunctions, "CONCAT")) flags |= 1;
    if(containsInArray(stringFunctions, "INSERT")) flags |= 2;
    if(containsInArray(stringFunctions, "LEFT")) flags |= 4;
    if(containsInArray(stringFunctions, "LTRIM")) flags |= 8;
    if(containsInArray(stringFunctions, "LENGTH")) flags |= 16;
    if(containsInArray(stringFunctions, "LOCATE")) flags |= 32;
    if(containsInArray(stringFunctions, "LCASE")) flags |= 64;
    if(containsInArray(stringFunctions, "REPEAT")) flags |= 128;
    if(containsInArray(stringFunctions, "REPLACE")) flags |= 256;
    if(containsInArray(stringFunctions, "RIGHT")) flags |= 512;
    if(containsInArray(stringFunctions, "RTRIM")) flags |= 1024;
    if(containsInArray(stringFunctions, "SUBSTRING")) flags |= 2048;
    if(containsInArray(stringFunctions, "UCASE")) flags |= 4096;
    if(containsInArray(stringFunctions, "ASCII")) flags |= 8192;
    if(containsInArray(stringFunctions, "CHAR")) flags |= 16384;
    if(containsInArray(stringFunctions, "DIFFERENCE")) flags |= 32768;
    if(containsInArray(stringFunctions, "LOCATE_2")) flags |= 65536;
    if(containsInArray(stringFunctions, "SOUNDEX")) flags |= 131072;
    if(containsInArray(stringFunctions, "SPACE")) flags |= 262144;
    if(containsInArray(stringFunctions, "BIT_LENGTH")) flags |= 524288;
    if(containsInArray(stringFunctions, "CHAR_LENGTH")) flags |= 1048576;
    if(containsInArray(stringFunctions, "CHARACTER_LENGTH")) flags |= 2097152;
    if(containsInArray(stringFunctions, "OCTET_LENGTH")) flags |= 4194304;
    if(containsInArray(stringFunctions, "POSITION")) flags |= 8388608;
    return flags;
  }

  /**
   * Unlike the other function masks there is no default: a null or empty SystemFunctions setting
   * leaves the array empty and the result 0. For example, "USERNAME,IFNULL" gives 1|4 = 5.
   */
  private int getSystemFunctionFlags() {
    String[] systemFunctions = new String[0];
    String ssystemFunctions = DriverSettings.current.get(SettingName.SystemFunctions);
    if (!StringUtils.isNullOrEmpty(ssystemFunctions)) {
      systemFunctions = StringUtils.split(ssystemFunctions, ",");
    }

    int flags = 0;
    if (containsInArray(systemFunctions, "USERNAME")) flags |= 1;
    if (containsInArray(systemFunctions, "DATABASE")) flags |= 2;
    if (containsInArray(systemFunctions, "IFNULL")) flags |= 4;
    return flags;
  }

  /**
   * A non-empty NumericFunctions setting replaces the defaults. The default list covers every name
   * checked below except TRUNCATE, so it sets bits 1 through 4194304, that is 2^23 - 1 = 8388607.
   * Matching is by whole name, so "LOG" and "LOG10" set separate bits and neither implies the
   * other.
   */
  private int getNumericFunctionFlags() {
    String[] numericFunctions;
    String snumericFunctions = DriverSettings.current.get(SettingName.NumericFunctions);
    if (!StringUtils.isNullOrEmpty(snumericFunctions)) {
      numericFunctions = StringUtils.split(snumericFunctions, ",");
    }else {
      numericFunctions = new String[]{"ABS", "ACOS", "ASIN", "ATAN", "ATAN2", "CEILING", "COS", "COT", "EXP", "FLOOR", "LOG", "MOD", "SIGN", "SIN", "SQRT", "TAN", "PI", "RAND", "DEGREES",
          "LOG10", "POWER", "RADIANS", "ROUND"};
    }

    int flags = 0;
    if (containsInArray(numericFunctions, "ABS")) flags |= 1;
    if (containsInArray(numericFunctions, "ACOS")) flags |= 2;
    if (containsInArray(numericFunctions, "ASIN")) flags |= 4;
    if (containsInArray(numericFunctions, "ATAN")) flags |= 8;
    if (containsInArray(numericFunctions, "ATAN2")) flags |= 16;
    if (containsInArray(numericFunctions, "CEILING")) flags |= 32;
    if (containsInArray(numericFunctions, "COS")) flags |= 64;
    if (containsInArray(numericFunctions, "COT")) flags |= 128;
    if (containsInArray(numericFunctions, "EXP")) flags |= 256;
    if (containsInArray(numericFunctions, "FLOOR")) flags |= 512;
    if (containsInArray(numericFunctions, "LOG")) flags |= 1024;
    if (containsInArray(numericFunctions, "MOD")) flags |= 2048;
    if (containsInArray(numericFunctions, "SIGN")) flags |= 4096;
    if (containsInArray(numericFunctions, "SIN")) flags |= 8192;
    if (containsInArray(numericFunctions, "SQRT")) flags |= 16384;
    if (containsInArray(numericFunctions, "TAN")) flags |= 32768;
    if (containsInArray(numericFunctions, "PI")) flags |= 65536;
    if (containsInArray(numericFunctions, "RAND")) flags |= 131072;
    if (containsInArray(numericFunctions, "DEGREES")) flags |= 262144;
    if (containsInArray(numericFunctions, "LOG10")) flags |= 524288;
    if (containsInArray(numericFunctions, "POWER")) flags |= 1048576;
    if (containsInArray(numericFunctions, "RADIANS")) flags |= 2097152;
    if (containsInArray(numericFunctions, "ROUND")) flags |= 4194304;
    if (containsInArray(numericFunctions, "TRUNCATE")) flags |= 8388608;

    return flags;
  }

  /**
   * A non-empty TimeDateFunctions setting replaces the defaults. The default list sets
   * 4+8+16+32+64+128+256+1024+2048+4096+8192+16384 = 32252; NOW, CURDATE, CURTIME, DAYNAME,
   * MONTHNAME, the CURRENT_* names and EXTRACT count only if the setting lists them.
   */
  private int getTimeDateFunctionFlags() {
    int flags = 0;
    String stimeDateFunctions = DriverSettings.current.get(SettingName.TimeDateFunctions);
    String[] timeDateFunctions;
    if (!StringUtils.isNullOrEmpty(stimeDateFunctions)) {
      timeDateFunctions = StringUtils.split(stimeDateFunctions, ",");
    } else {
      timeDateFunctions = new String[]{"DAYOFMONTH", "DAYOFWEEK", "DAYOFYEAR", "MONTH", "QUARTER", "WEEK", "YEAR", "HOUR", "MINUTE", "SECOND", "TIMESTAMPADD", "TIMESTAMPDIFF"};
    }

    if (containsInArray(timeDateFunctions, "NOW")) flags |= 1;
    if (containsInArray(timeDateFunctions, "CURDATE")) flags |= 2;
    if (containsInArray(timeDateFunctions, "DAYOFMONTH")) flags |= 4;
    if (containsInArray(timeDateFunctions, "DAYOFWEEK")) flags |= 8;
    if (containsInArray(timeDateFunctions, "DAYOFYEAR")) flags |= 16;
    if (containsInArray(timeDateFunctions, "MONTH")) flags |= 32;
    if (containsInArray(timeDateFunctions, "QUARTER")) flags |= 64;
    if (containsInArray(timeDateFunctions, "WEEK")) flags |= 128;
    if (containsInArray(timeDateFunctions, "YEAR")) flags |= 256;
    if (containsInArray(timeDateFunctions, "CURTIME")) flags |= 512;
    if (containsInArray(timeDateFunctions, "HOUR")) flags |= 1024;
    if (containsInArray(timeDateFunctions, "MINUTE")) flags |= 2048;
    if (containsInArray(timeDateFunctions, "SECOND")) flags |= 4096;
    if (containsInArray(timeDateFunctions, "TIMESTAMPADD")) flags |= 8192;
    if (containsInArray(timeDateFunctions, "TIMESTAMPDIFF")) flags |= 16384;
    if (containsInArray(timeDateFunctions, "DAYNAME")) flags |= 32768;
    if (containsInArray(timeDateFunctions, "MONTHNAME")) flags |= 65536;
    if (containsInArray(timeDateFunctions, "CURRENT_DATE")) flags |= 131072;
    if (containsInArray(timeDateFunctions, "CURRENT_TIME")) flags |= 262144;
    if (containsInArray(timeDateFunctions, "CURRENT_TIMESTAMP")) flags |= 524288;
    if (containsInArray(timeDateFunctions, "EXTRACT")) flags |= 1048576;

    return flags;
  }

  /**
   * Built from the operator list in the driver configuration rather than from the settings, and a
   * null list gives 0. Unlike the other helpers it compares with String.equals, so case and
   * spacing must match exactly; for example "is null" sets nothing. Several operators share one
   * bit: any of >, <, >= or <= sets 2048, and a positive and negated form such as IN and NOT IN
   * set the same bit. For example, {"=", "<", "LIKE"} gives 4096|2048|512 = 6656.
   */
  private int getPredicateFlags() {
    int flags = 0;
    String[] predicates = DriverConfig.getSupportedOperators();
    for (int i = 0; predicates != null && i < predicates.length; i++) {
      String operator = predicates[i];
      if (operator.equals(">")||operator.equals("<")||operator.equals(">=")||operator.equals("<=")) flags |= 2048;
      if (operator.equals("<>")||operator.equals("!=")||operator.equals("=")) flags |= 4096;
      if (operator.equals("EXISTS")||operator.equals("NOT EXISTS")) flags |= 1;
      if (operator.equals("IN")||operator.equals("NOT IN")) flags |= 1024;
      if (operator.equals("IS NOT NULL")) flags |= 2;
      if (operator.equals("IS NULL")) flags |= 4;
      if (operator.equals("LIKE")||operator.equals("NOT LIKE")) flags |= 512;
      if (operator.equals("ANY")||operator.equals("ALL")) flags |= 8192;
    }
    return flags;
  }

  /**
   * The name list is fixed rather than read from settings, so the result is always 1|2 = 3.
   */
  private int getCaseFunctionFlags() { // CASE, CAST, COALESCE, NULLIF
    int flags = 0;

    String[] caseFunctions = new String[]{"CASE", "CAST"};

    if (containsInArray(caseFunctions, "CASE")) flags |= 1;
    if (containsInArray(caseFunctions, "CAST")) flags |= 2;
    if (containsInArray(caseFunctions, "COALESCE")) flags |= 4;
    if (containsInArray(caseFunctions, "NULLIF")) flags |= 8;

    return flags;
  }

  /**
   * The list holds only LOWER and UPPER, so the result is always 2|4 = 6; TRIM and TRIM_BOTH would
   * map to the same bit 32.
   */
  private int getConvertFunctionFlags() {
    String[] convertFunctions = new String[]{"LOWER", "UPPER"};
    int flags = 0;

    if (containsInArray(convertFunctions, "CONVERT")) flags |= 1;
    if (containsInArray(convertFunctions, "LOWER")) flags |= 2;
    if (containsInArray(convertFunctions, "UPPER")) flags |= 4;
    if (containsInArray(convertFunctions, "SUBSTRING")) flags |= 8;
    if (containsInArray(convertFunctions, "TRANSLATE")) flags |= 16;
    if (containsInArray(convertFunctions, "TRIM")) flags |= 32;
    if (containsInArray(convertFunctions, "TRIM_BOTH")) flags |= 32;
    if (containsInArray(convertFunctions, "TRIM_LEADING")) flags |= 64;
    if (containsInArray(convertFunctions, "TRIM_TRAILING")) flags |= 128;

    return flags;
  }

  /**
   * The list is fixed, so the result is always 1|4 = 5.
   */
  private int getCurrentDateFlags() { // CURRENT_DATE, CURRENT_TIME, CURRENT_TIMESTAMP
    String[] currentDateFunctions = new String[]{"CURRENT_DATE", "CURRENT_TIMESTAMP"};

    int flags = 0;
    if(containsInArray(currentDateFunctions, "CURRENT_DATE")) flags |= 1;
    if(containsInArray(currentDateFunctions, "CURRENT_TIME")) flags |= 2;
    if(containsInArray(currentDateFunctions, "CURRENT_TIMESTAMP")) flags |= 4;
    return flags;
  }

  /**
   * The list is fixed, so the result is always 2|16 = 18.
   */
  private int getLengthFunctionFlags() {
    int flags = 0;

    String[] lengthFunctions = new String[]{"CHAR_LENGTH", "OCTET_LENGTH"};
    if(containsInArray(lengthFunctions, "BIT_LENGTH")) flags |= 1;
    if(containsInArray(lengthFunctions, "CHAR_LENGTH")) flags |= 2;
    if(containsInArray(lengthFunctions, "CHARACTER_LENGTH")) flags |= 4;
    if(containsInArray(lengthFunctions, "EXTRACT")) flags |= 8;
    if(containsInArray(lengthFunctions, "OCTET_LENGTH")) flags |= 16;
    if(containsInArray(lengthFunctions, "POSITION")) flags |= 32;

    return flags;
  }

  /**
   * Sets each of the nine lowest bits and returns 511; it takes no input.
   */
  private int getDefaultFlags() {
    int flags = 0;
    flags |= 1;
    flags |= 2;
    flags |= 4;
    flags |= 8;
    flags |= 16;
    flags |= 32;
    flags |= 64;
    flags |= 128;
    flags |= 256;
    return flags;
  }

  /**
   * Reports "Y" or "N" depending on the "limit" capability, which is matched without regard to
   * case.
   */
  public String getLimitSupport() {
    return hasCapability("limit") ? "Y" : "N";
  }

  /**
   * Case-insensitive search by whole string that returns true on the first match and false for an
   * empty list; only getGroupByFlags uses it.
   */
  private boolean containsInList(List<String> list,String sstring) {
    for (int i = 0; i < list.size(); i++) {
      if (StringUtils.equalsIgnoreCase(list.get(i), sstring)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Case-insensitive search by whole string over an array. An empty array, which several helpers
   * start with, returns false for every name, so their masks stay 0.
   */
  private boolean containsInArray(String[] list,String sstring) {
    for (String item : list) {
      if (StringUtils.equalsIgnoreCase(item, sstring)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks against the capability names parsed at construction, ignoring case. Every
   * capability-driven mask above depends on it, and an absent or differently spelled name simply
   * reads as unsupported.
   */
  public boolean hasCapability(String capability) {
    for (int i = 0; i < capabilities.length; i++) {
      if (StringUtils.equalsIgnoreCase(capabilities[i], capability)) {
        return true;
      }
    }
    return false;
  }
}
