package SyviTra;

/**
 * Base of the parts of a connection record (DatabricksConnection2): the plain ASN.1 node, so a part
 * with nothing of its own (EmptyFib) keeps its content octets and encodes them back under its tag.
 */
class FibBase extends AsnNode {
}
