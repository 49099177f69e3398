package SyviTra;

/**
 * The parse options used where no connection gives its own (ParseOptions.DEFAULT).
 */
public class DefaultParseOptions extends ParseOptions {
}
