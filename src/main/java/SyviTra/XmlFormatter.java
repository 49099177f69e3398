package SyviTra;

/**
 * Writes EDI events as XML tags (the base writer's tags), with the XML declaration before the
 * first tag of a document not yet started; a compact writer closes empty elements in one tag.
 */
class XmlFormatter extends BaseWriter {
	private final boolean compact;
	private boolean started;

	XmlFormatter(boolean compact) {
		this.compact = compact;
	}

	@Override
	public int getType() {
		return 0;
	}

	public void setPretty(boolean pretty) {
		setIndenting(pretty);
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	@Override
	public String openTag(EdiEvent event) {
		String declaration = started ? "" : "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		started = true;
		return declaration + super.openTag(event);
	}

	@Override
	public String emptyTag(EdiEvent event) {
		return compact ? super.emptyTag(event) : openTag(event) + closeTag(event);
	}
}
