package SyviTra;

import java.util.Map;

/**
 * Opens a session: the client's protocol version (1, required), user (2), password (3), the
 * session configuration (4) and the catalog and schema the session starts in (1284).
 */
public class OpenSessionReq extends FieldStruct<OpenSessionReq> {
	public OpenSessionReq() {
		super(new Field(1, "client_protocol", Type.I32, true), new Field(2, "username", Type.STRING, false),
			new Field(3, "password", Type.STRING, false), new Field(4, "configuration", Type.map(Type.STRING, Type.STRING), false),
			new Field(1284, "initialNamespace", Type.struct(Namespace::new), false));
	}

	public OpenSessionReq(ProtocolVersion version, Map<String, String> configuration) {
		this();
		set(1, version.getValue()).set(4, configuration);
	}
}
