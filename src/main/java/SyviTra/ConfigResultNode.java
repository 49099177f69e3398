package SyviTra;

/**
 * A result a config has made, kept in its result list.
 */
public class ConfigResultNode {
}
