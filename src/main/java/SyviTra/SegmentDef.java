package SyviTra;

import java.util.Vector;

/**
 * The definition of a segment (or, as CompositeDef, of a composite): its element references in
 * order, its cross-element constraints, and its masks (sub-schemas), mask n at index n-1.
 */
class SegmentDef {
	final Vector elements = new Vector();
	final Vector constraints = new Vector();
	final Vector subSchemaNames = new Vector();

	public Vector getElements() {
		return elements;
	}

	public Vector getConstraints() {
		return constraints;
	}

	public Vector getSubSchemaNames() {
		return subSchemaNames;
	}
}
