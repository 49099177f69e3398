/*
 * Maps server data type codes to ODBC type codes and derives a column's length, precision, scale,
 * octet and buffer sizes from static tables. Type codes pass through checkPrecisionAndScale's pair
 * tables, then adjustTypeForLimits applies version and connection options. resolveLengthRule reads
 * LENGTH_RULES, where each entry is a fixed number, a dynamic marker that takes the caller's value
 * or falls back to an encoded default, or ERROR_CODE handed to defaultLengthFor.
 * populateColumnMetadata chains these steps in a fixed order and writes results into ValueHolder
 * outputs, while getTypeInfoRows and buildTypeInfoRows produce TypeInfoRow records from
 * TYPE_INFO_ROWS or from server-supplied ServerDataType entries. The tables are static and are
 * only read after class initialization.
 */
package SyviTra;

import java.sql.Types;

@SuppressWarnings("nls")
class OdbcTypeMapper extends DataTypeInfo
{

    /**
     * Index into TYPE_MAP_TABLES that selects TYPE_MAP_FORWARD read from column 0 to column 1;
     * populateColumnMetadata, getColumnSize and the default precision and scale lookups pass it to
     * checkPrecisionAndScale.
     */
    protected static final int ARG_INDEX_TYPE = 0;
    protected static final int ARG_INDEX_PRECISION = 1;
    protected static final int ARG_INDEX_SCALE = 2;
    protected static final int ARG_INDEX_RADIX = 3;

    protected static final int ROW_KIND_NONE = 0;
    protected static final int ROW_KIND_BASIC = 1;
    protected static final int ROW_KIND_FIXED = 2;
    protected static final int ROW_KIND_VARIABLE = 3;
    protected static final int ROW_KIND_COMPOUND = 4;
    protected static final int ROW_KIND_SPECIAL = 5;

    /**
     * Width of a length rule row.
     */
    private static final int COL_ORDINAL = 6;

    /**
     * Column numbering for type info.
     */
    protected static final int COL_TYPE_NAME = 0;
    protected static final int COL_TYPE_CODE = 1;
    protected static final int COL_PRECISION_2 = 2;
    protected static final int COL_LENGTH_2 = 3;
    protected static final int COL_PREFIX = 4;
    protected static final int COL_SUFFIX = 5;
    protected static final int COL_PARAMS = 6;
    protected static final int COL_NULLABLE = 7;
    protected static final int COL_CASE_SENSITIVE = 8;
    protected static final int COL_SEARCHABLE = 9;
    protected static final int COL_UNSIGNED = 10;
    protected static final int COL_FIXED_SCALE = 11;
    protected static final int COL_AUTO_INCREMENT = 12;
    protected static final int COL_LOCAL_NAME = 13;
    protected static final int COL_MIN_SCALE = 14;
    protected static final int COL_MAX_SCALE = 15;
    protected static final int COL_SQL_DATA_TYPE = 16;
    protected static final int COL_SQL_DATETIME_SUB = 17;
    protected static final int COL_NUM_PREC_RADIX = 18;

    /**
     * Delta to next row.
     */
    private static final int ROW_WIDTH = COL_NUM_PREC_RADIX + 1;

    /**
     * Special values.
     */
    protected static final Object NULL_VALUE = null;

    /**
     * Largest size advertised in TYPE_INFO_ROWS: the text and long varbinary rows use it, and
     * ntext uses half of it, 1073741823.
     */
    private static final int MAX_INT_VALUE = Integer.MAX_VALUE;

    protected static final int NO_VALUE = -1;

    /**
     * Marks a LENGTH_RULES entry whose value resolveLengthRule takes from defaultLengthFor; at -2
     * it lies above DYNAMIC_BASE, so isDynamicLength never reads it as a dynamic entry.
     */
    private static final int ERROR_CODE = -2;

    /**
     * Dynamic entries store a default n as DYNAMIC_BASE - n, so any value at or below -100 counts
     * as dynamic; toDynamicLength(2000) is -2100 and toDynamicLength(0) is -100.
     */
    private static final int DYNAMIC_BASE = -100;

    /**
     * Encoded default in the numeric and decimal rules, and the value at positions 2 and 14 of
     * their TYPE_INFO_ROWS rows.
     */
    private static final int MAX_DECIMAL_DIGITS = 28;
    /**
     * Encoded default for the char and national char rules, and the size advertised by the char,
     * varchar, nchar and nvarchar rows.
     */
    private static final int MAX_CHAR_LENGTH = 2000;

    /**
     * Encoded default in the third column of the numeric and decimal rules.
     */
    private static final int DOUBLE_PRECISION_DIGITS = 6;

    private static final int MAX_BINARY_LENGTH = 2000;

    /**
     * Pairs of type codes in column 0 and column 1, scanned two entries at a time by
     * checkPrecisionAndScale. The first matching pair wins, so order matters: 12 appears six times
     * in column 0 and always maps to 12 through the first pair, while lookups from column 1 to
     * column 0 turn 1, -1 and -9 all into 12. Codes absent from the searched column fall back to
     * the caller's default.
     */
    private static final int[] TYPE_MAP_FORWARD = {
        12, 12,
        12, 1,
        12, -1,
        12, -9,
        12, -8,
        12, -10,
        1, 1,
        16, -7,
        -6, -6,
        5, 5,
        4, 4,
        -5, -5,
        6, 7,
        8, 8,
        8, 6,
        2, 2,
        3, 3,
        -2, -3,
        2004, -3,
        -3, -3,
        -4, -4,
        -2, -2,
        92, 92,
        92, 10,
        92, 16385,
        91, 91,
        91, 9,
        93, 93,
        93, 11,
        66647, -11,
        -7, -7,
        -1, -1,
        1, 1,
        -99, 12,
        2000, 12
    };

    /**
     * Second pair table, reached through TYPE_MAP_TABLES indices 2 and 3 with the same first-match
     * rule. Reading column 1 to column 0, -8 yields -9 from the first pair that holds it; reading
     * column 0 to column 1, -6 yields -6.
     */
    private static final int[] TYPE_MAP_REVERSE = {
        12, 1,
        1, 1,
        -1, 1,
        -9, -8,
        -8, -8,
        -10, -8,
        -7, -7,
        -6, -6,
        -6, -26,
        -6, -28,
        5, 5,
        5, -15,
        5, -17,
        4, 4,
        4, -16,
        4, -18,
        -5, -25,
        -5, -27,
        7, 7,
        8, 8,
        6, 8,
        2, 2,
        3, 2,
        -3, -2,
        -2, -2,
        -3, -2,
        -4, -2,
        10, 10,
        92, 92,
        16385, 16385,
        9, 9,
        91, 91,
        11, 11,
        93, 93,
        -11, -11
    };

    /**
     * Rows of COL_ORDINAL (6) ints: an ODBC type code, then one column per LengthRole, addressed
     * by role.getIndex(). Each entry is a fixed value returned as is, a toDynamicLength(n) marker
     * that makes resolveLengthRule use the caller's length, precision or scale and fall back to n
     * when that is -1, or ERROR_CODE, which defers to defaultLengthFor. Only the first row for a
     * type is ever read.
     */
    private static final int[] LENGTH_RULES = {
        -8, toDynamicLength(MAX_CHAR_LENGTH), toDynamicLength(0), toDynamicLength(0), toDynamicLength(MAX_CHAR_LENGTH), ERROR_CODE,
        -9, toDynamicLength(MAX_CHAR_LENGTH), toDynamicLength(0), toDynamicLength(0), toDynamicLength(MAX_CHAR_LENGTH), ERROR_CODE,
        -10, toDynamicLength(MAX_CHAR_LENGTH), toDynamicLength(0), toDynamicLength(0), toDynamicLength(MAX_CHAR_LENGTH), ERROR_CODE,
        1, toDynamicLength(MAX_CHAR_LENGTH), toDynamicLength(0), toDynamicLength(0), toDynamicLength(MAX_CHAR_LENGTH), toDynamicLength(MAX_CHAR_LENGTH),
        12, toDynamicLength(MAX_CHAR_LENGTH), toDynamicLength(0), toDynamicLength(0), toDynamicLength(MAX_CHAR_LENGTH), toDynamicLength(MAX_CHAR_LENGTH),
        -1, toDynamicLength(MAX_CHAR_LENGTH), toDynamicLength(0), toDynamicLength(0), toDynamicLength(MAX_CHAR_LENGTH), toDynamicLength(MAX_CHAR_LENGTH),
        -7, 1, toDynamicLength(1), toDynamicLength(0), 1, 1,
        -6, 3, toDynamicLength(3), toDynamicLength(0), 3, 1,
        5, 5, toDynamicLength(5), toDynamicLength(0), 6, 2,
        4, 10, toDynamicLength(10), toDynamicLength(0), 11, 4,
        -5, 19, toDynamicLength(19), toDynamicLength(0), 20, 8,
        7, 7, toDynamicLength(24), toDynamicLength(0), 14, 4,
        6, 15, toDynamicLength(53), toDynamicLength(0), 24, 8,
        8, 15, toDynamicLength(53), toDynamicLength(0), 24, 8,
        2, toDynamicLength(MAX_DECIMAL_DIGITS), toDynamicLength(MAX_DECIMAL_DIGITS), toDynamicLength(DOUBLE_PRECISION_DIGITS), ERROR_CODE, ERROR_CODE,
        3, toDynamicLength(MAX_DECIMAL_DIGITS), toDynamicLength(MAX_DECIMAL_DIGITS), toDynamicLength(DOUBLE_PRECISION_DIGITS), ERROR_CODE, ERROR_CODE,
        -2, toDynamicLength(MAX_BINARY_LENGTH), toDynamicLength(0), toDynamicLength(0), ERROR_CODE, toDynamicLength(MAX_BINARY_LENGTH),
        -3, toDynamicLength(MAX_BINARY_LENGTH), toDynamicLength(0), toDynamicLength(0), ERROR_CODE, toDynamicLength(MAX_BINARY_LENGTH),
        -4, toDynamicLength(MAX_BINARY_LENGTH), toDynamicLength(0), toDynamicLength(0), ERROR_CODE, toDynamicLength(MAX_BINARY_LENGTH),
        10, 16, toDynamicLength(7), toDynamicLength(7), 16, 6,
        92, 16, toDynamicLength(7), toDynamicLength(7), 16, 6,
        16385, 16, toDynamicLength(7), toDynamicLength(7), 16, 10,
        9, 10, toDynamicLength(0), toDynamicLength(0), 10, 6,
        91, 10, toDynamicLength(0), toDynamicLength(0), 10, 6,
        11, 27, toDynamicLength(7), toDynamicLength(7), 27, 16,
        93, 27, toDynamicLength(7), toDynamicLength(7), 27, 16,
        -11, 36, toDynamicLength(36), toDynamicLength(0), 36, 16
    };

    /**
     * 27 rows of ROW_WIDTH (19) entries, each beginning with the Short type code that
     * getTypeInfoRows compares against; TypeInfoRow.setValues reads one row from its start offset.
     * Every row must hold exactly 19 values, or all later rows shift and the Short cast in
     * getTypeInfoRows meets a String and throws ClassCastException.
     */
    private static final Object[] TYPE_INFO_ROWS = {
        /* char */
        (short)1, "char", MAX_CHAR_LENGTH, "'", "'", "length",
        (short)1, (short)0, (short)3, NULL_VALUE, (short)0, NULL_VALUE,
        "char", NULL_VALUE, NULL_VALUE, (short)1, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* varchar */
        (short)12, "varchar", MAX_CHAR_LENGTH, "'", "'", "length",
        (short)1, (short)0, (short)3, NULL_VALUE, (short)0, NULL_VALUE,
        "varchar", NULL_VALUE, NULL_VALUE, (short)12, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* text */
        (short)-1, "text", MAX_INT_VALUE, "'", "'", NULL_VALUE,
        (short)1, (short)0, (short)1, NULL_VALUE, (short)0, NULL_VALUE,
        "text", NULL_VALUE, NULL_VALUE, (short)-1, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* nchar */
        (short)-8, "nchar", MAX_CHAR_LENGTH, "'", "'", "length",
        (short)1, (short)0, (short)3, NULL_VALUE, (short)0, NULL_VALUE,
        "nchar", NULL_VALUE, NULL_VALUE, (short)-8, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* nvarchar */
        (short)-9, "nvarchar", MAX_CHAR_LENGTH, "'", "'", "length",
        (short)1, (short)0, (short)3, NULL_VALUE, (short)0, NULL_VALUE,
        "nvarchar", NULL_VALUE, NULL_VALUE, (short)-9, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* ntext */
        (short)-10, "ntext", MAX_INT_VALUE / 2, "'", "'", NULL_VALUE,
        (short)1, (short)0, (short)1, NULL_VALUE, (short)0, NULL_VALUE,
        "ntext", NULL_VALUE, NULL_VALUE, (short)-10, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* bit */
        (short)-7, "bit", 1, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        (short)1, (short)0, (short)2, NULL_VALUE, (short)0, NULL_VALUE,
        "bit", (short)0, (short)0, (short)-7, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* tinyint */
        (short)-6, "tinyint", 3, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        (short)1, (short)0, (short)2, (short)0, (short)0, (short)0,
        "tinyint", (short)0, (short)0, (short)-6, NULL_VALUE, (short)10, NULL_VALUE,
        /* smallint */
        (short)5, "smallint", 5, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        (short)1, (short)0, (short)2, (short)0, (short)0, (short)0,
        "smallint", (short)0, (short)0, (short)5, NULL_VALUE, (short)10, NULL_VALUE,
        /* int */
        (short)4, "int", 10, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        (short)1, (short)0, (short)2, (short)0, (short)0, (short)0,
        "int", (short)0, (short)0, (short)4, NULL_VALUE, (short)10, NULL_VALUE,
        /* bigint */
        (short)-5, "bigint", 19, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        (short)1, (short)0, (short)2, (short)0, (short)0, (short)0,
        "bigint", (short)0, (short)0, (short)-5, NULL_VALUE, (short)10, NULL_VALUE,
        /* real */
        (short)7, "real", 7, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        (short)1, (short)0, (short)2, (short)0, (short)0, (short)0,
        "real", (short)0, (short)0, (short)7, NULL_VALUE, (short)2, NULL_VALUE,
        /* float */
        (short)6, "float", 15, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        (short)1, (short)0, (short)2, (short)0, (short)0, (short)0,
        "float", (short)0, (short)0, (short)6, NULL_VALUE, (short)2, NULL_VALUE,
        /* double */
        (short)8, "double", 15, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        (short)1, (short)0, (short)2, (short)0, (short)0, (short)0,
        "double", (short)0, (short)0, (short)8, NULL_VALUE, (short)2, NULL_VALUE,
        /* decimal */
        (short)3, "decimal", MAX_DECIMAL_DIGITS, NULL_VALUE, NULL_VALUE, "precision,scale",
        (short)1, (short)0, (short)2, (short)0, (short)1, (short)0,
        "decimal", (short)0, (short)MAX_DECIMAL_DIGITS, (short)3, NULL_VALUE, (short)10, NULL_VALUE,
        /* numeric */
        (short)2, "numeric", MAX_DECIMAL_DIGITS, NULL_VALUE, NULL_VALUE, "precision,scale",
        (short)1, (short)0, (short)2, (short)0, (short)1, (short)0,
        "numeric", (short)0, (short)MAX_DECIMAL_DIGITS, (short)2, NULL_VALUE, (short)10, NULL_VALUE,
        /* binary */
        (short)-2, "binary", MAX_BINARY_LENGTH, "0x", NULL_VALUE, "length",
        (short)1, (short)0, (short)0, NULL_VALUE, (short)0, NULL_VALUE,
        "binary", NULL_VALUE, NULL_VALUE, (short)-2, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* varbinary */
        (short)-3, "varbinary", MAX_BINARY_LENGTH, "0x", NULL_VALUE, "length",
        (short)1, (short)0, (short)0, NULL_VALUE, (short)0, NULL_VALUE,
        "varbinary", NULL_VALUE, NULL_VALUE, (short)-3, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* long varbinary */
        (short)-4, "long varbinary", MAX_INT_VALUE, "0x", NULL_VALUE, "length",
        (short)1, (short)0, (short)0, NULL_VALUE, (short)0, NULL_VALUE,
        "long varbinary", NULL_VALUE, NULL_VALUE, (short)-4, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* time (10) */
        (short)10, "time", 16, "'", "'", NULL_VALUE,
        (short)1, (short)0, (short)3, NULL_VALUE, (short)0, (short)0,
        "time", NULL_VALUE, NULL_VALUE, (short)10, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* time (92) */
        (short)92, "time", 16, "'", "'", NULL_VALUE,
        (short)1, (short)0, (short)3, NULL_VALUE, (short)0, (short)0,
        "time", NULL_VALUE, NULL_VALUE, (short)9, (short)2, NULL_VALUE, NULL_VALUE,
        /* time (16385) */
        (short)16385, "time", 16, "'", "'", NULL_VALUE,
        (short)1, (short)0, (short)3, NULL_VALUE, (short)0, (short)0,
        "time", (short)3, (short)7, (short)16385, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* date (9) */
        (short)9, "date", 10, "'", "'", NULL_VALUE,
        (short)1, (short)0, (short)3, NULL_VALUE, (short)0, (short)0,
        "date", NULL_VALUE, NULL_VALUE, (short)9, NULL_VALUE, NULL_VALUE, NULL_VALUE,
        /* date (91) */
        (short)91, "date", 10, "'", "'", NULL_VALUE,
        (short)1, (short)0, (short)3, NULL_VALUE, (short)0, (short)0,
        "date", NULL_VALUE, NULL_VALUE, (short)9, (short)1, NULL_VALUE, NULL_VALUE,
        /* datetime (11) */
        (short)11, "datetime", 23, "'", "'", NULL_VALUE,
        (short)1, (short)0, (short)3, NULL_VALUE, (short)0, (short)0,
        "datetime", (short)3, (short)7, (short)11, NULL_VALUE, NULL_VALUE, (short)12,
        /* datetime (93) */
        (short)93, "datetime", 23, "'", "'", NULL_VALUE,
        (short)1, (short)0, (short)3, NULL_VALUE, (short)0, (short)0,
        "datetime", (short)3, (short)7, (short)9, (short)3, NULL_VALUE, (short)12,
        /* uniqueidentifier */
        (short)-11, "uniqueidentifier", 36, "'", "'", NULL_VALUE,
        (short)1, (short)0, (short)2, NULL_VALUE, (short)0, NULL_VALUE,
        "uniqueidentifier", NULL_VALUE, NULL_VALUE, (short)-11, NULL_VALUE, NULL_VALUE, NULL_VALUE
    };


    /**
     * Source column, destination column and pair table for each mapping direction.
     */
    private static Object[][] TYPE_MAP_TABLES = {
        {0, 1, TYPE_MAP_FORWARD},
        {1, 0, TYPE_MAP_FORWARD},
        {0, 1, TYPE_MAP_REVERSE},
        {1, 0, TYPE_MAP_REVERSE},
    };

    static {
        // Creates the shared instance, held in the inherited field instance, with no session;
        // static initializers run in textual order, so the tables above already exist when it
        // runs.
        instance = new OdbcTypeMapper(null);
    }

    /**
     * Constructor.
     * @param options connection settings
     */
    public OdbcTypeMapper(ProviderSession options)
    {
        super(options);
    }


    /**
     * Apply rules for combinations of data type and meta data.
     * @param typeNum data type; receives the adjusted type
     * @param length length; receives the adjusted length
     * @param precision precision; receives the adjusted precision when set
     * @param scale scale; receives the adjusted scale when set
     * @param octetLength receives the octet length, may be null
     * @param bufferLength receives the buffer length, may be null
     * @param charOctetLength receives the character octet length, may be null
     * @param type receives the type information, may be null
     * @param limitKeySize whether the key size limit applies instead of the maximum column size
     * @param version version used for type mapping
     * @param asciiCodec codec for character types
     * @param unicodeCodec codec for national character types
     * @param props connection properties
     * @throws Exception on errors
     */
    public static void populateColumnMetadata(ValueHolder<Integer> typeNum,
        ValueHolder<Long> length, ValueHolder<Integer> precision, ValueHolder<Short> scale,
        ValueHolder<Long> octetLength, ValueHolder<Long> bufferLength,
        ValueHolder<Integer> charOctetLength, ValueHolder<TypeInfoRow> type,
        boolean limitKeySize, int version, Codec asciiCodec, Codec unicodeCodec,
        OdbcConnectionAttributes props) throws Exception
    {
        // Work on local copies; a null precision or scale becomes -1, the sentinel that dynamic
        // rules replace with their encoded default.
        int type2 = typeNum.value;
        long length2 = length.value;
        int prec2 = (precision.value == null ? -1 : precision.value);
        short scale2 = (scale.value == null ? -1 : scale.value);

        // Map the server type to its ODBC code through the forward table. An unmatched code
        // becomes 0, which adjustTypeForLimits returns unchanged, so the check below throws: 2004
        // becomes -3, but 7 is absent from column 0 and ends as an Invalid data type error.
        int shortType2 = OdbcTypeMapper.checkPrecisionAndScale(
            OdbcTypeMapper.ARG_INDEX_TYPE, type2, 0);

        // Apply the version and connection options; props must be non-null because
        // adjustTypeForLimits always calls props.isMapToWVarchar(). The length is narrowed to int,
        // so lengths above Integer.MAX_VALUE wrap before the long-varchar size comparison.
        type2 = OdbcTypeMapper.adjustTypeForLimits(shortType2, version, (int)length2, props);
        if (0 == type2) {
            throw ErrorFactory.create("Invalid data type", new Object[0]);
        }

        // The caller sees the adjusted code, which may differ from both the input and shortType2.
        typeNum.value = type2;

        // Set type information for later processing.
        if (type != null) {
            // Requires type2 to have a row in TYPE_INFO_ROWS, because getTypeInfoRows returns null
            // for a code with no row.
            type.value = OdbcTypeMapper.getTypeInfoRows(type2)[0];
        }

        // Decimal types take their length from the precision: a numeric column with length 5 and
        // precision 10 continues with length 10, and with a null precision the length becomes -1.
        length2 = chooseLengthOverride(shortType2, length2, prec2);

        // When the options changed the type, the length is first resolved under the rules of the
        // mapped type, so a -1 length picks up that type's default before the adjusted type's
        // rules see it; otherwise the length passes through unchanged.
        long length3 = (type2 != shortType2 ? OdbcTypeMapper.resolveLengthRule(
            LengthRole.LENGTH, shortType2, length2, prec2, scale2)
            : length2);

        // Resolve the length under the adjusted type, then cap it at the key size limit or the
        // maximum column size from props.
        length3 = OdbcTypeMapper.clampToLimits(type2, OdbcTypeMapper.resolveLengthRule(
            LengthRole.LENGTH, type2, length3, prec2, scale2), limitKeySize, props);
        length.value = length3;

        // Precision and scale are only resolved and written back when the caller supplied them;
        // otherwise the -1 sentinels flow into the octet and buffer calculations below.
        int precision3 = prec2;
        if (precision.value != null) {
            precision3 = (int)OdbcTypeMapper.resolveLengthRule(LengthRole.PRECISION,
                type2, length3, prec2, scale2);
            precision.value = precision3;
        }

        short scale3 = (short)scale2;
        if (scale.value != null) {
            // Passes the resolved precision3 rather than the caller's value, so any rule or
            // default that reads precision sees the resolved one.
            scale3 = (short)OdbcTypeMapper.resolveLengthRule(LengthRole.SCALE, type2, length3,
                precision3, scale2);
            scale.value = scale3;
        }

        // The octet length is resolved from the final length, precision and scale, after both have
        // been written back.
        if (octetLength != null) {
            octetLength.value = OdbcTypeMapper.resolveLengthRule(LengthRole.OCTET_LENGTH,
                type2, length3, precision3, scale3);
        }

        // Handle bufferLength.
        if ((bufferLength != null) || (charOctetLength != null)) {
            // Bytes per character come from the unicode codec for national types and from the
            // ascii codec for char types; every other type keeps 1, and scaleLength multiplies
            // only char and national types in any case.
            int bytesPerChar = 1;
            if (OdbcTypeMapper.isNationalCharType(type2)) {
                bytesPerChar = unicodeCodec.getMaxBytesPerChar();
            }
            else if (OdbcTypeMapper.isCharType(type2)) {
                bytesPerChar = asciiCodec.getMaxBytesPerChar();
            }

            // Buffer size is the CHAR_LENGTH rule value times bytesPerChar; a resolved 100 with a
            // codec reporting 3 bytes per character gives 300.
            long bufferLength2 = OdbcTypeMapper.scaleLength(type2,
                OdbcTypeMapper.resolveLengthRule(LengthRole.CHAR_LENGTH,
                    type2, length3, precision3, scale3), bytesPerChar);

            if (bufferLength != null) {
                bufferLength.value = bufferLength2;
            }

            // Only char, national and binary types receive a character octet length; other types
            // leave charOctetLength untouched. The mask keeps the low 31 bits, so 4294967294
            // becomes 2147483646.
            if ((charOctetLength != null)
                && (OdbcTypeMapper.isCharType(type2) || OdbcTypeMapper.isNationalCharType(type2) || OdbcTypeMapper
                    .isBinaryType(type2))) {
                // NOTE: strip high order bit.
                charOctetLength.value = (int)(bufferLength2 & 0x7FFFFFFF);
            }
        }
    }


    /**
     * Scans the pair table chosen by resultIndex, reading the source column and returning the
     * destination column of the first matching pair, or defaultValue when none matches. Index 0
     * reads TYPE_MAP_FORWARD left to right, 1 right to left, and 2 and 3 do the same for
     * TYPE_MAP_REVERSE; index 1 maps 7 to 6, and index 0 maps 8 to 8 through the earlier of its
     * two pairs. A resultIndex outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public static int checkPrecisionAndScale(int resultIndex, int typeValue, int defaultValue)
    {
        Object[] typeMapTable = TYPE_MAP_TABLES[resultIndex];
        int srcIndex = (Integer)typeMapTable[0];
        int destIndex = (Integer)typeMapTable[1];
        int[] table = (int[])typeMapTable[2];
        int limit = table.length;
        for (int i = 0; i < limit; i += 2) {
            if (typeValue == table[i + srcIndex]) {
                typeValue = table[i + destIndex];
                return typeValue;
            }
        }

        return defaultValue;
    }


    /**
     * Finds the first LENGTH_RULES row for srcType and reads the entry at role.getIndex(). A
     * dynamic entry is replaced by the caller's precision for PRECISION, scale for SCALE and
     * length for every other role, and any value other than -1, including 0, is returned as given.
     * ERROR_CODE defers to defaultLengthFor, any other entry is returned unchanged, and a type
     * with no row yields 0.
     */
    public static long resolveLengthRule(LengthRole role, int srcType, long length,
        int precision, int scale)
    {

        // Get value table column for role.
        int roleIndex = role.getIndex();
        long value = 0;
        int limit = LENGTH_RULES.length;

        for (int i = 0; i < limit; i += COL_ORDINAL) {
            if (LENGTH_RULES[i] == srcType) {
                value = LENGTH_RULES[i + roleIndex];

                // Handle dynamic value.
                if (OdbcTypeMapper.isDynamicLength((int)value)) {
                    if (LengthRole.PRECISION == role) {
                        value = precision;
                    }
                    else if (LengthRole.SCALE == role) {
                        value = scale;
                    }
                    else {
                        value = length;
                    }

                    // Fix up sentinel value.
                    if (-1 == value) {
                        // Recovers the encoded default: in a column holding toDynamicLength(2000)
                        // = -2100, an input of -1 gives -100 - (-2100) = 2000.
                        value = DYNAMIC_BASE - LENGTH_RULES[i + roleIndex];
                    }

                    break;
                }

                // Handle ERROR_CODE value.
                if (ERROR_CODE == value) {
                    value = defaultLengthFor(role, srcType, length, precision, scale);

                    break;
                }

                // Return static value.
                break;
            }
        }

        // Return value.
        return value;
    }


    /**
     * Builds TypeInfoRow records from TYPE_INFO_ROWS. A typeIndicator of 0 returns every row in
     * table order, in an array sized by the number of rows (27); any other value returns a
     * one-element array for the first row whose leading Short equals it, or null when none does.
     */
    public static TypeInfoRow[] getTypeInfoRows(int typeIndicator)
    {
        TypeInfoRow[] type = null;
        int numRows = 0;

        for (int i = 0; i < TYPE_INFO_ROWS.length; i += ROW_WIDTH) {
            if (0 == typeIndicator) {

                // Allocate storage if needed.
                if (null == type) {
                    type = new TypeInfoRow[TYPE_INFO_ROWS.length / ROW_WIDTH];
                }

                // Add to type info array.
                TypeInfoRow typeInfo = new TypeInfoRow();
                typeInfo.setValues(TYPE_INFO_ROWS, i);
                type[numRows++] = typeInfo;
                continue;
            }

            // Find one entry.
            if (typeIndicator == ((Short)TYPE_INFO_ROWS[i]).shortValue()) {
                type = new TypeInfoRow[1];
                type[0] = new TypeInfoRow();
                type[0].setValues(TYPE_INFO_ROWS, i);
                break;
            }
        }

        return type;

    }

    /**
     * Returns type info for one ODBC SQL type from the server's type list, or for the whole list
     * when sqlType is 0. The SQL type is mapped back to a server code through the forward table
     * read right to left, defaulting to 12, so 7 becomes 6 and an unknown code searches for 12.
     * The first ServerDataType with that dataType is converted by buildTypeInfoRows; null or empty
     * input and no match both return null.
     */
    public static TypeInfoRow[] buildTypeInfoForCode(ServerDataType[] typeInfo,
        int sqlType, int version, OdbcConnectionAttributes props)
    {
        if ((typeInfo == null) || (typeInfo.length == 0)) {
            return null;
        }

        // Special case for all types.
        if (sqlType == 0) {
            return OdbcTypeMapper.buildTypeInfoRows(typeInfo, version, props);
        }

        // Get server type from ODBC SQL type.
        sqlType = OdbcTypeMapper.checkPrecisionAndScale(1, sqlType, 12);

        for (int typeRow = 0; typeRow < typeInfo.length; typeRow++) {
            ServerDataType dataTypeInfo = typeInfo[typeRow];

            if (sqlType == dataTypeInfo.dataType) {
                ServerDataType[] colArray = { dataTypeInfo };
                return OdbcTypeMapper.buildTypeInfoRows(colArray, version, props);
            }
        }

        return null;
    }

    /**
     * Returns precision in place of length for numeric and decimal types and returns length
     * unchanged otherwise; callers without a precision pass -1, which turns a decimal length into
     * -1.
     */
    protected static long chooseLengthOverride(int typeValue, long length,
        int precision)
    {
        // Decimal types take their length from the precision.
        if (OdbcTypeMapper.isDecimalType(typeValue)) {
            length = precision;
        }

        return length;
    }


    /**
     * Rewrites an ODBC type code for the requested version and connection options in two passes.
     * The switch handles the GUID code, the long-varchar thresholds, bigint mapping and the date,
     * time and datetime codes (9, 10, 11 below version 3; 91, 92, 93 from version 3). The second
     * pass then turns char types into national ones when isMapToWVarchar is set, and national
     * types into char otherwise. For example, -9 with length 5000 and a long varchar size of 4000
     * becomes -10, then -1 without the wide option; codes that neither pass handles, including 0,
     * come back unchanged.
     */
    protected static int adjustTypeForLimits(int typeValue, int version,
        int length, OdbcConnectionAttributes props)
    {
        switch (typeValue) {
        case -11:
            if (2 == version) {
                // Map GUID to varchar for version 2.
                typeValue = 12;
            }

            break;

        case -9:
        case -8:
            // A long varchar size of 0 or less turns this promotion off, and only lengths strictly
            // greater than it are promoted; the same rule holds for char and varchar below.
            if (props.getLongVarcharSize() > 0
                && (length > props.getLongVarcharSize())) {
                typeValue = -10;
            }

            break;

        case -5:
            // isMapToInt is checked first, so with both options set bigint becomes 4, never 12.
            if (props.isMapToInt()) {
                // Change bigint to integer type if option set.
                typeValue = 4;
            }
            else if (props.isMapBigintToVarchar()){
                // Change bigint to varchar type if option set.
                typeValue = 12;
            }
            break;

        case 1:
        case 12:
            if (props.getLongVarcharSize() > 0
                && (length > props.getLongVarcharSize())) {
                typeValue = -1;
            }

            break;

        case 9:
            if (version >= 3) {
                typeValue = 91;
            }

            break;

        case 10:
            if (version >= 3) {
                typeValue = 92;
            }

            break;

        case 11:
            if (version >= 3) {
                typeValue = 93;
            }

            break;

        case 91:
            if (version < 3) {
                typeValue = 9;
            }

            break;

        case 92:
            if (version < 3) {
                typeValue = 10;
            }

            break;

        case 93:
            if (version < 3) {
                typeValue = 11;
            }

            break;
        }

        // Runs after the switch, so its results are converted too: with the wide option, a GUID
        // mapped to 12 for version 2 ends as -9.
        if (props.isMapToWVarchar()) {
            // Change char types to wide char types if option set.
            if (1 == typeValue) {
                typeValue = -8;
            }
            else if (12 == typeValue) {
                typeValue = -9;
            }
            else if (-1 == typeValue) {
                typeValue = -10;
            }
        }
        else {
            // Change wide type to normal char type if option set.
            if (-8 == typeValue) {
                typeValue = 1;
            }
            else if (-9 == typeValue) {
                typeValue = 12;
            }
            else if (-10 == typeValue) {
                typeValue = -1;
            }
        }

        return typeValue;
    }


    /**
     * Caps a length for char, national, decimal and binary types: at props.getLimitKeySize() when
     * disableLongVarchar is set, otherwise at props.getMaximumColumnSize(), and each limit applies
     * only when it is positive. For example, 3000 with a maximum column size of 2000 gives 2000;
     * other types, null props or a non-positive limit leave the value unchanged.
     */
    protected static long clampToLimits(int typeValue, long precision,
        boolean disableLongVarchar, OdbcConnectionAttributes props)
    {
        // Check precision limits.
        if ((OdbcTypeMapper.isCharType(typeValue) || OdbcTypeMapper.isNationalCharType(typeValue)
            || OdbcTypeMapper.isDecimalType(typeValue) || OdbcTypeMapper
                .isBinaryType(typeValue)) && (null != props)) {
            if (disableLongVarchar) {
                if ((props.getLimitKeySize() > 0) && (precision > props.getLimitKeySize())) {
                    precision = props.getLimitKeySize();
                }
            }
            else if ((props.getMaximumColumnSize() > 0)
                && (precision > props.getMaximumColumnSize())) {
                precision = props.getMaximumColumnSize();
            }
        }

        return precision;
    }

    /**
     * Multiplies a character count by unitsPerChar for char and national types only; binary and
     * all other types keep their length, so 100 varbinary bytes stay 100.
     */
    protected static long scaleLength(int typeValue, long length, int unitsPerChar)
    {
        if (OdbcTypeMapper.isCharType(typeValue) || OdbcTypeMapper.isNationalCharType(typeValue)) {
            length = length * unitsPerChar;
        }

        return length;
    }

    /**
     * Matches 1, 12 and -1, the java.sql.Types values for CHAR, VARCHAR and LONGVARCHAR, which are
     * also the char, varchar and text codes in TYPE_INFO_ROWS.
     */
    public static boolean isCharType(int typeValue)
    {
        return ((Types.CHAR == typeValue) || (Types.VARCHAR == typeValue) || (Types.LONGVARCHAR == typeValue));
    }

    /**
     * -8, -9 and -10 are the nchar, nvarchar and ntext codes in TYPE_INFO_ROWS and LENGTH_RULES.
     */
    public static boolean isNationalCharType(int typeValue)
    {
        return ((-8 == typeValue) || (-9 == typeValue) || (-10 == typeValue));
    }

    /**
     * The Types constants are -2, -3 and -4, matching the binary, varbinary and long varbinary
     * rows of both tables.
     */
    public static boolean isBinaryType(int typeValue)
    {
        return ((Types.BINARY == typeValue) || (Types.VARBINARY == typeValue) || (Types.LONGVARBINARY == typeValue));
    }

    /**
     * The Types constants are 2 and 3; these are the types that chooseLengthOverride and
     * defaultLengthFor size from precision.
     */
    public static boolean isDecimalType(int typeValue)
    {
        return ((Types.NUMERIC == typeValue) || (Types.DECIMAL == typeValue));
    }

    public static boolean isFloatingType(int typeValue)
    {
        return ((Types.REAL == typeValue) || (Types.FLOAT == typeValue) || (Types.DOUBLE == typeValue));
    }

    /**
     * Covers both the 9, 10, 11 and the 91, 92, 93 codes, between which adjustTypeForLimits
     * switches by version.
     */
    public static boolean isDatetimeType(int typeValue)
    {
        return ((92 == typeValue) || (10 == typeValue) || (91 == typeValue) || (9 == typeValue)
            || (93 == typeValue) || (11 == typeValue));
    }

    /**
     * These four codes appear only in column 1 of TYPE_MAP_REVERSE and in neither LENGTH_RULES nor
     * TYPE_INFO_ROWS.
     */
    public static boolean isUnsupportedType(int typeValue)
    {
        return ((-28 == typeValue) || (-17 == typeValue) || (-18 == typeValue) || (-27 == typeValue));
    }


    /**
     * Converts each ServerDataType into one TypeInfoRow, keeping the input order. The data type is
     * mapped forward and then adjusted as in populateColumnMetadata, with the precision standing
     * in as the length, but an unknown code stays 0 here instead of throwing. The 19 values follow
     * the order that TypeInfoRow.setValues reads from offset 0, and the adjusted code is written
     * twice, at positions 0 and 15.
     */
    public static TypeInfoRow[] buildTypeInfoRows(ServerDataType[] typeInfo, int version,
        OdbcConnectionAttributes props)
    {
        if (typeInfo == null || typeInfo.length == 0) {
            return null;
        }

        TypeInfoRow[] buffer = new TypeInfoRow[typeInfo.length];

        for (int i = 0; i < typeInfo.length; i++) {
            ServerDataType dataTypeInfo = typeInfo[i];
            String typeName = dataTypeInfo.name;
            int precision = dataTypeInfo.precision;
            short dataType = (short)OdbcTypeMapper.adjustTypeForLimits((short)checkPrecisionAndScale(0,
                dataTypeInfo.dataType, 0), version, precision, props);
            // Boolean flags become Short 1 or 0: a null autoIncrement or searchable counts as 0,
            // while a null caseSensitive or signed stays null. Integer fields are narrowed with
            // (short), so values above 32767 wrap, and 70000 becomes 4464; precision stays an
            // Integer.
            Object row[] = {
                (Short)dataType,
                typeName,
                precision,
                dataTypeInfo.catalog,
                dataTypeInfo.schema,
                dataTypeInfo.table,
                (Short)(short)dataTypeInfo.scale,
                (Short)(short)(dataTypeInfo.autoIncrement == null || !dataTypeInfo.autoIncrement ? 0
                    : 1),
                (Short)(short)dataTypeInfo.radix,
                (Short)(dataTypeInfo.caseSensitive == null ? null
                    : (short)(dataTypeInfo.caseSensitive ? 1
                        : 0)),
                (Short)(short)(dataTypeInfo.searchable == null || !dataTypeInfo.searchable ? 0
                    : 1),
                (Short)(dataTypeInfo.signed == null ? null
                    : (short)(dataTypeInfo.signed ? 1
                        : 0)),
                dataTypeInfo.label,
                (dataTypeInfo.displaySize == null ? null
                    : (Short)(short)dataTypeInfo.displaySize.intValue()),
                (dataTypeInfo.maxLength == null ? null
                    : (Short)(short)dataTypeInfo.maxLength.intValue()),
                (Short)dataType,
                (dataTypeInfo.minScale == null ? null
                    : (Short)(short)dataTypeInfo.minScale.intValue()),
                (dataTypeInfo.maxScale == null ? null
                    : (Short)(short)dataTypeInfo.maxScale.intValue()),
                (dataTypeInfo.octetLength == null ? null
                    : (Short)(short)dataTypeInfo.octetLength.intValue())
            };
            buffer[i] = new TypeInfoRow();
            buffer[i].setValues(row, 0);
        }

        return buffer;
    }

    /**
     * Maps the single-bit flags at bit positions 8, 12, 16, 20 and 24 to 1, 2, 4, 8 and 8; any
     * other input, including combined bits, gives 0. For example, 4096 (1 << 12) gives 2.
     */
    public static int toFlagBit(int flagIt)
    {
        switch (flagIt) {
        case 1 << 8:
            return 1;
        case 1 << 12:
            return 2;
        case 1 << 16:
            return 4;
        case 1 << 20:
        case 1 << 24:
            return 8;
        }

        return 0;
    }


    /**
     * Inverse of toFlagBit for 1, 2, 4 and 8; because 8 always returns 1 << 20, a flag of 1 << 24
     * does not survive a round trip. Other inputs give 0.
     */
    public static int fromFlagBit(int flagIt)
    {
        switch (flagIt) {
        case 1:
            return 1 << 8;
        case 2:
            return 1 << 12;
        case 4:
            return 1 << 16;
        case 8:
            return 1 << 20;
        }

        return 0;
    }


    /**
     * Supplies values for ERROR_CODE entries, switching on the role's column index. In column 4,
     * decimal types get precision + 2, or 30 when precision is -1 (numeric precision 10 gives 12),
     * and binary types get twice the length, or 4000 when length is -1. In column 5, national
     * types return the length unchanged and decimal types follow the column 4 rule. Each
     * ERROR_CODE placement in LENGTH_RULES falls into one of these branches, and every other
     * combination yields 0.
     */
    private static long defaultLengthFor(LengthRole role, int typeValue,
        long length, int precision, int scale)
    {

        long value = 0;

        switch (role.getIndex()) {

        case 4:
            if (isDecimalType(typeValue)) {
                if (-1 == precision) {
                    value = 30;
                }
                else {
                     value= precision + 2;
                }

                break;
            }

            if (isBinaryType(typeValue)) {
                if (-1L == length) {
                    value = MAX_BINARY_LENGTH * 2;
                }
                else {
                     value = length * 2;
                }

                break;
            }

            break;

        case 5:
            if (isNationalCharType(typeValue)) {
                value = length;
                break;
            }

            if (isDecimalType(typeValue)) {
                if (-1 == precision) {
                    value = 30;
                }
                else {
                    value = precision + 2;
                }

                break;
            }

            break;

        default:
            break;
        }

        return value;
    }


    /**
     * True for any value at or below DYNAMIC_BASE, which toDynamicLength produces for every
     * non-negative default.
     */
    private static boolean isDynamicLength(int dynamicValue)
    {
        return (dynamicValue <= DYNAMIC_BASE);
    }


    /**
     * Encodes a default n as -100 - n; resolveLengthRule reverses this by subtracting the stored
     * value from DYNAMIC_BASE.
     */
    private static int toDynamicLength(int length)
    {
        return (DYNAMIC_BASE - length);
    }

    /**
     * Reports the OCTET_LENGTH rule value for a server type. The type is mapped forward, and an
     * unmatched code becomes 0, which matches no rule and gives 0. Decimal types discard colSize
     * because the override passes precision -1, and dynamic entries take colSize or fall back to
     * their default when it is -1.
     */
    @Override
    public int getColumnSize(int dataType, int colSize, int bufferLength, String typeName,
            boolean boolValue) {
        int value;

         // Map the server data type to its ODBC type.
         value = OdbcTypeMapper.checkPrecisionAndScale(OdbcTypeMapper.ARG_INDEX_TYPE,
             dataType, 0);

         long overrided = chooseLengthOverride(value, (long)colSize, -1);
         value = (int)OdbcTypeMapper.resolveLengthRule(LengthRole.OCTET_LENGTH,
             value, overrided, -1, -1);

        return value;
    }


    @Override
    protected String getDriverName() {
        return "odbc";
    }

    /**
     * Resolves the PRECISION rule with every input at -1, so dynamic entries give their encoded
     * defaults (a toDynamicLength(28) entry yields 28) and fixed entries return as stored; a
     * server code with no forward mapping yields 0.
     */
    @Override
    protected int getDefaultPrecision(int dataType) {
        int precision;

        // Map the server data type to its ODBC type.
        int dataTypeValue = OdbcTypeMapper.checkPrecisionAndScale(OdbcTypeMapper.ARG_INDEX_TYPE,
            dataType, 0);

        precision = (int)OdbcTypeMapper.resolveLengthRule(LengthRole.PRECISION,
            dataTypeValue, -1, -1, -1);

        return precision;
    }

    /**
     * The same lookup for the SCALE rule; any ERROR_CODE entry reached this way goes to
     * defaultLengthFor with precision and length both at -1.
     */
    @Override
    protected int getDefaultScale(int dataType) {
        int scale;

        // Map the server data type to its ODBC type.
        int dataTypeValue = OdbcTypeMapper.checkPrecisionAndScale(OdbcTypeMapper.ARG_INDEX_TYPE,
            dataType, 0);

        scale = (int)OdbcTypeMapper.resolveLengthRule(LengthRole.SCALE,
            dataTypeValue, -1, -1, -1);

        return scale;
    }

}
