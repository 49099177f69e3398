package SyviTra;

import java.util.Hashtable;

/**
 * A call of the script engine for one kind of data, such as a table's rows
 * (ProtocolAction.CALL_TABLE_DATA): a GET whose statement is the script the payload names, with
 * the statement's parameters and the metadata. The prepared statement, the row limit, the batch
 * size and the kind of call say what the call was made for; the engine reads only the
 * StatementInfo part.
 */
class CallRequest extends StatementInfo {
	CallRequest(SessionContext statement, QueryRequest query, Parameters parameters, int maxRows, Object payload,
			int batchSize, ProtocolAction action, Hashtable metadata) {
		super(payload instanceof String ? (String) payload : null, query, parameters, 0, metadata, 0);
	}
}
