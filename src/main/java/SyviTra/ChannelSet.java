package SyviTra;

import java.util.List;

/**
 * A set of channels that is also a <tt>ResultCursor</tt>.
 */
public interface ChannelSet extends ResultCursor {

	/**
	 * Sets the table info.
	 * 
	 * @param outputTables
	 *            the output tables
	 */
	void setOptions(TableInfo[] outputTables);

	/**
	 * Sets the list of channels.
	 * 
	 * @param channels
	 *            the list of channels
	 */
	void setChannels(List<QueryChannel> channels);

	/**
	 * Determines whether the channel set is available.
	 * 
	 * @return true if the channel set is available, otherwise false
	 */
	boolean isAvailable();

	/**
	 * Releases all the channels in the channel set.
	 */
	void release();
}
