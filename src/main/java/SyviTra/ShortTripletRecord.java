package SyviTra;

/**
 * An ODBC TIME_STRUCT read from a bound parameter buffer: hour, minute and second.
 */
class ShortTripletRecord {
	short hour;
	short minute;
	short second;
}
