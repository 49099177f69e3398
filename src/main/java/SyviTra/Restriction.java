package SyviTra;

/**
 * The kinds of slicing: TimeSpan cuts a date or time range into spans of a fixed number of
 * seconds.
 */
public enum Restriction {
	TimeSpan
}
