package SyviTra;

/**
 * Writes EDI events as XML tags (the base writer's tags), with the XML declaration before the
 * first tag of a document not yet started; a compact writer closes empty elements in one tag. An
 * event's value is its elements as tags named by the schema, a composite's components within, once
 * for each repetition.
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

	@Override
	public String valueOf(EdiEvent event) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < event.getItemCount(); i++) {
			DataElement e = event.getElement(i);
			for (int r = 0; r < Math.max(1, e.getItemCount()); r++) {
				e.selectRepeat(r);
				out.append('<').append(e.getName()).append('>');
				if (e.isComposite())
					for (int c = 0; c < e.getComponentCount(); c++) {
						SubElement sub = e.getComponent(c);
						out.append('<').append(sub.getName()).append('>').append(escape(sub.getData())).append("</").append(sub.getName()).append('>');
					}
				else
					out.append(escape(e.getValue()));
				out.append("</").append(e.getName()).append('>');
			}
		}
		return out.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
