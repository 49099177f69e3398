package SyviTra;

import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/** An ASN.1 Time: UTCTime for the years 1950 to 2049, GeneralizedTime otherwise (RFC 5280). */
class Asn1Time extends AsnNode {
	public ZonedDateTime time = ZonedDateTime.now(ZoneOffset.UTC);

	public void setToCurrentTime() {
		time = ZonedDateTime.now(ZoneOffset.UTC).withNano(0);
	}

	/** Reads a UTCTime or GeneralizedTime encoding (seconds optional, "Z" or an offset). */
	public void decode(byte[] encoded) {
		tag = encoded[0] & 0xFF;
		String text = new String(new Asn1Reader(encoded).readContent(tag), StandardCharsets.US_ASCII);
		if (tag == 0x17) {
			int year = Integer.parseInt(text.substring(0, 2));
			text = (year < 50 ? "20" : "19") + text;
		}
		try {
			int zone = Math.max(text.indexOf('Z'), Math.max(text.indexOf('+'), text.indexOf('-')));
			String local = zone < 0 ? text : text.substring(0, zone);
			int seconds = local.length() >= 14 ? Integer.parseInt(local.substring(12, 14)) : 0;
			ZoneOffset offset = zone < 0 || text.charAt(zone) == 'Z' ? ZoneOffset.UTC : ZoneOffset.of(text.substring(zone));
			time = ZonedDateTime.of(Integer.parseInt(local.substring(0, 4)), Integer.parseInt(local.substring(4, 6)),
				Integer.parseInt(local.substring(6, 8)), Integer.parseInt(local.substring(8, 10)),
				Integer.parseInt(local.substring(10, 12)), seconds, 0, offset).withZoneSameInstant(ZoneOffset.UTC);
		} catch (RuntimeException e) {
			time = null;
			invalid = text;
		}
	}

	/** The text of a decoded time that could not be read, which format reports. */
	private String invalid;

	/** The time as "yyyy-MM-dd HH:mm:ss" UTC. */
	public String format() {
		if (time == null) {
			throw new ParseException(10192, "Invalid time: " + invalid);
		}
		return time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	@Override
	public void encode(BinaryWriter writer) {
		boolean utc = time.getYear() >= 1950 && time.getYear() < 2050;
		String text = time.format(DateTimeFormatter.ofPattern(utc ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'"));
		writer.writeElement(utc ? 0x17 : 0x18, text.getBytes(StandardCharsets.US_ASCII));
	}
}
