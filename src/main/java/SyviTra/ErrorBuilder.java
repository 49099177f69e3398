package SyviTra;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

/**
 * Error description made of a category, a code, a message, the originating stack frame
 * and named parameters.
 *
 * <p>Instances are usually assembled through {@link Builder}, either directly or seeded
 * from a {@link Throwable} via {@link #fromThrowable(Throwable)}.
 */
public class ErrorBuilder implements Serializable {
	/** Parameter name: HTTP request URL. */
	public static final String HTTP_URL = "http.url";

	/** Parameter name: HTTP method. */
	public static final String HTTP_METHOD = "http.method";

	/** Parameter name: HTTP response status code. */
	public static final String HTTP_STATUS_CODE = "http.status_code";

	/** Parameter name: the seconds the server asked to wait before a retry (its Retry-After). */
	public static final String HTTP_RETRY_AFTER = "http.retry_after";

	/** Parameter name: TCP remote address. */
	public static final String TCP_ADDRESS = "tcp.address";

	/** Parameter name: TCP remote port. */
	public static final String TCP_PORT = "tcp.port";

	/** Parameter name: TLS server certificate. */
	public static final String TLS_SERVER_CERTIFICATE = "tls.server_certificate";

	/** Parameter name: SQL query text. */
	public static final String SQL_TEXT = "sql.text";

	/** Parameter name: primary exception message text. */
	public static final String EXCEPTION_MESSAGE = "exception.message";

	/** Parameter name: structured exception error code. */
	public static final String EXCEPTION_CODE = "exception.code";

	/** Parameter name: OAuth error code. */
	public static final String OAUTH_ERROR = "oauth.error";

	/** Parameter name: OAuth error description. */
	public static final String OAUTH_ERROR_DESCRIPTION = "oauth.error.description";

	/** Parameter name: OAuth error URI. */
	public static final String OAUTH_ERROR_URI = "oauth.error.uri";

	/** Parameter name: SQLSTATE. */
	public static final String EXCEPTION_SQLSTATE = "exception.sqlstate";

	/** Parameter name: server-reported SQLSTATE. */
	public static final String EXCEPTION_SERVER_SQLSTATE = "exception.server_sqlstate";

	/** Parameter name: vendor-specific code. */
	public static final String EXCEPTION_VENDOR_CODE = "exception.vendor_code";

	/** Parameter name: columns required by a statement. */
	public static final String EXCEPTION_REQUIRED_COLUMNS = "exception.required_columns";

	public static final String STACK_FRAME_FORMAT = "  at {0}.{1} ({2}:{3})";

	/**
	 * Category, code, message and stack frame are set either by a public constructor or by
	 * Builder, which writes these fields directly.
	 */
	private LogCategory category;
	private int code;
	private String message;
	private String stackFrame;
	private HashMap<String, String> parameters = new HashMap<String, String>();

	/**
	 * Takes the stack frame as given, null included; the shorter constructors capture it from the
	 * call stack.
	 */
	public ErrorBuilder(LogCategory category, int code, String message, String stackFrame) {
		this.category = category;
		this.code = code;
		this.message = message;
		this.stackFrame = stackFrame;
	}

	public ErrorBuilder(LogCategory category, int code, String message) {
		// Depth 1 skips this constructor, so the recorded frame is the code that called new, not
		// ErrorBuilder itself.
		this(category, code, message, callerFrame(1));
	}

	public ErrorBuilder(int code, String message) {
		this(categoryFromCode(code), code, message, callerFrame(1));
	}

	public ErrorBuilder(LogCategory category, String message) {
		this(category, 0, message, callerFrame(1));
	}

	public ErrorBuilder(String message) {
		this(LogCategory.DATA_SOURCE, 0, message, callerFrame(1));
	}

	/**
	 * Maps the category number from ErrorCode.getCategory to a LogCategory. Numbers with no case
	 * here, such as 5 or 7, fall back to RSB.
	 */
	public static LogCategory categoryFromCode(int code) {
		switch (ErrorCode.getCategory(code)) {
			case 1:
				return LogCategory.TCP;
			case 2:
				return LogCategory.TLS;
			case 3:
				return LogCategory.OAUTH;
			case 4:
				return LogCategory.HTTP;
			case 6:
				return LogCategory.SQL;
			case 8:
				return LogCategory.STORAGE;
			default:
				return LogCategory.RSB;
		}
	}

	/**
	 * File name and line number come straight from the element, so native or synthetic frames may
	 * show a null file or a negative line.
	 */
	public static String formatFrame(StackTraceElement element) {
		return StringUtils.format(STACK_FRAME_FORMAT, false, element.getClassName(), element.getMethodName(), element.getFileName(), element.getLineNumber());
	}

	/**
	 * Returns the formatted stack frame {@code depth} levels above the caller of this method,
	 * or {@code null} if the stack is not that deep.
	 *
	 * @param depth number of frames above this method's caller to skip (0 = {@link #callerFrame} caller).
	 */
	public static String callerFrame(int depth) {
		// Index 0 is Thread.getStackTrace and index 1 is this method, so depth 0 lands on the
		// caller of callerFrame.
		int index = depth + 2;
		StackTraceElement[] frames = Thread.currentThread().getStackTrace();

		return frames.length > index ? formatFrame(frames[index]) : null;
	}

	/**
	 * Returns null when the throwable carries no stack trace.
	 */
	public static String firstFrame(Throwable throwable) {
		String stackFrame = null;
		StackTraceElement[] frames = throwable.getStackTrace();

		if (frames != null && frames.length > 0)
			stackFrame = formatFrame(frames[0]);

		return stackFrame;
	}

	/**
	 * Leaves every field unset, including category, so only Builder should use it and then fill in
	 * the fields.
	 */
	protected ErrorBuilder() {
		super();
	}

	public LogCategory getCategory() {
		return category;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Returns 0 when the vendor code parameter is absent, empty or cannot be parsed.
	 */
	public int getVendorCode() {
		String vendorCode = getParameter(ErrorBuilder.EXCEPTION_VENDOR_CODE);

		if (StringUtils.isNullOrEmpty(vendorCode))
			return 0;

		try {
			 return StringUtils.parseInt(vendorCode, 0);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public String getMessage() {
		return message;
	}

	public String getStackFrame() {
		return stackFrame;
	}

	/**
	 * Returns null for unknown keys. Builder never stores null values, so null always means the
	 * key is absent.
	 */
	public String getParameter(String key) {
		if (parameters.containsKey(key))
			return parameters.get(key);

		return null;
	}

	/**
	 * This is the live key set, not a copy. getParameters returns a copy instead.
	 */
	public Iterable<String> getParameterNames() {
		return parameters.keySet();
	}

	public Map<String, String> getParameters() {
		return new HashMap<String, String>(parameters);
	}

	public void appendTo(StringBuilder builder, boolean details) {
		builder.append(getCategory().toString());

		// Code 0 means no code, so the bracketed number is left out.
		if (code != 0)
			builder.append(" [").append(StringUtils.formatInt(getCode(), false)).append("]");

		builder.append(" ").append(getMessage());

		if (details) {
			if (stackFrame != null)
				builder.append("\r\n").append(getStackFrame());

			for (String parameterName : getParameterNames()) {
				String value = parameters.get(parameterName);

				// Values with line breaks are encoded so that each parameter stays on one "name:
				// value" line. If encoding fails, the raw value is written.
				if (value.contains("\r") || value.contains("\n")) {
					try {
						value = "(encoded) " + StringUtils.encode(value);
					} catch(InvalidParameterException e) {
						// ignore encoding errors, use original value instead
					}
				}

				builder.append("\r\n").append("  ");
				builder.append(parameterName).append(": ").append(value);
			}
		}
	}

	public String describe(boolean details) {
		StringBuilder builder = new StringBuilder();

		appendTo(builder, details);
		return builder.toString();
	}

	/**
	 * Creates a pre-seeded builder for a failure described by {@code throwable}.
	 *
	 * <p>The returned {@link Builder} has category {@link LogCategory#DATA_SOURCE} and code {@code 0}.
	 * The message is set from {@link StringUtils#messageOf(Throwable)}, and the top frame of
	 * {@code throwable}'s stack, if any, is attached as the error stack frame.
	 *
	 * @param throwable source of message and stack frame
	 * @return builder prefilled from {@code throwable}
	 */
	public static Builder fromThrowable(Throwable throwable) {
		String stackFrame = ErrorBuilder.firstFrame(throwable);

		// The code is set explicitly, so build() will not derive the category from a code.
		Builder builder = new Builder().withCategory(LogCategory.DATA_SOURCE).withCode(0)
			.withMessage(StringUtils.getMessage(throwable));

		// An AuthException's structured error code is kept as a parameter because the top-level
		// code is forced to 0.
		if (throwable instanceof AuthException)
			builder.withParameter(ErrorBuilder.EXCEPTION_CODE, ((AuthException)throwable).getCode());

		// Skipped when the throwable has no frames, so the frame that Builder captured at
		// construction is kept.
		if (!StringUtils.isNullOrEmpty(stackFrame))
			builder.withStackFrame(stackFrame);

		return builder;
	}

	public static class Builder {
		private static final Object[] EMPTY_ARGS = new Object[0];
		private ErrorBuilder error;
		private boolean hasCode;
		private boolean hasCategory;

		/**
		 * Captures the frame of the code that created the Builder, which serves as the default
		 * stack frame.
		 */
		public Builder() {
			super();
			error = new ErrorBuilder();
			error.stackFrame = ErrorBuilder.callerFrame(1);
		}

		public Builder withStackFrame(String stackFrame) {
			error.stackFrame = stackFrame;
			return this;
		}

		public Builder withCategory(LogCategory category) {
			hasCategory = true;
			error.category = category;
			return this;
		}

		public Builder withCode(int code) {
			hasCode = true;
			error.code = code;
			return this;
		}

		public Builder withMessage(String message) {
			error.message = message;
			return this;
		}

		public Builder withFormattedMessage(String message, Object... args) {
			error.message = StringUtils.format(message, true, args);
			return this;
		}

		/**
		 * Null values are dropped, so calling this again with null never clears an earlier value.
		 */
		public Builder withParameter(String key, String value) {
			if (value != null)
				error.parameters.put(key, value);

			return this;
		}

		/**
		 * Like withParameter, but empty strings are dropped as well.
		 */
		public Builder withParameterIfPresent(String key, String value) {
			if (StringUtils.isNullOrEmpty(value) == false)
				error.parameters.put(key, value);

			return this;
		}

		/**
		 * Copies the current message, so call it after the message has been set.
		 */
		public Builder withMessageParameter() {
			return withParameter(ErrorBuilder.EXCEPTION_MESSAGE, error.message);
		}

		public Builder withResourceMessage(NameResolver names, String resourceName) {
			error.message = Messages.localize(names, resourceName, EMPTY_ARGS);
			return this;
		}

		public Builder withResourceMessageArgs(NameResolver names, String resourceName, Object... args) {
			error.message = Messages.localize(names, resourceName, args);
			return this;
		}

		public Builder withLocalizedMessage(MessageKey keys, String resourceName) {
			return withMessage(keys.resolve(resourceName));
		}

		public Builder withLocalizedMessageArgs(MessageKey keys, String resourceName, Object... args) {
			return withFormattedMessage(keys.resolve(resourceName), args);
		}

		/**
		 * Finalizes the builder.
		 *
		 * <p>Defaults:
		 * <ul>
		 *   <li><b>Code</b> — {@code 0} if not set.</li>
		 *   <li><b>Category</b> — if not set:
		 *     <ul>
		 *       <li>{@link LogCategory#DATA_SOURCE} when {@code code} is {@code 0}.</li>
		 *       <li>Otherwise derived from {@code code} via {@link ErrorBuilder#categoryFromCode}.</li>
		 *     </ul>
		 *   </li>
		 * </ul>
		 */
		public ErrorBuilder build() {
			// hasCode and hasCategory record explicit calls. A deliberate withCode(0) and an unset
			// code give the same result here.
			if (hasCode == false)
				error.code = 0;

			// The category is derived only when none was given, so an explicit category wins even
			// if it disagrees with the code.
			if (hasCategory == false) {
				if (error.code == 0)
					error.category = LogCategory.DATA_SOURCE;
				else
					error.category = ErrorBuilder.categoryFromCode(error.code);
			}

			// Returns the same instance each time, so further with* calls after build() change
			// errors that were already returned.
			return error;
		}

		/**
		 * Returns the built error, setting its category to {@link LogCategory#RSB} if no
		 * category has been set. Code and other fields are left as they are.
		 */
		public ErrorBuilder buildWithDefaultCategory() {
			if (error.category == null)
				error.category = LogCategory.RSB;

			return error;
		}
	}
}
