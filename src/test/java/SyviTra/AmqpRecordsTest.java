package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class AmqpRecordsTest
{
	private static String hex(byte[] b)
	{
		return HexFormat.of().formatHex(b);
	}

	@Test
	void deliveryOutcomesEncodeAsAmqpAndReadBack()
	{
		Settings s = new Settings();
		assertEquals("00532445", hex(s.encode()));
		s.setInEventHandler(true);
		s.setRejectCondition("amqp:internal-error");
		s.setRejectDescription("boom");
		s.setOutcomeType(1);
		byte[] rejected = s.encode();
		assertEquals("005325c0220100531dc01c02a313616d71703a696e7465726e616c2d6572726f72a104626f6f6d", hex(rejected));
		Settings back = new Settings();
		back.load(BaseSettingsRecord.decode(rejected));
		assertEquals(1, back.getOutcomeKind());
		assertEquals("amqp:internal-error", back.getErrorCondition());
		assertEquals("boom", back.getErrorDescription());

		s.setOutcomeType(3);
		s.setDeliveryFailed(true);
		s.setAnnotations("{\"x-opt-n\":5,\"x-opt-s\":\"v\"}");
		back.load(BaseSettingsRecord.decode(s.encode()));
		assertTrue(back.isDeliveryFailed());
		assertFalse(back.isUndeliverableHere());
		assertEquals("{\"x-opt-n\":5,\"x-opt-s\":\"v\"}", back.getAnnotations(false));
		assertEquals("{\"x-opt-n\":\"5\",\"x-opt-s\":\"v\"}", back.getAnnotations(true));
		assertEquals("", back.getErrorCondition());
	}

	@Test
	void outcomeDetailsAreCheckedAndSettableOnlyInTheHandler()
	{
		Settings s = new Settings();
		assertEquals(606, assertThrows(ParseException.class, () -> s.setRejectCondition("x")).getErrorCode());
		s.setInEventHandler(true);
		s.setAnnotations("[1,2");
		s.setOutcomeType(3);
		assertEquals(202, assertThrows(ParseException.class, s::encode).getErrorCode());
		s.reset();
		assertEquals(606, assertThrows(ParseException.class, () -> s.setDeliveryFailed(true)).getErrorCode());
		assertThrows(ParseException.class, () -> BaseSettingsRecord.decode(new byte[] { 0x00, 0x53, 0x24, (byte)0xc0, 0x05 }));
	}

	@Test
	void dispositionAndOpenRecordsRoundTrip()
	{
		// a receiver's disposition: first 1, last 1, settled, accepted
		SettingsRecord d = new SettingsRecord();
		d.load(BaseSettingsRecord.decode(HexFormat.of().parseHex("005315c00b054152015201410053244" + "5")));
		assertEquals(1, d.getOffset());
		assertEquals(1, d.getLength());
		assertTrue(d.isEnabled());
		assertEquals(0, d.getSettings().getOutcomeKind());

		SettingsRecord fresh = new SettingsRecord();
		fresh.setOffset(70000);
		assertFalse(fresh.hasLength());
		SettingsRecord copy = new SettingsRecord();
		copy.load(BaseSettingsRecord.decode(fresh.encode()));
		assertEquals(70000, copy.getOffset());
		assertEquals(0, copy.getLength());

		OptionsBlock open = new OptionsBlock();
		open.setPlainString("container");
		open.setIntValue(512);
		OptionsBlock openBack = new OptionsBlock();
		openBack.load(BaseSettingsRecord.decode(open.encode()));
		assertEquals(512, openBack.getUint16());
		assertEquals(4294967295L, openBack.getUint32());
		assertEquals(16, openBack.getInt64());
		assertTrue(openBack.getTable().isEmpty());
	}
}
