package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * HoppingWindow(time, size, hop): windows of size milliseconds start every hop milliseconds from
 * the epoch, so they overlap when the hop is shorter than the size; the value is the list of the
 * starts of the windows that hold the time, earliest first.
 */
public class HoppingWindowFunction extends TumblingWindowFunction {
	public HoppingWindowFunction(WindowCall call, ExpressionBase parent) {
		super(call, HOPPING_WINDOW_NAME, parent);
	}

	@Override
	protected Object window(Object[] args) throws Exception {
		if (args[0] == null) {
			return null;
		}
		long time = millis(args[0]), size = millis(args[1]), hop = millis(args[2]);
		List<Object> starts = new ArrayList<Object>();
		for (long start = Math.floorDiv(time, hop) * hop; start > time - size; start -= hop) {
			starts.add(0, toTime(start, args[0]));
		}
		return starts;
	}
}
