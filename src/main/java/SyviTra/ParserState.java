package SyviTra;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads XML text fed in pieces and reports it to a ResultSink: a start tag's name to onQuery, an
 * element's text (entities decoded) to onNotify, an end tag's name to onOutput, and a fault to
 * onStatus. A tag cut off at the end of a piece waits for the next one. In strict mode an end tag
 * that does not close the open element is a fault; without nesting, an element may not open inside
 * one of the same name.
 */
class ParserState {
	private final ResultSink sink;
	private final Object lock;
	private final Deque<String> open = new ArrayDeque<>();
	private final StringBuilder pending = new StringBuilder();
	private boolean strictMode;
	private boolean allowNested = true;

	ParserState(ResultSink sink, Object lock) {
		this.sink = sink;
		this.lock = lock;
	}

	public void setStrictMode(boolean strict) {
		strictMode = strict;
	}

	public void setAllowNested(boolean allow) {
		allowNested = allow;
	}

	public void feed(String input) {
		synchronized (lock) {
			pending.append(input);
			int i = 0;
			while (i < pending.length()) {
				int lt = pending.indexOf("<", i);
				String text = (lt < 0 ? pending.substring(i) : pending.substring(i, lt)).trim();
				if (lt < 0 && !text.isEmpty())
					break;
				if (!text.isEmpty() && !open.isEmpty())
					sink.onNotify(decode(text));
				if (lt < 0) {
					i = pending.length();
					break;
				}
				int gt = pending.indexOf(">", lt);
				if (gt < 0) {
					i = lt;
					break;
				}
				tag(pending.substring(lt + 1, gt));
				i = gt + 1;
			}
			pending.delete(0, i);
		}
	}

	private void tag(String tag) {
		if (tag.startsWith("?") || tag.startsWith("!"))
			return;
		if (tag.startsWith("/")) {
			String name = tag.substring(1).trim();
			if (!name.equals(open.peek())) {
				if (strictMode)
					sink.onStatus(1, "Unexpected end tag </" + name + ">.");
				return;
			}
			open.pop();
			sink.onOutput(name);
			return;
		}
		boolean empty = tag.endsWith("/");
		String name = (empty ? tag.substring(0, tag.length() - 1) : tag).trim().split("\\s+")[0];
		if (!allowNested && open.contains(name)) {
			sink.onStatus(1, "Element <" + name + "> may not open inside another <" + name + ">.");
			return;
		}
		sink.onQuery(name);
		if (empty)
			sink.onOutput(name);
		else
			open.push(name);
	}

	private static String decode(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}
}
