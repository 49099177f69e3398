package SyviTra;

/**
 * A link to a result file of a row set: its URL (1), expiry time (2), first row (3), row count
 * (4) and size (5), all required, and the optional headers to send with the download (6).
 */
public class ResultLink extends FieldStruct<ResultLink> {
	public ResultLink() {
		super(new Field(1, "fileLink", Type.STRING, true), new Field(2, "expiryTime", Type.I64, true),
			new Field(3, "startRowOffset", Type.I64, true), new Field(4, "rowCount", Type.I64, true),
			new Field(5, "bytesNum", Type.I64, true), new Field(6, "httpHeaders", Type.map(Type.STRING, Type.STRING), false));
	}
}
