package SyviTra;

/**
 * The content encoding of a message body (AMQP content-encoding, such as "gzip").
 */
class PartEncoding {
	private final String name;

	PartEncoding(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
