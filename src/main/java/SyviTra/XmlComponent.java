package SyviTra;

import java.text.MessageFormat;

/**
 * Base of the XML processing components: the tracer they report to, and the reset that init runs.
 */
abstract class XmlComponent {
	private MessageSink tracer;

	/** Brings the component to its empty state. */
	protected void init() {
		clearProcessors();
	}

	public abstract void clearProcessors();

	public MessageSink getTracer() {
		return tracer;
	}

	public void setTracer(MessageSink tracer) {
		this.tracer = tracer;
	}

	protected void trace(String message) {
		if (tracer != null)
			tracer.trace(message);
	}

	protected String formatMessage(String pattern, Object[] args) {
		return MessageFormat.format(pattern, args);
	}
}
