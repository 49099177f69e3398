package SyviTra;

import org.apache.thrift.TException;

/**
 * A command run over a Thrift connection: executing it opens the connection when it is not open
 * yet. A command is enabled unless a subclass says otherwise.
 */
class ConnectionCommand {
	protected final ConnectionBase connection;

	ConnectionCommand(ConnectionBase connection) {
		this.connection = connection;
	}

	public void execute() throws TException {
		if (!connection.isOpen()) {
			connection.open();
		}
	}

	public boolean isEnabled() {
		return true;
	}
}
