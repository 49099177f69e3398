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
			String v = "";
			for (int r = 0; r < event.getElement(i).getAllItemCount(); r++)
				v += (r > 0 ? String.valueOf(getDelimiters().getRepetitionSeparator()) : "") + String.join(String.valueOf(getDelimiters().getComponentSeparator()), event.getElement(i).getRepeat(r));
			boolean quote = v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0;
			out.append(',').append(quote ? "\"" + v.replace("\"", "\"\"") + "\"" : v);
		}
		return out.append("\r\n").toString();
	}
}
