/*
 * Holds the string keys used to look up configuration settings, plus two enums and a parser for
 * each that turns a setting's text into an enum value. Each parser checks the text against the
 * enum names in a fixed order and returns FALSE when nothing matches, so an unset or unrecognised
 * setting always reads as FALSE.
 */
package SyviTra;

public class ConfigKeys {
	public static final String CHARSET = "Charset";
	public static final String FORMAT = "FMT"; 
	public static final String ROW_DELIMITER = "RowDelimiter";
	public static final String HEADER = "HDR";
	public static final String URI = "URI";
	
	public static final String LOG_FILE = "logFile";
	public static final String ROW_SCAN_DEPTH = "rowScanDepth";
	public static final String VERBOSITY = "verbosity";
	public static final String LIMIT = "limit";
	public static final String SKIP_TOP = "skipTop";
	
	public static final String SKIP_HEADER_COMMENTS = "skipHeaderComments";
	
	public static final String PUSH_ROWS_NEXT = "pushrowsnext";
	public static final String USE_OWN_ROW_NUMBERS = "userownumbers";

	public static final String SECONDARY_PATH = "secondarypath";
	
	public static final String INCLUDE_SUBDIRECTORIES = "IncludeSubDirectories";
	public static final String COLUMNS_FROM_RSD = "ColumnsFromRSD";
	
	public static final String METHOD = "Method";
	public static final String DATA = "Data";
	public static final String INCLUDE_FILES = "IncludeFiles";
	public static final String AGGREGATE_FILES = "AggregateFiles";
	public static final String METADATA_DISCOVERY_URI = "MetadataDiscoveryURI";
	
	public static final String INCLUDE_RESOURCE_COLUMNS = "IncludeResourceColumns";
	
	public static final String USE_SIMPLE_COLUMN_NAMES = "UseSimpleColumnNames";
	public static final String QUOTE_CHARACTER = "QuoteCharacter";
	public static final String QUOTE_ESCAPE_CHARACTER = "QuoteEscapeCharacter";
	public static final String PUSH_EMPTY_VALUES_AS_NULL = "PushEmptyValuesAsNull";
	public static final String PUSH_NULL_TEXT_AS_NULL = "PushNullTextAsNull";
	public static final String NULL_VALUES = "NullValues";
	public static final String IGNORE_BLANK_ROWS = "IgnoreBlankRows";
	public static final String DIRECTORY_RETRIEVAL_DEPTH = "DirectoryRetrievalDepth";
	public static final String EXCLUDE_FILE_EXTENSIONS = "ExcludeFileExtensions";
	public static final String INCLUDE_EMPTY_HEADERS = "IncludeEmptyHeaders";
	public static final String IGNORE_INCOMPLETE_ROWS = "IgnoreIncompleteRows";
	public static final String PATH_SEPARATOR = "PathSeparator";
	
	public static final String MAX_CELL_LENGTH = "MaxCellLength";
	
	public static final String TRIM_QUOTED_VALUES = "TrimQuotedValues";
	public static final String TRIM_SPACES = "TrimSpaces";
	
	/**
	 * Produced from setting text by parseTrimMode; FALSE is also what any text the parser does not
	 * recognise turns into.
	 */
	public enum TrimMode { FALSE, TRUE, LEADING, TRAILING }
	
	public static final String BATCH_NAMING_CONVENTION = "BatchNamingConvention";
	public static final String CREATE_BATCH_FOLDER = "CreateBatchFolder";
	
	public static final String RESOURCE_URI = "_ResourceURI";
	public static final String ROW_NUMBER = "RowNumber";
	
	
	/**
	 * Produced by parseColumnMismatch, which keeps FALSE as its fallback in the same way as
	 * TrimMode.
	 */
	public enum ColumnMismatch { FALSE, TRUE, EXTRA, MISSING }
	
	/**
	 * The comparisons go through StringUtils.isEqual against upper-case names, so whether
	 * lower-case text or null can match depends on that helper. Only text it treats as equal to
	 * TRAILING, LEADING or TRUE escapes the fallback: "LEADING" gives LEADING, while "YES" gives
	 * FALSE.
	 */
	public static TrimMode parseTrimMode(String value) {
		if (StringUtils.isEqual(value, "TRAILING")) {
			return TrimMode.TRAILING;
		}
		if (StringUtils.isEqual(value, "LEADING")) {
			return TrimMode.LEADING;
		}
		if (StringUtils.isEqual(value, "TRUE")) {
			return TrimMode.TRUE;
		}
		
		return TrimMode.FALSE;
	}

	
	/**
	 * Works like parseTrimMode: MISSING, then EXTRA, then TRUE are tried, and any other text,
	 * including "FALSE" itself, returns FALSE.
	 */
	public static ColumnMismatch parseColumnMismatch(String value) {
		if (StringUtils.isEqual(value, "MISSING")) {
			return ColumnMismatch.MISSING;
		}
		if (StringUtils.isEqual(value, "EXTRA")) {
			return ColumnMismatch.EXTRA;
		}
		if (StringUtils.isEqual(value, "TRUE")) {
			return ColumnMismatch.TRUE;
		}
		
		return ColumnMismatch.FALSE;
	}
	
	
}
