package SyviTra;

/**
 * The getDirectResults block (field 1281) of a metadata request: asks the server to return the
 * first rows with the answer, at most maxRows (1, required) and maxBytes (2, optional).
 */
public class DirectResults extends FieldStruct<DirectResults> {
	public DirectResults() {
		super(new Field(1, "maxRows", Type.I64, true), new Field(2, "maxBytes", Type.I64, false));
	}

	public DirectResults(long maxRows) {
		this();
		set(1, maxRows);
	}
}
