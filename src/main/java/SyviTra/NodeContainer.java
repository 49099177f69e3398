package SyviTra;

/**
 * A node that holds child nodes by position, and can be closed.
 */
interface NodeContainer {
	NodeContainer getChildAt(int pos);

	int getCount();

	boolean isClosed();
}
