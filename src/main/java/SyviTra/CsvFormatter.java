package SyviTra;

/**
 * Writes EDI events as CSV records: the segment id, then the element values, a value quoted when it
 * holds a comma, quote or line break.
 */
class CsvFormatter extends TextFormatter {
	@Override
	public int getType() {
		return 4;
	}

	@Override
	public String valueOf(EdiEvent event) {
		StringBuilder out = new StringBuilder(event.getSegmentId());
		for (int i = 0; i < event.getFieldCount(); i++) {
			String v = event.getField(i);
			for (int c = 1; c < event.getElement(i).size(); c++)
				v += getDelimiters().getComponentSeparator() + event.getElement(i).get(c);
			boolean quote = v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0;
			out.append(',').append(quote ? "\"" + v.replace("\"", "\"\"") + "\"" : v);
		}
		return out.append("\r\n").toString();
	}
}
