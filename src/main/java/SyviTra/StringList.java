package SyviTra;

/**
 * A list of strings (certificates, path parts, split pieces).
 */
class StringList extends java.util.Vector<String>
{
	public int count()
	{
		return size();
	}

	public void removeAt(int index)
	{
		remove(index);
	}
}
