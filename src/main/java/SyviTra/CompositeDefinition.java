package SyviTra;

import java.util.Vector;

/**
 * A simple data element of an EDI schema: its data type (an EdiStrings qualifier code), its length
 * bounds, and the code list that names its allowed values.
 */
class CompositeDefinition extends ElementBase {
	private int type;
	private int minLength;
	private int maxLength;
	private String codeList = "";
	private Vector values = new Vector();
	private final java.util.Hashtable<String, String> descriptions = new java.util.Hashtable<String, String>();

	@Override
	public int getKind() {
		return SIMPLE;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMinLength() {
		return minLength;
	}

	public void setMinLength(int minLength) {
		this.minLength = minLength;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public String getCodeList() {
		return codeList;
	}

	public void setCodeList(String codeList) {
		this.codeList = codeList;
	}

	/** The allowed values; empty when any value is allowed. */
	public Vector getValues() {
		return values;
	}

	public void setValues(Vector values) {
		this.values = values;
	}

	/** Adds an allowed value with its description. */
	public void addValue(String value, String description) {
		values.add(value);
		descriptions.put(value, description == null ? "" : description);
	}

	/** The description of an allowed value; "" when it has none. */
	public String describeValue(String value) {
		String d = value == null ? null : descriptions.get(value);
		return d == null ? "" : d;
	}

	public boolean isMandatory() {
		return getRequired() == 1;
	}

	/** The id the element stands under in its segment, else its name. */
	public String getFieldName() {
		return EdiStrings.isEmpty(getId()) ? getName() : getId();
	}
}
