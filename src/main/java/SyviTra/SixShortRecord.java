package SyviTra;

/**
 * An ODBC TIMESTAMP_STRUCT read from a bound parameter buffer; the fraction is in nanoseconds.
 */
class SixShortRecord {
	short year;
	short month;
	short day;
	short hour;
	short minute;
	short second;
	int fraction;
}
