package SyviTra;

/**
 * A list of strings (certificates, path parts, split pieces).
 */
class LogSink2 extends java.util.Vector<String>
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
