/*
 * Stand-in for a Databricks SQL warehouse endpoint, for running and testing the driver locally.
 * It serves the HiveServer2 Thrift service (TCLIService, binary protocol over HTTP POST) on
 * 127.0.0.1 at a port and HTTP path from its settings, and lets in only the access token from its
 * settings (as "Authorization: Bearer <token>", or basic auth with user "token" and the token as
 * password); any other request is refused with HTTP 401.
 * SQL runs as given on an in-memory H2 database (MySQL mode, lower-case names, catalog "main",
 * session schema "default", a STRING type); the catalog calls answer from H2's DatabaseMetaData,
 * with the service's type codes.
 * A session opened with an initial namespace (OpenSession field 1284: catalog, schema) runs in the
 * H2 database named by the catalog (made on first use, with its schema "default") and that schema.
 * Results go back as Thrift column sets typed from the JDBC result metadata. Statements run to the
 * end before ExecuteStatement answers; the service's own request fields (direct results, Arrow,
 * cloud fetch) are unknown to the generated structs, so they are skipped and not answered. The
 * values the driver binds to parameter markers (field 6 of the request: a list of name, SQL type,
 * text or binary value) are read aside and bound to a prepared statement in marker order, as far
 * as it has markers.
 * Volumes: CREATE VOLUME [IF NOT EXISTS] catalog.schema.volume (Databricks DDL that H2 lacks) makes
 * the volume's folder under a temporary directory, and the Files API at /api/2.0/fs stores files
 * there: PUT /files/Volumes/<catalog>/<schema>/<volume>/<path>[?overwrite=true|false] (409 when the
 * file exists and overwrite is not true) and DELETE of /files/... or of an empty /directories/...,
 * each with the same token check; a volume that was not created answers 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Base64;
import java.util.BitSet;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.apache.hive.service.rpc.thrift.*;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.protocol.TProtocolDecorator;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

public final class DatabricksEndpoint implements TCLIService.Iface {
	private static final String URL = "jdbc:h2:mem:%s;MODE=MySQL;DATABASE_TO_LOWER=TRUE;NON_KEYWORDS=DEFAULT";
	private static final String CATALOG = "main";
	private static final String SCHEMA = "default";

	/** An operation: what it reads its rows from, if anything, and how far it has got. */
	private static final class Op {
		final ByteBuffer session;
		final TOperationType type;
		final Statement stmt;
		final ResultSet rs;
		final long modified;
		long fetched;
		TOperationState state = TOperationState.FINISHED_STATE;

		Op(ByteBuffer session, TOperationType type, Statement stmt, ResultSet rs, long modified) {
			this.session = session;
			this.type = type;
			this.stmt = stmt;
			this.rs = rs;
			this.modified = modified;
		}
	}

	private interface MetaCall {
		ResultSet call(DatabaseMetaData md) throws SQLException;
	}

	private final String token;
	/** Each catalog's database lives as long as its connection here: stop() closes them. */
	private final Map<String, Connection> catalogs = new ConcurrentHashMap<>();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<ByteBuffer, Connection> sessions = new ConcurrentHashMap<>();
	private final Map<ByteBuffer, Op> ops = new ConcurrentHashMap<>();
	private final Path volumes;

	private DatabricksEndpoint(int port, String path, String token) throws IOException, SQLException {
		this.token = token;
		catalog(CATALOG);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(path, this::serve);
		volumes = Files.createTempDirectory("volumes");
		http.createContext("/api/2.0/fs/", this::files);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts an endpoint on 127.0.0.1 (port 0 = a free port) at the HTTP path, letting in the token. */
	public static DatabricksEndpoint start(int port, String path, String token) throws IOException, SQLException {
		return new DatabricksEndpoint(port, path, token);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** Stops serving and drops the database with all sessions. */
	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		for (Connection c : sessions.values())
			close(c);
		sessions.clear();
		ops.clear();
		catalogs.values().forEach(DatabricksEndpoint::close);
		catalogs.clear();
		try (Stream<Path> all = Files.walk(volumes)) {
			all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException ignored) {
			// already gone
		}
	}

	/** The folder that holds the volumes: <catalog>/<schema>/<volume>/<path>. */
	public Path volumes() {
		return volumes;
	}

	/** Arguments: port (0 = a free one), HTTP path, access token. Prints the port it listens on. */
	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: DatabricksEndpoint <port> <httpPath> <token>");
			System.exit(2);
		}
		DatabricksEndpoint endpoint = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println(endpoint.port());
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		try (ex) {
			if (!authorized(ex))
				return;
			if (!ex.getHttpContext().getPath().equals(ex.getRequestURI().getPath()) || !"POST".equals(ex.getRequestMethod())) {
				reply(ex, 404, new byte[0], "text/plain");
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) {
				TProtocol protocol = new VersionEcho(new TBinaryProtocol(new TIOStreamTransport(in, out)));
				new TCLIService.Processor<>(this).process(protocol, protocol);
			} catch (TException e) {
				reply(ex, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			reply(ex, 200, out.toByteArray(), "application/x-thrift");
		}
	}

	/** Whether the request carries the token; else it is answered with 401. */
	private boolean authorized(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String basic = "Basic " + Base64.getEncoder().encodeToString(("token:" + token).getBytes(StandardCharsets.UTF_8));
		if (("Bearer " + token).equals(auth) || basic.equals(auth))
			return true;
		reply(ex, 401, "Invalid access token.".getBytes(StandardCharsets.UTF_8), "text/plain");
		return false;
	}

	/** The Files API on the volumes' folder; errors answer as {"error_code", "message"}. */
	private void files(HttpExchange ex) throws IOException {
		try (ex) {
			byte[] body = ex.getRequestBody().readAllBytes();
			if (!authorized(ex))
				return;
			Matcher m = Pattern.compile("/api/2\\.0/fs/(files|directories)/Volumes/([^/]+/[^/]+/[^/]+)(/.*)?").matcher(ex.getRequestURI().getPath());
			Path volume = m.matches() ? volumes.resolve(m.group(2)).normalize() : null;
			Path target = volume == null ? null : volume.resolve(m.group(3) == null ? "" : m.group(3).substring(1)).normalize();
			String method = ex.getRequestMethod(), query = String.valueOf(ex.getRequestURI().getQuery());
			if (target == null || !target.startsWith(volume) || !volume.startsWith(volumes) || !Files.isDirectory(volume))
				fileError(ex, 404, "NOT_FOUND", "The volume of " + ex.getRequestURI().getPath() + " does not exist.");
			else if ("PUT".equals(method) && m.group(1).equals("files") && !target.equals(volume)) {
				if (Files.exists(target) && !query.contains("overwrite=true")) {
					fileError(ex, 409, "ALREADY_EXISTS", "The file being created already exists.");
					return;
				}
				Files.createDirectories(target.getParent());
				Files.write(target, body);
				reply(ex, 204, new byte[0], "application/json");
			} else if ("DELETE".equals(method) && !target.equals(volume) && (m.group(1).equals("files") ? !Files.isDirectory(target) : !Files.isRegularFile(target))) {
				try {
					Files.delete(target);
					reply(ex, 204, new byte[0], "application/json");
				} catch (NoSuchFileException e) {
					fileError(ex, 404, "NOT_FOUND", "The file or directory does not exist.");
				} catch (DirectoryNotEmptyException e) {
					fileError(ex, 409, "DIRECTORY_NOT_EMPTY", "The directory is not empty.");
				}
			} else
				fileError(ex, 400, "BAD_REQUEST", method + " " + ex.getRequestURI().getPath() + " is not served.");
		}
	}

	private static void fileError(HttpExchange ex, int code, String error, String message) throws IOException {
		String json = "{\"error_code\":\"" + error + "\",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		reply(ex, code, json.getBytes(StandardCharsets.UTF_8), "application/json");
	}

	private static void reply(HttpExchange ex, int code, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}

	/** The parameter values of the ExecuteStatement being read, as {SQL type, value}. */
	private static final ThreadLocal<List<Object[]>> PARAMETERS = ThreadLocal.withInitial(ArrayList::new);

	/** The initial namespace of the OpenSession being read, as {catalog, schema}. */
	private static final ThreadLocal<String[]> NAMESPACE = ThreadLocal.withInitial(() -> new String[2]);

	/**
	 * Carries OpenSession's client_protocol through as a number: the service's own protocol
	 * versions are not in the generated enum, and the answer gives the client's version back.
	 * It also reads ExecuteStatement's parameter list and OpenSession's initial namespace, which the
	 * generated requests do not know.
	 */
	private static final class VersionEcho extends TProtocolDecorator {
		private boolean openSession, version, execute;
		private int clientVersion, depth;

		VersionEcho(TProtocol protocol) {
			super(protocol);
		}

		@Override
		public TMessage readMessageBegin() throws TException {
			TMessage m = super.readMessageBegin();
			openSession = "OpenSession".equals(m.name);
			execute = "ExecuteStatement".equals(m.name);
			PARAMETERS.get().clear();
			NAMESPACE.set(new String[2]);
			return m;
		}

		@Override
		public TStruct readStructBegin() throws TException {
			depth++;
			return super.readStructBegin();
		}

		@Override
		public void readStructEnd() throws TException {
			depth--;
			super.readStructEnd();
		}

		@Override
		public TField readFieldBegin() throws TException {
			TField f = super.readFieldBegin();
			if (execute && depth == 2 && f.id == 6 && f.type == TType.LIST) {
				for (int i = super.readListBegin().size; i > 0; i--) {
					Object[] parameter = { Types.VARCHAR, null };
					super.readStructBegin();
					for (TField p = super.readFieldBegin(); p.type != TType.STOP; p = super.readFieldBegin()) {
						if (p.id == 2 && p.type == TType.I32)
							parameter[0] = super.readI32();
						else if (p.id == 3 && p.type == TType.STRING)
							parameter[1] = super.readString();
						else if (p.id == 4 && p.type == TType.STRING)
							parameter[1] = TBaseHelper.byteBufferToByteArray(super.readBinary());
						else
							TProtocolUtil.skip(this, p.type);
						super.readFieldEnd();
					}
					super.readStructEnd();
					PARAMETERS.get().add(parameter);
				}
				super.readListEnd();
				super.readFieldEnd();
				return readFieldBegin();
			}
			if (openSession && depth == 2 && f.id == 1284 && f.type == TType.STRUCT) {
				super.readStructBegin();
				for (TField p = super.readFieldBegin(); p.type != TType.STOP; p = super.readFieldBegin()) {
					if ((p.id == 1 || p.id == 2) && p.type == TType.STRING)
						NAMESPACE.get()[p.id - 1] = super.readString();
					else
						TProtocolUtil.skip(this, p.type);
					super.readFieldEnd();
				}
				super.readStructEnd();
				super.readFieldEnd();
				return readFieldBegin();
			}
			version = openSession && f.id == 1 && f.type == TType.I32;
			return f;
		}

		@Override
		public int readI32() throws TException {
			int v = super.readI32();
			if (!version)
				return v;
			version = false;
			clientVersion = v;
			return TProtocolVersion.findByValue(v) != null ? v : TProtocolVersion.HIVE_CLI_SERVICE_PROTOCOL_V10.getValue();
		}

		@Override
		public void writeFieldBegin(TField f) throws TException {
			super.writeFieldBegin(f);
			version = openSession && f.id == 2 && f.type == TType.I32;
		}

		@Override
		public void writeI32(int v) throws TException {
			super.writeI32(version ? clientVersion : v);
			version = false;
		}
	}

	// Handles, statuses

	private static THandleIdentifier newId() {
		byte[] guid = new byte[16], secret = new byte[16];
		ThreadLocalRandom.current().nextBytes(guid);
		ThreadLocalRandom.current().nextBytes(secret);
		return new THandleIdentifier(ByteBuffer.wrap(guid), ByteBuffer.wrap(secret));
	}

	private static ByteBuffer key(THandleIdentifier id) {
		return ByteBuffer.wrap(id.getGuid());
	}

	private static TStatus ok() {
		return new TStatus(TStatusCode.SUCCESS_STATUS);
	}

	private static TStatus error(Exception e) {
		TStatus s = new TStatus(TStatusCode.ERROR_STATUS);
		s.setErrorMessage(String.valueOf(e.getMessage()));
		if (e instanceof SQLException q) {
			s.setSqlState(q.getSQLState());
			s.setErrorCode(q.getErrorCode());
		}
		return s;
	}

	private Connection session(TSessionHandle handle) throws SQLException {
		Connection c = handle == null ? null : sessions.get(key(handle.getSessionId()));
		if (c == null)
			throw new SQLException("Invalid SessionHandle", "HY000");
		return c;
	}

	private Op op(TOperationHandle handle) throws SQLException {
		Op op = handle == null ? null : ops.get(key(handle.getOperationId()));
		if (op == null)
			throw new SQLException("Invalid OperationHandle", "HY000");
		return op;
	}

	private TOperationHandle register(TSessionHandle session, TOperationType type, Statement stmt, ResultSet rs, long modified) {
		TOperationHandle handle = new TOperationHandle(newId(), type, rs != null);
		if (rs == null)
			handle.setModifiedRowCount(modified);
		ops.put(key(handle.getOperationId()), new Op(key(session.getSessionId()), type, stmt, rs, modified));
		return handle;
	}

	private static void close(AutoCloseable c) {
		try {
			if (c != null)
				c.close();
		} catch (Exception ignored) {
			// already gone
		}
	}

	private static void close(Op op) {
		close(op.rs);
		close(op.stmt);
	}

	// Sessions and statements

	@Override
	public TOpenSessionResp OpenSession(TOpenSessionReq req) {
		TOpenSessionResp resp = new TOpenSessionResp(ok(), req.getClient_protocol());
		try {
			String[] namespace = NAMESPACE.get();
			Connection c = DriverManager.getConnection(catalog(namespace[0] == null ? CATALOG : namespace[0]));
			c.setSchema(namespace[1] == null ? SCHEMA : namespace[1]);
			TSessionHandle handle = new TSessionHandle(newId());
			sessions.put(key(handle.getSessionId()), c);
			resp.setSessionHandle(handle);
		} catch (SQLException e) {
			resp.setStatus(error(e));
		}
		return resp;
	}

	/** The URL of the catalog's database, made with its schema "default" on first use. */
	private synchronized String catalog(String name) throws SQLException {
		if (!name.matches("\\w+"))
			throw new SQLException("[NO_SUCH_CATALOG_EXCEPTION] Catalog '" + name + "' was not found.", "42704");
		String url = String.format(URL, name.toLowerCase());
		if (!catalogs.containsKey(name.toLowerCase())) {
			Connection keeper = DriverManager.getConnection(url);
			try (Statement st = keeper.createStatement()) {
				st.execute("CREATE SCHEMA IF NOT EXISTS `" + SCHEMA + "`");
				st.execute("CREATE DOMAIN IF NOT EXISTS `" + SCHEMA + "`.string AS VARCHAR");
			}
			catalogs.put(name.toLowerCase(), keeper);
		}
		return url;
	}

	@Override
	public TCloseSessionResp CloseSession(TCloseSessionReq req) {
		try {
			Connection c = session(req.getSessionHandle());
			ByteBuffer key = key(req.getSessionHandle().getSessionId());
			ops.values().removeIf(op -> op.session.equals(key));
			sessions.remove(key);
			c.close();
			return new TCloseSessionResp(ok());
		} catch (SQLException e) {
			return new TCloseSessionResp(error(e));
		}
	}

	@Override
	public TExecuteStatementResp ExecuteStatement(TExecuteStatementReq req) {
		TExecuteStatementResp resp = new TExecuteStatementResp(ok());
		PreparedStatement st = null;
		try {
			if (CREATE_VOLUME.matcher(req.getStatement()).lookingAt()) {
				resp.setOperationHandle(register(req.getSessionHandle(), TOperationType.EXECUTE_STATEMENT, null, null, createVolume(req.getStatement())));
				return resp;
			}
			List<Object[]> parameters = PARAMETERS.get();
			st = session(req.getSessionHandle()).prepareStatement(req.getStatement(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// values beyond the statement's markers (still bound from an earlier statement) are not used
			int markers = parameters.isEmpty() ? 0 : st.getParameterMetaData().getParameterCount();
			for (int i = 0; i < parameters.size() && i < markers; i++)
				st.setObject(i + 1, parameters.get(i)[1], (Integer) parameters.get(i)[0]);
			if (req.getQueryTimeout() > 0)
				st.setQueryTimeout((int) req.getQueryTimeout());
			boolean rows = st.execute();
			resp.setOperationHandle(register(req.getSessionHandle(), TOperationType.EXECUTE_STATEMENT, st, rows ? st.getResultSet() : null, rows ? -1 : st.getUpdateCount()));
		} catch (SQLException e) {
			close(st);
			resp.setStatus(error(e));
		}
		return resp;
	}

	private static final Pattern CREATE_VOLUME = Pattern.compile("\\s*CREATE\\s+VOLUME\\s", Pattern.CASE_INSENSITIVE);

	/**
	 * CREATE VOLUME [IF NOT EXISTS] catalog.schema.volume, each part bare or in backticks: makes the
	 * volume's folder. Changes no rows.
	 */
	private long createVolume(String sql) throws SQLException {
		String name = "(`(?:[^`]|``)+`|\\w+)";
		Matcher m = Pattern.compile("(?is)\\s*CREATE\\s+VOLUME\\s+(IF\\s+NOT\\s+EXISTS\\s+)?" + name + "\\." + name + "\\." + name + "\\s*;?\\s*").matcher(sql);
		if (!m.matches())
			throw new SQLException("Expected CREATE VOLUME [IF NOT EXISTS] catalog.schema.volume: " + sql, "42000");
		List<String> parts = new ArrayList<>();
		for (int i = 2; i <= 4; i++)
			parts.add(m.group(i).startsWith("`") ? m.group(i).substring(1, m.group(i).length() - 1).replace("``", "`") : m.group(i));
		Path folder = volumes.resolve(String.join("/", parts));
		if (parts.stream().anyMatch(p -> p.contains("/") || p.equals("..") || p.equals(".")))
			throw new SQLException("Invalid volume name: " + String.join(".", parts), "42000");
		if (Files.isDirectory(folder) && m.group(1) == null)
			throw new SQLException("Volume " + String.join(".", parts) + " already exists", "42000");
		try {
			Files.createDirectories(folder);
		} catch (IOException e) {
			throw new SQLException(e.getMessage(), "HY000", e);
		}
		return 0;
	}

	@Override
	public TGetOperationStatusResp GetOperationStatus(TGetOperationStatusReq req) {
		TGetOperationStatusResp resp = new TGetOperationStatusResp(ok());
		try {
			Op op = op(req.getOperationHandle());
			resp.setOperationState(op.state);
			resp.setHasResultSet(op.rs != null);
			if (op.rs == null)
				resp.setNumModifiedRows(op.modified);
		} catch (SQLException e) {
			resp.setStatus(error(e));
		}
		return resp;
	}

	@Override
	public TCancelOperationResp CancelOperation(TCancelOperationReq req) {
		try {
			Op op = op(req.getOperationHandle());
			if (op.stmt != null)
				op.stmt.cancel();
			close(op);
			op.state = TOperationState.CANCELED_STATE;
			return new TCancelOperationResp(ok());
		} catch (SQLException e) {
			return new TCancelOperationResp(error(e));
		}
	}

	@Override
	public TCloseOperationResp CloseOperation(TCloseOperationReq req) {
		try {
			close(op(req.getOperationHandle()));
			ops.remove(key(req.getOperationHandle().getOperationId()));
			return new TCloseOperationResp(ok());
		} catch (SQLException e) {
			return new TCloseOperationResp(error(e));
		}
	}

	// Results

	private static TTypeId typeId(int jdbcType) {
		return switch (jdbcType) {
			case Types.BOOLEAN, Types.BIT -> TTypeId.BOOLEAN_TYPE;
			case Types.TINYINT -> TTypeId.TINYINT_TYPE;
			case Types.SMALLINT -> TTypeId.SMALLINT_TYPE;
			case Types.INTEGER -> TTypeId.INT_TYPE;
			case Types.BIGINT -> TTypeId.BIGINT_TYPE;
			case Types.REAL -> TTypeId.FLOAT_TYPE;
			case Types.FLOAT, Types.DOUBLE -> TTypeId.DOUBLE_TYPE;
			case Types.DECIMAL, Types.NUMERIC -> TTypeId.DECIMAL_TYPE;
			case Types.DATE -> TTypeId.DATE_TYPE;
			case Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE -> TTypeId.TIMESTAMP_TYPE;
			case Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB -> TTypeId.BINARY_TYPE;
			case Types.ARRAY -> TTypeId.ARRAY_TYPE;
			case Types.NULL -> TTypeId.NULL_TYPE;
			default -> TTypeId.STRING_TYPE;
		};
	}

	/**
	 * The JDBC code the service lists a type or column under (GetTypeInfo, GetColumns): H2's REAL
	 * is the service's FLOAT, and a CLOB or a TIMESTAMP WITH TIME ZONE is its STRING or TIMESTAMP,
	 * as typeId sends their values.
	 */
	private static int serviceType(int jdbcType) {
		return switch (jdbcType) {
			case Types.REAL -> Types.FLOAT;
			case Types.CLOB -> Types.VARCHAR;
			case Types.TIMESTAMP_WITH_TIMEZONE -> Types.TIMESTAMP;
			default -> jdbcType;
		};
	}

	@Override
	public TGetResultSetMetadataResp GetResultSetMetadata(TGetResultSetMetadataReq req) {
		TGetResultSetMetadataResp resp = new TGetResultSetMetadataResp(ok());
		try {
			Op op = op(req.getOperationHandle());
			TTableSchema schema = new TTableSchema(new ArrayList<>());
			ResultSetMetaData md = op.rs == null ? null : op.rs.getMetaData();
			for (int i = 1; md != null && i <= md.getColumnCount(); i++) {
				TPrimitiveTypeEntry type = new TPrimitiveTypeEntry(typeId(md.getColumnType(i)));
				if (type.getType() == TTypeId.DECIMAL_TYPE)
					type.setTypeQualifiers(new TTypeQualifiers(Map.of(
							"precision", TTypeQualifierValue.i32Value(md.getPrecision(i)),
							"scale", TTypeQualifierValue.i32Value(md.getScale(i)))));
				schema.addToColumns(new TColumnDesc(md.getColumnLabel(i), new TTypeDesc(List.of(TTypeEntry.primitiveEntry(type))), i));
			}
			resp.setSchema(schema);
		} catch (SQLException e) {
			resp.setStatus(error(e));
		}
		return resp;
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public TFetchResultsResp FetchResults(TFetchResultsReq req) {
		TFetchResultsResp resp = new TFetchResultsResp(ok());
		try {
			Op op = op(req.getOperationHandle());
			if (op.state != TOperationState.FINISHED_STATE)
				throw new SQLException("Operation is " + op.state, "HY008");
			if (op.rs != null && req.getOrientation() == TFetchOrientation.FETCH_FIRST) {
				op.rs.beforeFirst();
				op.fetched = 0;
			}
			TRowSet rows = new TRowSet(op.fetched, new ArrayList<>());
			rows.setColumns(new ArrayList<>());
			resp.setResults(rows);
			// fetchType 1 asks for the operation's log, which is empty here.
			if (op.rs == null || req.getFetchType() == 1)
				return resp;
			ResultSetMetaData md = op.rs.getMetaData();
			int n = md.getColumnCount(), count = 0;
			TTypeId[] types = new TTypeId[n];
			List[] values = new List[n];
			BitSet[] nulls = new BitSet[n];
			for (int i = 0; i < n; i++) {
				types[i] = typeId(md.getColumnType(i + 1));
				values[i] = new ArrayList<>();
				nulls[i] = new BitSet();
			}
			boolean catalog = op.type != TOperationType.EXECUTE_STATEMENT;
			for (; count < req.getMaxRows() && op.rs.next(); count++) {
				for (int i = 0; i < n; i++) {
					Object v = value(op.rs, i + 1, types[i]);
					if (op.rs.wasNull())
						nulls[i].set(count);
					// H2 names ordinary tables BASE TABLE, the service TABLE.
					if (catalog && "BASE TABLE".equals(v) && "TABLE_TYPE".equals(md.getColumnLabel(i + 1)))
						v = "TABLE";
					if (catalog && v instanceof Integer code && "DATA_TYPE".equals(md.getColumnLabel(i + 1)))
						v = serviceType(code);
					values[i].add(v);
				}
			}
			for (int i = 0; i < n; i++) {
				ByteBuffer bits = ByteBuffer.wrap(nulls[i].toByteArray());
				rows.addToColumns(switch (types[i]) {
					case BOOLEAN_TYPE -> TColumn.boolVal(new TBoolColumn(values[i], bits));
					case TINYINT_TYPE -> TColumn.byteVal(new TByteColumn(values[i], bits));
					case SMALLINT_TYPE -> TColumn.i16Val(new TI16Column(values[i], bits));
					case INT_TYPE -> TColumn.i32Val(new TI32Column(values[i], bits));
					case BIGINT_TYPE -> TColumn.i64Val(new TI64Column(values[i], bits));
					case FLOAT_TYPE, DOUBLE_TYPE -> TColumn.doubleVal(new TDoubleColumn(values[i], bits));
					case BINARY_TYPE -> TColumn.binaryVal(new TBinaryColumn(values[i], bits));
					default -> TColumn.stringVal(new TStringColumn(values[i], bits));
				});
			}
			op.fetched += count;
			resp.setHasMoreRows(count == req.getMaxRows());
		} catch (SQLException e) {
			resp.setStatus(error(e));
		}
		return resp;
	}

	private static Object value(ResultSet rs, int i, TTypeId type) throws SQLException {
		return switch (type) {
			case BOOLEAN_TYPE -> rs.getBoolean(i);
			case TINYINT_TYPE -> rs.getByte(i);
			case SMALLINT_TYPE -> rs.getShort(i);
			case INT_TYPE -> rs.getInt(i);
			case BIGINT_TYPE -> rs.getLong(i);
			case FLOAT_TYPE, DOUBLE_TYPE -> rs.getDouble(i);
			case BINARY_TYPE -> {
				byte[] b = rs.getBytes(i);
				yield ByteBuffer.wrap(b == null ? new byte[0] : b);
			}
			default -> {
				String s = rs.getString(i);
				yield s == null ? "" : s;
			}
		};
	}

	// Catalog calls, answered from H2's own metadata

	private TStatus metadata(TSessionHandle session, TOperationType type, Consumer<TOperationHandle> answer, MetaCall call) {
		try {
			answer.accept(register(session, type, null, call.call(session(session).getMetaData()), -1));
			return ok();
		} catch (SQLException e) {
			return error(e);
		}
	}

	@Override
	public TGetInfoResp GetInfo(TGetInfoReq req) {
		try {
			Connection c = session(req.getSessionHandle());
			DatabaseMetaData md = c.getMetaData();
			TGetInfoValue value = switch (req.getInfoType()) {
				case CLI_DBMS_NAME -> TGetInfoValue.stringValue(md.getDatabaseProductName());
				case CLI_DBMS_VER -> TGetInfoValue.stringValue(md.getDatabaseProductVersion());
				case CLI_SERVER_NAME -> TGetInfoValue.stringValue(c.getCatalog());
				case CLI_IDENTIFIER_QUOTE_CHAR -> TGetInfoValue.stringValue(md.getIdentifierQuoteString());
				case CLI_SEARCH_PATTERN_ESCAPE -> TGetInfoValue.stringValue(md.getSearchStringEscape());
				default -> throw new SQLException("Unsupported info type " + req.getInfoType(), "HYC00");
			};
			return new TGetInfoResp(ok(), value);
		} catch (SQLException e) {
			return new TGetInfoResp(error(e), TGetInfoValue.stringValue(""));
		}
	}

	@Override
	public TGetTypeInfoResp GetTypeInfo(TGetTypeInfoReq req) {
		TGetTypeInfoResp resp = new TGetTypeInfoResp();
		resp.setStatus(metadata(req.getSessionHandle(), TOperationType.GET_TYPE_INFO, resp::setOperationHandle, DatabaseMetaData::getTypeInfo));
		return resp;
	}

	@Override
	public TGetCatalogsResp GetCatalogs(TGetCatalogsReq req) {
		TGetCatalogsResp resp = new TGetCatalogsResp();
		resp.setStatus(metadata(req.getSessionHandle(), TOperationType.GET_CATALOGS, resp::setOperationHandle, DatabaseMetaData::getCatalogs));
		return resp;
	}

	@Override
	public TGetSchemasResp GetSchemas(TGetSchemasReq req) {
		TGetSchemasResp resp = new TGetSchemasResp();
		resp.setStatus(metadata(req.getSessionHandle(), TOperationType.GET_SCHEMAS, resp::setOperationHandle,
				md -> md.getSchemas(req.getCatalogName(), req.getSchemaName())));
		return resp;
	}

	@Override
	public TGetTablesResp GetTables(TGetTablesReq req) {
		TGetTablesResp resp = new TGetTablesResp();
		String[] types = req.getTableTypes() == null ? null
				: req.getTableTypes().stream().map(t -> "TABLE".equalsIgnoreCase(t) ? "BASE TABLE" : t).toArray(String[]::new);
		resp.setStatus(metadata(req.getSessionHandle(), TOperationType.GET_TABLES, resp::setOperationHandle,
				md -> md.getTables(req.getCatalogName(), req.getSchemaName(), req.getTableName(), types)));
		return resp;
	}

	@Override
	public TGetTableTypesResp GetTableTypes(TGetTableTypesReq req) {
		TGetTableTypesResp resp = new TGetTableTypesResp();
		resp.setStatus(metadata(req.getSessionHandle(), TOperationType.GET_TABLE_TYPES, resp::setOperationHandle, DatabaseMetaData::getTableTypes));
		return resp;
	}

	@Override
	public TGetColumnsResp GetColumns(TGetColumnsReq req) {
		TGetColumnsResp resp = new TGetColumnsResp();
		resp.setStatus(metadata(req.getSessionHandle(), TOperationType.GET_COLUMNS, resp::setOperationHandle,
				md -> md.getColumns(req.getCatalogName(), req.getSchemaName(), req.getTableName(), req.getColumnName())));
		return resp;
	}

	@Override
	public TGetFunctionsResp GetFunctions(TGetFunctionsReq req) {
		TGetFunctionsResp resp = new TGetFunctionsResp();
		resp.setStatus(metadata(req.getSessionHandle(), TOperationType.GET_FUNCTIONS, resp::setOperationHandle,
				md -> md.getFunctions(req.getCatalogName(), req.getSchemaName(), req.getFunctionName())));
		return resp;
	}

	// The generated operation types have none for keys: they go as GET_FUNCTIONS, as in HiveServer2.
	@Override
	public TGetPrimaryKeysResp GetPrimaryKeys(TGetPrimaryKeysReq req) {
		TGetPrimaryKeysResp resp = new TGetPrimaryKeysResp();
		resp.setStatus(metadata(req.getSessionHandle(), TOperationType.GET_FUNCTIONS, resp::setOperationHandle,
				md -> md.getPrimaryKeys(req.getCatalogName(), req.getSchemaName(), req.getTableName())));
		return resp;
	}

	@Override
	public TGetCrossReferenceResp GetCrossReference(TGetCrossReferenceReq req) {
		TGetCrossReferenceResp resp = new TGetCrossReferenceResp();
		resp.setStatus(metadata(req.getSessionHandle(), TOperationType.GET_FUNCTIONS, resp::setOperationHandle, md -> req.getForeignTableName() == null
				? md.getExportedKeys(req.getParentCatalogName(), req.getParentSchemaName(), req.getParentTableName())
				: req.getParentTableName() == null
						? md.getImportedKeys(req.getForeignCatalogName(), req.getForeignSchemaName(), req.getForeignTableName())
						: md.getCrossReference(req.getParentCatalogName(), req.getParentSchemaName(), req.getParentTableName(),
								req.getForeignCatalogName(), req.getForeignSchemaName(), req.getForeignTableName())));
		return resp;
	}

	// Calls the driver does not make

	@Override
	public TGetDelegationTokenResp GetDelegationToken(TGetDelegationTokenReq req) throws TException {
		throw new TException("GetDelegationToken is not served");
	}

	@Override
	public TCancelDelegationTokenResp CancelDelegationToken(TCancelDelegationTokenReq req) throws TException {
		throw new TException("CancelDelegationToken is not served");
	}

	@Override
	public TRenewDelegationTokenResp RenewDelegationToken(TRenewDelegationTokenReq req) throws TException {
		throw new TException("RenewDelegationToken is not served");
	}

	@Override
	public TGetQueryIdResp GetQueryId(TGetQueryIdReq req) throws TException {
		throw new TException("GetQueryId is not served");
	}

	@Override
	public TSetClientInfoResp SetClientInfo(TSetClientInfoReq req) throws TException {
		throw new TException("SetClientInfo is not served");
	}

	@Override
	public TUploadDataResp UploadData(TUploadDataReq req) throws TException {
		throw new TException("UploadData is not served");
	}

	@Override
	public TDownloadDataResp DownloadData(TDownloadDataReq req) throws TException {
		throw new TException("DownloadData is not served");
	}
}
