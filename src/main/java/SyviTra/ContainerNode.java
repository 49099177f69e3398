package SyviTra;

/**
 * A group of an EDI schema that only holds other nodes: a group node of the plain type 1.
 */
class ContainerNode extends GroupNodeBase {
	public ContainerNode() {
		reset(1);
	}
}
