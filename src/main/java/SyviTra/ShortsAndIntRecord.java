package SyviTra;

/**
 * An extended ODBC time read from a bound parameter buffer: hour, minute, second and the
 * fraction in nanoseconds.
 */
class ShortsAndIntRecord {
	short hour;
	short minute;
	short second;
	int fraction;
}
