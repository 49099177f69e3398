package SyviTra;

/**
 * An ODBC DATE_STRUCT read from a bound parameter buffer: year, month and day.
 */
class DateValue {
	short year;
	short month;
	short day;
}
