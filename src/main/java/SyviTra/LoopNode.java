package SyviTra;

import java.util.Vector;

/**
* A loop node can contain segment nodes, loops or both.
*/
public class LoopNode extends GroupNodeBase
{
    public LoopNode()
    {
        reset(2);
    }

    @Override
    public String getTag()
    {
		// The key is the first child's tag: a segment's, else a loop's when the loop has children.
		// An empty loop gives "".
		if(isSegmentAt(0))
            return getSegmentAt(0).getTag();
        else if(getChildCount() > 0)
            return getElementAt(0).getTag();
        return "";
    }

	@Override
	public String toString()
	{
		// Formats as "{ key[min,max] }".
		return "{ " + getTag() + "[" + getMinOccurs() + "," + getMaxOccurs() + "] }";
	}

	@Override
	public XmlNode createContext()
	{
		Vector attributes = new Vector();
		attributes.add(XmlNodeFactory.create("name", getName()));
		attributes.add(XmlNodeFactory.create("minOccurs", getMinOccurs()));
		attributes.add(XmlNodeFactory.create("maxOccurs", getMaxOccurs()));
		XmlNode node = XmlNodeFactory.create("loop", attributes, "");
		addChildContexts(node);
		return node;
	}
}
