package SyviTra;

/**
 * Common part of an EDI schema element: its id, name, description and whether it is required.
 * getKind tells the subclasses apart (1 = simple data element, 2 = composite).
 */
class ElementBase {
	public static final int SIMPLE = 1;
	public static final int COMPOSITE = 2;

	private String id;
	private String name;
	private String description;
	private int required;
	private int decimals;
	private int repeat = 1;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** 1 when the element is mandatory, 0 when optional. */
	public int getRequired() {
		return required;
	}

	public void setRequired(int required) {
		this.required = required;
	}

	/** The implied decimal places of a numeric element; -1 when unset. */
	public int getDecimals() {
		return decimals;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	/** How many times the element may repeat. */
	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	/** 0 for a bare element; the simple and composite subclasses return their kind. */
	public int getKind() {
		return 0;
	}

	public boolean isComposite() {
		return getKind() == COMPOSITE;
	}
}
