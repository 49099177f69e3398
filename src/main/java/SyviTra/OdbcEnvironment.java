/*
 * Models an ODBC environment handle: it stores the ODBC version, answers attribute queries, ends
 * transactions across its child connections and refuses to close while a child is live. Results
 * are SqlResult records that checkResult turns into return codes, and log calls made while no
 * logger is set are also queued.
 */
package SyviTra;

import java.nio.ByteBuffer;

public class OdbcEnvironment extends SqlHandle {
	private int odbcVersion;
	private int outputNts;
	private int connectionPooling;
	private int poolMatch;

	private StringBuilder messageBuffer;

	public OdbcEnvironment(NativeManager jniEnv, OdbcCore.LoggerFactory connectionOptions, ActionLogger logger) {
		super(null, jniEnv);
		initialize();
		this.connectionOptions = connectionOptions;
		this.logger = logger;
	}

	/**
	 * Clears diagnostics, then asks each non-null child to end its transaction; for a child whose
	 * code fails ResultCheck.isZeroOrOne, its latest diagnostic record is copied here, and the
	 * first collected record, or null, decides the return code.
	 */
	public int endTran(short completionType) {
		logMessage(9999, "SQLEndTran", "Handler: {0}, completionType: {1}", getGlobalRef(),
				Short.valueOf(completionType));
		clearDiagnostics();
		SqlResult result = null;
		if (children != null) {
			for (SqlHandle conn : children) {
				if ((conn != null) && (!ResultCheck.isZeroOrOne(((DatabricksConnection) conn).endTran(completionType)))) {
					SqlResult connResult = conn.diagRecords.get(conn.diagRecords.size() - 1);
					diagRecords.add(connResult);
				}
			}
		}
		result = diagRecords.size() == 0 ? null : diagRecords.get(0);
		return checkResult(result);
	}

	/**
	 * Returns FUNCTION_SEQUENCE_ERROR once one child is connected or still holds a global
	 * reference; only otherwise does the base close run.
	 */
	@Override
	public int close2() {
		SqlResult result = null;
		if (children != null) {
			for (SqlHandle conn : children) {
				if ((((DatabricksConnection) conn).isConnected()) || (conn.getGlobalRef() != null)) {
					result = OdbcConstants.FUNCTION_SEQUENCE_ERROR;
					break;
				}
			}
		}
		if (result != null) {
			return checkResult(result);
		}
		return super.close2();
	}

	/**
	 * Only 200 is stored, read from value by Codec.addressAsInt; 10001, 201 and 202 report
	 * OPTION_VALUE_CHANGED without storing, and other ids give INVALID_OPTION_ID.
	 */
	public int setEnvAttr(int attribute, ByteBuffer value, int stringLength) {
		logMessage(9999, "SQLSetEnvAttr",
				"Handler: {0}, attribute: {1}, value: {2}, stringLength: {3}", getGlobalRef(), Integer.valueOf(attribute),
				value, Integer.valueOf(stringLength));
		SqlResult result = null;
		switch (attribute) {
		case 200:
			this.odbcVersion = Codec.addressAsInt(value, this.jniEnv);
			break;
		case 10001:
		case 201:
		case 202:
			result = OdbcConstants.OPTION_VALUE_CHANGED;
			break;
		default:
			result = OdbcConstants.INVALID_OPTION_ID;
		}
		return checkResult(result);
	}

	public int getEnvAttr(int attribute, ByteBuffer value, int bufferLength, ByteBuffer stringLength) {
		logMessage(9999, "SQLGetEnvAttr",
				"Handler: {0}, attribute: {1}, value: {2}, bufferLength: {3}, stringLength: {4}", getGlobalRef(),
				Integer.valueOf(attribute), value, Integer.valueOf(bufferLength), stringLength);
		SqlResult result = null;
		AttributeValue resultValue = null;
		switch (attribute) {
		case 200:
			resultValue = new AttributeValue(attribute, AttributeType.AVT_Long, this.odbcVersion);
			break;
		case 10001:
			resultValue = new AttributeValue(attribute, AttributeType.AVT_Long, this.outputNts);
			break;
		case 201:
			resultValue = new AttributeValue(attribute, AttributeType.AVT_Long, this.connectionPooling);
			break;
		case 202:
			resultValue = new AttributeValue(attribute, AttributeType.AVT_Long, this.poolMatch);
			break;
		// Maps the length buffer's average width to a code: -4 gives 2, -1 gives 1, -2 gives 3,
		// and any other width, such as 8, gives 1.
		case 1065:
			int nullable = this.lengthBuffer.getAverageWidth();
			int returnValue = 1;
			if (-4 == nullable) {
				returnValue = 2;
			} else if (-1 == nullable) {
				returnValue = 1;
			} else if (-2 == nullable) {
				returnValue = 3;
			}
			resultValue = new AttributeValue(attribute, AttributeType.AVT_Long, returnValue);
			break;
		default:
			result = OdbcConstants.INVALID_OPTION_ID;
		}
		if (result != null) {
			return checkResult(result);
		}
		logMessage(5, null, "value: {0}",
				(resultValue == null) || (resultValue.value == null) ? "N/A" : resultValue.value.toString());
		// Writes the chosen value into the caller's buffer as an int.
		if (resultValue != null) {
			result = this.valueWriter.bindParameter(resultValue, value, bufferLength, stringLength, "int", 0);
		}
		return checkResult(result);
	}

	/**
	 * Returns a GENERAL_ERROR carrying the buffered text, or null when that text is empty.
	 */
	public SqlResult buildMessage() {
		SqlResult result = null;
		if ((this.messageBuffer != null) && (this.messageBuffer.length() > 0)) {
			result = OdbcConstants.GENERAL_ERROR.withMessage(this.messageBuffer.toString());
		}
		return result;
	}

	@Override
	public int getConnectionType() {
		return this.odbcVersion;
	}

	@Override
	protected void logMessage(int level, String messageCode, String message, Object... messageArgs) {
		if ((this.logger == null) && (this.deferredCalls != null)) {
			this.deferredCalls.add(level, messageCode, message, messageArgs);
		}
		super.logMessage(level, messageCode, message, messageArgs);
	}

	/**
	 * setEnvAttr does not assign outputNts, connectionPooling or poolMatch, so getEnvAttr reports
	 * these defaults for them.
	 */
	private void initialize() {
		this.odbcVersion = 3;
		this.outputNts = 1;
		this.connectionPooling = 0;
		this.poolMatch = 0;

		this.deferredCalls = new MessageLog();
		this.messageBuffer = new StringBuilder();
	}
}
