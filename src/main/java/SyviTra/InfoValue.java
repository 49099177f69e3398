package SyviTra;

/**
 * One value of the open session answer's getInfos list, a union: one of stringValue (1),
 * smallIntValue (2), integerBitmask (3), integerValue (4), binaryValue (5) or lenValue (6).
 */
public class InfoValue extends FieldStruct<InfoValue> {
	public InfoValue() {
		super(new Field(1, "stringValue", Type.STRING, false), new Field(2, "smallIntValue", Type.I16, false),
			new Field(3, "integerBitmask", Type.I32, false), new Field(4, "integerValue", Type.I32, false),
			new Field(5, "binaryValue", Type.I32, false), new Field(6, "lenValue", Type.I64, false));
	}
}
