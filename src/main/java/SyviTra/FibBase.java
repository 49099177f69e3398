package SyviTra;

/**
 * Base of the parts of a connection record (DatabricksConnection2); a part with nothing of its own
 * (EmptyFib) adds no members.
 */
class FibBase {
}
