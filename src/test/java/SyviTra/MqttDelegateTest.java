package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class MqttDelegateTest {

	static class Connector extends MqttConnector {
		final List<String> seen = new ArrayList<>();

		Connector(byte[] packets) { super(new ByteArrayInputStream(packets)); }

		public void onError(int code, String message) { seen.add("error " + code); }
		public void onStatus(int code, String packet) { seen.add(packet + " " + code); }
		public void onWarning(int code, String message) { seen.add("warning " + message); }
		public void onEnd() { seen.add("end"); }
		public void onFile(String fileName) { seen.add("file " + fileName); }
		public void onData(byte[] payload, boolean retain) { seen.add("data " + new String(payload) + " " + retain); }
		public void onEvent(String name, int code, String error, String xml) { seen.add("event " + name); }
		public void onRecord(byte[] data, String error, String name, String value, boolean[] flags) { seen.add("record " + name); }
	}

	static byte[] bytes(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++)
			out[i] = (byte) values[i];
		return out;
	}

	@Test
	void brokerPacketsReachTheConnectorExceptDataRaisedWhileProcessing() {
		Connector connector = new Connector(bytes(
				0x20, 2, 0, 0,                                   // CONNACK accepted
				0x33, 9, 0, 1, 't', 0, 7, 'h', 'e', 'l', 'o',     // PUBLISH QoS 1 retained, id 7
				0x90, 3, 0, 5, 1,                                // SUBACK id 5
				0x82, 5, 0, 1, 0, 1, 't',                        // SUBSCRIBE (a client never receives it)
				0xd0, 0));                                       // PINGRESP
		MqttDelegate delegate = new MqttDelegate(connector);
		delegate.process();
		assertEquals(List.of("CONNACK 0", "SUBACK 5", "warning Unexpected SUBSCRIBE packet skipped.", "PINGRESP 0", "end"),
				connector.seen);
		assertEquals(0, delegate.getStatus());

		delegate.onData(1, "late".getBytes(), false, false);
		assertEquals("data late false", connector.seen.get(5));
	}

	@Test
	void refusedConnectionAndBadLengthAreErrors() {
		Connector refused = new Connector(bytes(0x20, 2, 0, 5, 0xd0, 0));
		new MqttDelegate(refused).process();
		assertEquals(List.of("CONNACK 5", "error 5"), refused.seen);

		Connector malformed = new Connector(bytes(0xd0, 0xff, 0xff, 0xff, 0xff));
		new MqttDelegate(malformed).process();
		assertEquals(List.of("error 3"), malformed.seen);
	}
}
