package SyviTra;

import java.util.ArrayList;
import java.util.List;

class GroupNodeBase extends BaseKey {

    private List<GroupNodeBase> children = new ArrayList<GroupNodeBase>();
    private GroupNodeBase parent = null;
	private String name = "";
	private String description = "";

    /**
     * The minimum number of times the group can occur in the definition
     */
	private int minOccurs = 1;

    /**
     * The maximum number of times the group can occur in the definition
     */
	private int maxOccurs = 1;

    /**
     * The type of the group node
     */
    private int type = 1;

    /**
     * The flag of the group node
     */
    private boolean flagged = false;

    /**
     * The index of the group node
     */
    private int index = -1;

    /**
     * The schema key of the node (a loop's id in its definition) and its unique id in the schema
     */
    private String key = "";
    private String id = "";

    /**
     * Constructor for a group base.
     */
    public GroupNodeBase() {}

    /**
     * Resets this object based on the type.
     * @param type the type of the group node
     */
    public void reset(int type) {
        children.clear();

        name = "";
        description = "";
        parent = null;
        minOccurs = 1;
        maxOccurs = 1;
        flagged = false;
        index = -1;
        this.type = type;
    }

    /**
     * Gets the type of the group node.
     */
    public int getType() {
        return this.type;
    }

    /**
     * Gets the tag for the group node
     */
    public String getTag() {
        return "";
    }

    /**
     * Gets the name of the group node
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the group node
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the expected minimum times the group node occurs
     */
    public int getMinOccurs() {
        return minOccurs;
    }

    /**
     * Sets the expected minimum times the group node occurs
     */
    public void setMinOccurs(int min) {
        this.minOccurs = min;
    }

    /**
     * Gets the expected maximum times the group node occurs
     */
    public int getMaxOccurs() {
        return maxOccurs;
    }

    /**
     * Sets the expected maximum times the group node occurs
     */
    public void setMaxOccurs(int max) {
        this.maxOccurs = max;
    }

    /**
     * Returns whether the minimum occurrence count is zero or less.
     */
    public boolean isUnbounded() {
        return getMinOccurs() <= 0;
    }

    /**
     * Gets the flag of the node
     */
    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Sets the flag of the node
     */
    public void setFlagged(boolean flag) {
        this.flagged = flag;
    }

    /**
     * Gets the index of the node
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets the index of the node
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }
  
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the parent node
     */
    public GroupNodeBase getParent() {
        return parent;
    }

    /**
     * Sets the parent node
     */
    protected void setParent(GroupNodeBase parent) {
        this.parent = parent;
    }

    /**
     * Gets the count of child nodes.
     */
    public int getChildCount() {
        return children.size();
    }

    /**
     * Adds a child node.
     */
    public void addChild(GroupNodeBase node) {
        node.setParent(this);
        children.add(node);
    }

    /**
     * Gets a child node at the given index
     */
    public GroupNodeBase getChild(int index) {
        return children.get(index);
    }

    /**
     * Gets a child node at the given index casted as a SchemaElement
     */
    public SchemaElement getSegmentAt(int index) {
        return (SchemaElement)getChild(index);
    }

    /**
     * Gets a child node at the given index casted as a LoopNode
     */
    public LoopNode getElementAt(int index) {
        return (LoopNode)getChild(index);
    }

    /**
     * Gets a child node at the given index casted as a field node
     */
    public ContainerNode getFieldAt(int index) {
        return (ContainerNode)getChild(index);
    }

    /**
     * Gets whether or not the given node at the given index is a loop
     */
    /** The tag of the child at the index, such as a set's header segment. */
    public String getField(int index) {
        return getChild(index).getTag();
    }

    public boolean isLoopAt(int index) {
        GroupNodeBase child = getChild(index);

        return child != null && child.getType() == 2;
    }

    /**
     * Gets whether or not the given node at the given index is a segment
     */
    public boolean isSegmentAt(int index) {
        GroupNodeBase child = getChild(index);

        return child != null && child.getType() == 3;
    }

    /**
     * Reports a missed group
     */
    public void reportMissing(EdiWriter validation, int location, String segment, int segmentLocation, int elementLocation) {
        if (validation == null)
            return;

        String errorMsg = "The " + (getType() == 2 ? "loop" : "segment") + " " + getName()
        + " with tag " + getTag() + " is required, but was not found.";

        if (!EdiStrings.isEmpty(segment))
            errorMsg += "(Error processing segment: " + segment + ")";

        if (getType() != 2) {
            validation.addItem(30, errorMsg, location, segment, "000", "3", "", 0, segmentLocation, elementLocation);
        } else {
            validation.addItem(31, errorMsg, location, segment, "000", "I7", "", 0, segmentLocation, elementLocation);
        }
    }

    /**
     * Reports min or max occurences
     */
    public void reportOccurrenceError(EdiWriter validation, int count, int location, String segmentName, int segmentLocation, int elementLocation) {
        if (validation == null) {
            return;
        }

        String message = (getType() == 2 ? "Loop" : "Segment") + " " + getName();

        if (getMaxOccurs() > 0 && count == getMaxOccurs() + 1) {
            validation.addItem(32,  message  + " has more occurrences that allowed by schema (" + getMaxOccurs() + ")", location, segmentName, "000", getType() == 2 ? "4" : "5", "", 0, segmentLocation, elementLocation);
        } else if (count < getMinOccurs()) {
            validation.addItem(33,  message + " has fewer occurrences that allowed by schema (" + getMinOccurs() + ")", location, segmentName, "000",  getType() == 2 ? "I7" : "I8", "", 0, segmentLocation, elementLocation); 
        }
    }

    /**
     * Gets the string for the group node (mainly used for debugging purposes)
     */
	@Override
	public String toString() {
		return getTag() + "[" + getMinOccurs() + "," + getMaxOccurs() + "]";
	}

    /**
     * Creates the context node for this group node; none at this level
     */
    public XmlNode createContext() {
        return null;
    }
    
    protected void addChildContexts(XmlNode group) {
        for (int i = 0; i < getChildCount(); i++)
            group.addChild(getChild(i).createContext());
    }
}
