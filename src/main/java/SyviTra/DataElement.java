package SyviTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One element of an EDI segment: its component values in order, for each repetition, and the
 * schema definition of its position. The accessors read the selected repetition (the first one
 * unless selectRepeat chose another).
 */
public class DataElement {
	private final List<List<String>> repeats = new ArrayList<>();
	private List<String> values;
	private String segmentId = "";
	private int index;
	private ElementBase definition;
	private boolean skipEmpty;

	public DataElement(String... values) {
		this.values = new ArrayList<>(Arrays.asList(values));
		repeats.add(this.values);
	}

	/** Adds a repetition of the element. */
	public void addRepeat(String... values) {
		repeats.add(new ArrayList<>(Arrays.asList(values)));
	}

	void setPosition(String segmentId, int index, ElementBase definition) {
		this.segmentId = segmentId;
		this.index = index;
		this.definition = definition;
	}

	public int size() {
		return values.size();
	}

	public String get(int index) {
		return values.get(index);
	}

	/**
	 * The first component, or "" when the element is empty.
	 */
	public String getValue() {
		return values.isEmpty() ? "" : values.get(0);
	}

	public ElementBase getDefinition() {
		return definition;
	}

	/** The id of its definition, else the segment id with the position ("BEG03"). */
	public String getName() {
		return definition != null && !EdiStrings.isEmpty(definition.getId()) ? definition.getId() : EdiStrings.appendIndex(segmentId, index + 1);
	}

	public boolean isComposite() {
		return definition != null ? definition.isComposite() : values.size() > 1;
	}

	/** When set, empty repetitions are not counted. */
	public void setSkipEmpty(boolean skip) {
		skipEmpty = skip;
	}

	private static boolean isEmpty(List<String> repeat) {
		for (String v : repeat)
			if (!v.isEmpty())
				return false;
		return true;
	}

	/** The repetitions up to the last one with a value (only those with a value when skipping empty ones). */
	public int getItemCount() {
		int count = 0;
		for (int r = 0; r < repeats.size(); r++)
			if (!isEmpty(repeats.get(r)))
				count = skipEmpty ? count + 1 : r + 1;
		return count;
	}

	public int getAllItemCount() {
		return repeats.size();
	}

	/** The components of a repetition. */
	public List<String> getRepeat(int repeat) {
		return repeats.get(repeat);
	}

	public void selectRepeat(int repeat) {
		values = repeats.get(repeat);
	}

	/** The components up to the last one with a value. */
	public int getComponentCount() {
		int count = values.size();
		while (count > 0 && values.get(count - 1).isEmpty())
			count--;
		return count;
	}

	/** Every component read, or every one its composite definition has if that is more. */
	public int getAllComponentCount() {
		return Math.max(values.size(), definition instanceof CompositeElement ? ((CompositeElement) definition).getElementCount() : 0);
	}

	public SubElement getComponent(int index) {
		ElementBase def = definition instanceof CompositeElement && index < ((CompositeElement) definition).getElementCount() ? ((CompositeElement) definition).getElement(index) : null;
		return new SubElement(EdiStrings.appendIndex(getName(), index + 1), def, index < values.size() ? values.get(index) : "");
	}
}
