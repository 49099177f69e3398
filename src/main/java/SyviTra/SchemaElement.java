package SyviTra;

/**
 * A segment of an EDI schema: a group node of type 3 that stands under its segment tag.
 */
class SchemaElement extends GroupNodeBase {
	private String tag = "";
	private final java.util.Vector<ElementBase> elements = new java.util.Vector<ElementBase>();
	private java.util.Vector elementUsage = new java.util.Vector();
	private final java.util.Vector<ConstraintRule> constraints = new java.util.Vector<ConstraintRule>();
	private int required;
	private boolean decimalSegment;

	public SchemaElement() {
		reset(3);
	}

	/** The tag set for it, else its name (a schema read from the list form names a segment by its tag). */
	@Override
	public String getTag() {
		return tag.isEmpty() ? getName() : tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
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

	/** Per element position, how the element is used ("M", "O", "X", ...). */
	public java.util.Vector getElementUsage() {
		return elementUsage;
	}

	public void setElementUsage(java.util.Vector elementUsage) {
		this.elementUsage = elementUsage;
	}

	/** 1 when the segment is mandatory, 0 when optional. */
	public int getRequired() {
		return required;
	}

	public void setRequired(int required) {
		this.required = required;
	}

	public void setDecimalSegment(boolean decimalSegment) {
		this.decimalSegment = decimalSegment;
	}

	/** The cross-element rules of the segment. */
	public java.util.Vector<ConstraintRule> getConstraints() {
		return constraints;
	}

	public void addConstraint(ConstraintRule rule) {
		constraints.add(rule);
	}

	/** Empties the segment: no tag, elements or rules. */
	public void init() {
		reset(3);
		tag = "";
		elements.clear();
		constraints.clear();
	}

	/** Adds a simple element: its id, data type code, length bounds, whether optional and its description. */
	public void addField(String id, int type, int minLength, int maxLength, boolean optional, String description) {
		CompositeDefinition field = new CompositeDefinition();
		field.setId(id);
		field.setName(id);
		field.setType(type);
		field.setMinLength(minLength);
		field.setMaxLength(maxLength);
		field.setRequired(optional ? 0 : 1);
		field.setDescription(description);
		addElement(field);
	}
}
