package SyviTra;

/**
 * One component of a composite element: its value and its definition, which may itself be a
 * composite whose components the value does not hold.
 */
class SubElement {
	private final String position;
	private final ElementBase definition;
	private final String data;
	private boolean skipEmpty;

	SubElement(String position, ElementBase definition, String data) {
		this.position = position;
		this.definition = definition;
		this.data = data;
	}

	/** The id of its definition, else the element's name with the position ("REF0401"). */
	public String getName() {
		return definition != null && !EdiStrings.isEmpty(definition.getId()) ? definition.getId() : position;
	}

	public ElementBase getElementDefinition() {
		return definition;
	}

	public String getData() {
		return data;
	}

	/** When set, a nested composite's components are not listed, since the value holds none. */
	public void setSkipEmpty(boolean skip) {
		skipEmpty = skip;
	}

	public int getSubComponentCount() {
		return 0;
	}

	public int getAllSubComponentCount() {
		return skipEmpty || !(definition instanceof CompositeElement) ? 0 : ((CompositeElement) definition).getElementCount();
	}

	public SubElement getSubComponent(int index) {
		return new SubElement(EdiStrings.appendIndex(getName(), index + 1), ((CompositeElement) definition).getElement(index), "");
	}
}
