/*
 * Empty subclass of PathBase that adds no members of its own.
 */
package SyviTra;

public class JsonPathBase extends PathBase {
}
