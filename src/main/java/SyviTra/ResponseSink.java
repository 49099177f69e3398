/*
 * Declares the send operations a producer calls to pass on messages, flag grids, string pairs and
 * triples, records, counts, details, options, headers, codes, blobs, text and byte chunks. It
 * holds signatures only; the behavior of each call and any order between them are left to
 * implementers. Chunks carry a size, a long offset, a position and the bytes themselves.
 */
package SyviTra;

public interface ResponseSink {

  void sendMessage(int s, String cellArray);

  void sendFlags(int rows, int columns, boolean[] rollModes);

  void sendPair(String cellArray, String ignored);

  void sendTriple(int mode, String originalText, String stepId);

  void sendRecord(String objectName, int start, int end, String entityName, String columns,
      boolean sensitive);

  void sendCounts(int rows, long baseValue, long bufferSize, int step);

  void sendDetail(String name, String schema, String type, String key, int schemaDepth, String expr,
      String suffix, String db, long ownerId, boolean operationType);

  void sendOptions(String eventId, String tableName, String jobId, boolean structure, int schema,
      int command);

  void sendHeader(String value, String name, boolean enabled, String type, int ordinal);

  void sendCode(int code);

  void sendBlob(byte[] source, String rowOffset, String targetSchema, String sourceName,
      boolean[] errors);

  void sendText(String missingValues);

  void sendCount(int i);

  void sendChunk(int size, long offset, int position, byte[] blockOfData);
}
