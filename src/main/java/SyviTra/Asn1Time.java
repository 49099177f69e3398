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

	@Override
	public void encode(BinaryWriter writer) {
		boolean utc = time.getYear() >= 1950 && time.getYear() < 2050;
		String text = time.format(DateTimeFormatter.ofPattern(utc ? "yyMMddHHmmss'Z'" : "yyyyMMddHHmmss'Z'"));
		writer.writeElement(utc ? 0x17 : 0x18, text.getBytes(StandardCharsets.US_ASCII));
	}
}
