package SyviTra;

/**
 * Stand-in for the manager of a clustered connection's channels (the cluster nodes, whose
 * routing is not in this tree): it keeps the channels in order and the current one. While it is
 * started, a failover marks the current channel failed and moves to the next channel that is
 * still ready; with none left, or when stopped, the error is thrown. Lost connections and
 * servers that are busy or unavailable are the errors that fail over.
 */
public class ClusterManager {
	private final RetryScheduler[] channels;

	private RetryScheduler currentChannel;

	private boolean started;

	public ClusterManager(RetryScheduler... channels) {
		this.channels = channels;
		this.currentChannel = channels[0];
	}

	/**
	 * Every channel ready again, and the first one current.
	 */
	public void reset() {
		for (RetryScheduler channel : channels)
			channel.reset();
		currentChannel = channels[0];
	}

	/**
	 * The channel the connection opens on takes the settings it reads, so it starts initialized.
	 */
	public void start() {
		started = true;
		currentChannel.markInitialized();
	}

	public void stop() {
		started = false;
	}

	/**
	 * The error as one that fails over, or null when another channel would not help.
	 */
	public Exception toFailoverException(Exception error) {
		ConfigException e = error instanceof ConfigException ? (ConfigException) error : ExceptionUtils.toException(error);
		return ExceptionUtils.isRetryable(e) ? e : null;
	}

	public void failover(Exception error, String method) throws Exception {
		currentChannel.markFailed();
		for (int i = 0; started && i < channels.length; i++) {
			if (channels[i].isReady()) {
				currentChannel = channels[i];
				return;
			}
		}
		throw ErrorFactory.create(LogCategory.CLUSTER, error, "No channel is left to run {0} on.", method);
	}

	/**
	 * The transaction is over, so the channels that failed may be used again.
	 */
	public void onCommit() {
		for (RetryScheduler channel : channels)
			if (channel != currentChannel && !channel.isReady())
				channel.reset();
	}

	public RetryScheduler getCurrentChannel() {
		return currentChannel;
	}

	public RetryScheduler[] getChannels() {
		return channels;
	}

	public void setCurrentChannel(RetryScheduler channel) {
		this.currentChannel = channel;
	}
}
