package SyviTra;

import java.util.Vector;

/**
 * The declared shape of a script operation: its description and its input and output columns (ColumnDef).
 */
class OperationSignature {
	public String description = "";
	public Vector<ColumnDef> inputs = new Vector<ColumnDef>();
	public Vector<ColumnDef> outputs = new Vector<ColumnDef>();
	/** Channel elements the operation adds to a feed's header. */
	public String channelHeader = "";

	public String getChannelHeader() {
		return channelHeader;
	}
}
