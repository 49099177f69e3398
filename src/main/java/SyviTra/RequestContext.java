package SyviTra;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of one script run: the current position, the stack of entered elements, the variables
 * and items the elements read and set, the operations that call elements run, and the failures
 * recorded against elements.
 */
public class RequestContext {
	private int position;
	private final Deque<ScriptElement> stack = new ArrayDeque<ScriptElement>();
	private final Map<String, Object> variables = new HashMap<String, Object>();
	private final List<String> failures = new ArrayList<String>();
	private final List<String> trace = new ArrayList<String>();
	private OperationRegistry operations;

	public RequestContext(OperationRegistry operations) {
		this.operations = operations;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void enter(ScriptElement element) {
		stack.push(element);
		trace.add(element.getName());
	}

	public void leave(ScriptElement element) {
		if (stack.peek() == element)
			stack.pop();
		trace.add("/" + element.getName());
	}

	public void fail(ScriptElement element, Exception e) {
		failures.add(element.getName() + "@" + position + ": " + e.getMessage());
	}

	/** The names of the elements entered and left, in order, left ones with a leading slash. */
	public List<String> getTrace() {
		return trace;
	}

	public List<String> getFailures() {
		return failures;
	}

	public int getDepth() {
		return stack.size();
	}

	public Object getVariable(String name) {
		return variables.get(name);
	}

	public void setVariable(String name, Object value) {
		variables.put(name, value);
	}

	public OperationRegistry getOperations() {
		return operations;
	}
}
