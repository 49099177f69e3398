package SyviTra;

import java.util.Vector;

/**
 * A composite data element of an EDI schema: its components in order, each a simple element or a
 * nested composite, under the composite's tag.
 */
class CompositeElement extends ElementBase {
	private final Vector<ElementBase> elements = new Vector<ElementBase>();
	private String tag = "";
	private final Vector<ConstraintRule> constraints = new Vector<ConstraintRule>();

	@Override
	public int getKind() {
		return COMPOSITE;
	}

	public void addElement(ElementBase element) {
		elements.add(element);
	}

	public int getElementCount() {
		return elements.size();
	}

	public ElementBase getElement(int index) {
		return elements.get(index);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void addConstraint(ConstraintRule rule) {
		constraints.add(rule);
	}
}
