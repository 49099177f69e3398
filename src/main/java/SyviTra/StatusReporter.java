package SyviTra;

/**
 * The request a thread serves: the incoming call it answers.
 */
class StatusReporter {
	private final IncomingCall connection;

	StatusReporter(IncomingCall connection) {
		this.connection = connection;
	}

	public IncomingCall getConnection() {
		return connection;
	}
	private int status = 200;
	private String statusText = "OK";

	/** The response of the call; its status is set here. */
	public StatusReporter getResponse() {
		return this;
	}

	public void setStatus(int status, String text) {
		this.status = status;
		this.statusText = text;
	}
}
