package SyviTra;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * TumblingWindow(time, size): the start of the fixed, non-overlapping window of size
 * milliseconds that holds the time, counted from the epoch. A date gives a timestamp, a number of
 * milliseconds a number; a null time gives null.
 */
public class TumblingWindowFunction extends WindowFunction {
	public TumblingWindowFunction(WindowCall call, ExpressionBase parent) {
		this(call, TUMBLING_WINDOW_NAME, parent);
	}

	protected TumblingWindowFunction(WindowCall call, String name, ExpressionBase parent) {
		super(call, name, parent);
	}

	@Override
	protected ExprValue evaluateWindow(List<ExprValue> args, Object state) throws Exception {
		Object[] row = new Object[args.size()];
		for (int i = 0; i < row.length; i++) {
			row[i] = args.get(i).get();
		}
		return ExprValue.of(window(row));
	}

	@Override
	protected ExprValue evaluateWindowBatch(List<ExprValue> args) throws Exception {
		List<Object> results = new ArrayList<Object>();
		for (int r = 0; r < args.get(0).getValues().size(); r++) {
			Object[] row = new Object[args.size()];
			for (int i = 0; i < row.length; i++) {
				row[i] = args.get(i).getValues().get(r);
			}
			results.add(window(row));
		}
		return ExprValue.ofBatch(results);
	}

	/**
	 * The window of one row's arguments: the time first, then the sizes in milliseconds.
	 */
	protected Object window(Object[] args) throws Exception {
		if (args[0] == null) {
			return null;
		}
		long size = millis(args[1]);
		return toTime(Math.floorDiv(millis(args[0]), size) * size, args[0]);
	}

	protected static long millis(Object value) throws Exception {
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		throw ExceptionUtils.build(new ErrorBuilder(393220, "A window function takes a date or a number of milliseconds, not " + value));
	}

	protected static Object toTime(long millis, Object like) {
		return like instanceof Date ? (Object) new Timestamp(millis) : (Object) millis;
	}
}
