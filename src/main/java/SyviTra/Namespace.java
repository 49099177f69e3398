package SyviTra;

/**
 * The session's initial namespace: optional catalog (1) and schema (2) names.
 */
public class Namespace extends FieldStruct<Namespace> {
	public Namespace() {
		super(new Field(1, "catalogName", Type.STRING, false), new Field(2, "schemaName", Type.STRING, false));
	}
}
