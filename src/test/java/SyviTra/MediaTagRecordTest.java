package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class MediaTagRecordTest {
	@Test
	void propertiesEncodeAsAnAmqpDescribedListAndReadBack() {
		MediaTagRecord tag = new MediaTagRecord();
		tag.setTitle("id-1");
		tag.setFileName("user");
		tag.setGenre("text/plain");
		tag.setDuration(1700000000000L);
		tag.setDiscNumber(4294967295L);
		tag.setArtist("");
		byte[] bytes = tag.encode();
		assertEquals("005373c0", HexFormat.of().formatHex(bytes, 0, 4));
		MediaTagRecord back = new MediaTagRecord();
		back.load(BaseSettingsRecord.decode(bytes));
		assertEquals("id-1", back.getTitleValue(true));
		assertEquals("user", back.getFileName());
		assertEquals("text/plain", back.getGenre());
		assertEquals(1700000000000L, back.getDuration());
		assertEquals(4294967295L, back.getDiscNumber());
		assertEquals("", back.getArtist());
		assertEquals(-1, back.getTrackNumber());
		assertEquals(0x83, back.getField(8).getType());
	}

	@Test
	void aNonTextTitleIsShownAsTextAndTheGroupSequenceIsCapped() {
		MediaTagRecord tag = new MediaTagRecord();
		tag.setField(BaseSettingsRecord.createBytes(new byte[] { 0x41, 0x42 }), 0);
		assertEquals("AB", tag.getTitleValue(true));
		assertEquals("4142", tag.getTitleValue(false));
		tag.setField(BaseSettingsRecord.longValue(7), 0);
		assertEquals("7", tag.getTitleValue(true));
		assertEquals(202, assertThrows(ParseException.class, () -> tag.setDiscNumber(4294967296L)).getErrorCode());
	}
}
