package SyviTra;

import java.util.Vector;

/**
* A loop node can contain segment nodes, loops or both.
*/
public class LoopNode extends GroupNodeBase
{
    public LoopNode()
    {
        a(2);
    }

    @Override
    public String getKey()
    {
		// The key is taken from the first child. When i(0) holds it uses g(0), otherwise e(0) when
		// the loop has children. An empty loop gives "".
		if(i(0))
            return g(0).c();
        else if(l() > 0)
            return e(0).c();
        return "";
    }

	@Override
	public String toString()
	{
		// Formats as "{ key[min,max] }", using the values from e() and f().
		return "{ " + getKey() + "[" + e() + "," + f() + "] }";
	}

	@Override
	public XmlNode toXmlNode()
	{
		Vector attributes = new Vector();
		attributes.add(XmlNodeFactory.a("name", d()));
		attributes.add(XmlNodeFactory.a("minOccurs", e()));
		attributes.add(XmlNodeFactory.a("maxOccurs", f()));
		XmlNode node = XmlNodeFactory.a("loop", attributes, "");
		a(node);
		return node;
	}
}
