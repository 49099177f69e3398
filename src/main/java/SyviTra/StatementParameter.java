package SyviTra;

import java.nio.ByteBuffer;

/**
 * One bound value of a statement run with parameters: its marker name (1), SQL type (2) and value,
 * as text (3) or, for binary values, as bytes (4); neither value field is set for NULL.
 */
public class StatementParameter extends FieldStruct<StatementParameter> {
	public StatementParameter() {
		super(new Field(1, "name", Type.STRING, false), new Field(2, "type", Type.I32, false),
			new Field(3, "value", Type.STRING, false), new Field(4, "binaryValue", Type.BINARY, false));
	}

	public StatementParameter(String name, int type, Object value) {
		this();
		set(1, name).set(2, type);
		if (value instanceof byte[])
			set(4, ByteBuffer.wrap((byte[]) value));
		else if (value != null)
			set(3, value.toString());
	}
}
