package SyviTra;

/**
 * Writes EDI events as plain text: no tags, each event as its EDI segment on a line.
 */
class TextFormatter extends BaseWriter {
	@Override
	public int getType() {
		return 5;
	}

	@Override
	public String openTag(EdiEvent event) {
		return "";
	}

	@Override
	public String closeTag(EdiEvent event) {
		return "";
	}

	@Override
	public String emptyTag(EdiEvent event) {
		return "";
	}

	@Override
	public String valueOf(EdiEvent event) {
		return super.valueOf(event) + "\r\n";
	}
}
