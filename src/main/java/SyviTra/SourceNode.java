package SyviTra;

/**
 * A node that owns a span of source text.
 */
public interface SourceNode {
}
