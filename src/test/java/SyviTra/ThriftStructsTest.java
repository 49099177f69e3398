package SyviTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** The request and response structs the connection sends, each read back from what it writes. */
class ThriftStructsTest {

	static HandleIdentifier id(int n) {
		return new HandleIdentifier(ByteBuffer.wrap(new byte[] {(byte) n, 2, 3}), ByteBuffer.wrap(new byte[] {9, (byte) n}));
	}

	static SessionHandle session() {
		return new SessionHandle(id(1));
	}

	static OperationHandle operation() {
		return new OperationHandle(id(2), 0, true).setModifiedRowCount(3);
	}

	static Stream<TBase<?, ?>> structs() {
		OpenSessionResp open = new OpenSessionResp();
		HStatus status = new HStatus(StatusCode.SUCCESS_WITH_INFO_STATUS);
		status.setInfoMessages(Arrays.asList("a", "b"));
		status.setErrorCode(7);
		open.setStatus(status);
		open.setServerProtocolVersion(ProtocolVersion.SPARK_CLI_SERVICE_PROTOCOL_V8);
		open.setSessionHandle(session());
		HashMap<String, String> conf = new HashMap<>();
		conf.put("k", "v");
		open.setConfiguration(conf);
		InfoValue info = new InfoValue();
		info.setFieldValue(info.fieldForId(1), "x");
		open.setGetInfos(List.of(info));
		open.setCanUseMultipleCatalogs(true);

		GetTablesReq tables = new GetTablesReq(session(), null, "s", "t%", "TABLE");
		tables.setDirectResults(new DirectResults(100));
		GetColumnsReq columns = new GetColumnsReq(session(), "c", null, "t", "%");
		GetPrimaryKeysReq keys = new GetPrimaryKeysReq(session(), "c", "s", "t");
		HFetchResultsReq fetch = new HFetchResultsReq(operation(), TFetchOrientation.FETCH_NEXT, 1000);
		fetch.setStartRowOffset(5);
		GetOperationStatusReq opStatus = new GetOperationStatusReq(operation()).setProgressUpdate(false);
		Row.ColumnValue cell = new Row.ColumnValue();
		Row.Value number = new Row.Value(FieldStruct.Type.I32);
		number.setFieldValue(number.fieldForId(1), 42);
		cell.setFieldValue(cell.fieldForId(4), number);
		Row row = new Row();
		row.setFieldValue(row.fieldForId(1), List.of(cell, new Row.ColumnValue()));
		ColumnDescriptor2 column = new ColumnDescriptor2();
		ColumnDescriptor2.Values strings = new ColumnDescriptor2.Values(FieldStruct.Type.STRING);
		strings.setFieldValue(strings.fieldForId(1), Arrays.asList("a", ""));
		strings.setFieldValue(strings.fieldForId(2), ByteBuffer.wrap(new byte[] {2}));
		column.setFieldValue(column.fieldForId(7), strings);
		ArrowBatch batch = new ArrowBatch();
		batch.setFieldValue(batch.fieldForId(1), ByteBuffer.wrap(new byte[] {1, 2}));
		batch.setFieldValue(batch.fieldForId(2), 2L);
		RowSchema rowSet = new RowSchema(10, List.of(row));
		rowSet.addToColumns(column);
		rowSet.addToArrowBatches(batch);
		rowSet.setColumnCount(1);
		DirectResultsStruct direct = new DirectResultsStruct();
		DirectResultsStruct.FetchResp firstRows = new DirectResultsStruct.FetchResp();
		firstRows.setFieldValue(firstRows.fieldForId(1), new HStatus(StatusCode.SUCCESS_STATUS));
		firstRows.setFieldValue(firstRows.fieldForId(3), rowSet);
		direct.setFieldValue(direct.fieldForId(3), firstRows);
		GetColumnsResponse columnsAnswer = new GetColumnsResponse().setStatus(new HStatus(StatusCode.SUCCESS_STATUS));
		columnsAnswer.setOperationHandle(operation()).setDirectResults(direct);
		return Stream.of(rowSet, columnsAnswer, open, tables, columns, keys, fetch, opStatus, status, new ArrayTypeEntry(4));
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	@ParameterizedTest
	@MethodSource("structs")
	void readsBackWhatItWrites(TBase struct) throws Exception {
		for (TProtocolFactory factory : new TProtocolFactory[] {new TBinaryProtocol.Factory(), new TTupleProtocol.Factory()}) {
			TBase copy = struct.getClass().getDeclaredConstructor().newInstance();
			new TDeserializer(factory).deserialize(copy, new TSerializer(factory).serialize(struct));
			assertEquals(struct, copy, factory.getClass().getName());
		}
	}

	@Test
	void skipsUnknownFieldsAndRejectsMissingRequiredOnes() throws Exception {
		TMemoryBuffer buffer = new TMemoryBuffer(64);
		TProtocol out = new TBinaryProtocol(buffer);
		out.writeStructBegin(new TStruct("TSessionHandle"));
		out.writeFieldBegin(new TField("future", (byte) 11, (short) 99));
		out.writeString("ignored");
		out.writeFieldEnd();
		out.writeFieldBegin(new TField("sessionId", (byte) 12, (short) 1));
		id(1).write(out);
		out.writeFieldEnd();
		out.writeFieldStop();
		out.writeStructEnd();
		SessionHandle read = new SessionHandle();
		read.read(new TBinaryProtocol(buffer));
		assertEquals(session(), read);

		assertThrows(TProtocolException.class, () -> new TSerializer().serialize(new GetColumnsReq(null, "c", null, "t", null)));
		byte[] noGuid = new TSerializer().serialize(new HStatus(StatusCode.ERROR_STATUS));
		assertThrows(TProtocolException.class, () -> new TDeserializer().deserialize(new HandleIdentifier(), noGuid));
	}
}
