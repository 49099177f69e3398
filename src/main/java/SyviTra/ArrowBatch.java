package SyviTra;

/**
 * One Arrow record batch of a row set: its bytes (1) and row count (2), both required.
 */
public class ArrowBatch extends FieldStruct<ArrowBatch> {
	public ArrowBatch() {
		super(new Field(1, "batch", Type.BINARY, true), new Field(2, "rowCount", Type.I64, true));
	}
}
