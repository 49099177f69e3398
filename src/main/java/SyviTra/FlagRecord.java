package SyviTra;

/**
 * An ODBC SQL_NUMERIC_STRUCT read from a bound parameter buffer: precision, scale, sign (1 is
 * positive) and the magnitude as 16 little-endian bytes.
 */
class FlagRecord {
	byte precision;
	byte scale;
	byte sign;
	byte[] val;
}
