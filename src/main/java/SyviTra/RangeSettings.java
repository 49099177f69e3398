package SyviTra;

/**
 * What the date ranges read from the statement they are written into: the converter that turns
 * their bounds into datetime literal text.
 */
public interface RangeSettings {
	DefaultValueConverter getConverter();
}
