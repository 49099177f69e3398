/*
 * Presents one connection backed by several cluster channels, where a ClusterManager tracks the
 * current channel and switches it on failover. Calls go to the wrapped DataConnection. When the
 * manager turns an error into a failover exception, the call runs failover and tries again in a
 * loop. Calls made through the dynamic proxy get the same retry from FailoverHandler, but only
 * while auto-commit is on. Auto-commit and isolation level are cached here and pushed to a channel
 * by reconnect when it becomes current uninitialized.
 */
package SyviTra;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The cluster connection that implements <tt>CommandConnection</tt> interface and extends
 * <tt>ConnectionWrapper</tt>.
 * 
 */
public class ClusterConnection extends ConnectionWrapper implements CommandConnection {

	/**
	 * Connection states: idle before connect or after disconnect, opening once the underlying
	 * connect succeeded but its settings are not yet read, open when fully connected.
	 */
	private static final int STATE_IDLE = 0;

	private static final int STATE_OPENING = 1;

	private static final int STATE_OPEN = 2;

	private static final String LOG_PREFIX = "[Cluster]";

	private ClusterManager clusterManager;

	private int connectionState;

	private boolean autoCommit;

	private boolean inTransaction;

	private int isolationLevel;

	/**
	 * Creates an instance of this class.
	 * 
	 * @param context
	 * @param connection
	 */
	public ClusterConnection(ConnectionView context, DataConnection connection) {
		// connection and context are inherited fields. The cast below throws ClassCastException
		// for a ConnectionView that is not a ProviderSession.
		this.connection = connection;
		this.context = context;
		// Creates a ClusterManager object which will manage channels
		this.clusterManager = ((ProviderSession) context)
				.createClusterManager(connection);
		this.connectionState = STATE_IDLE;
		init();
	}

	@Override
	public void init() {
		// The proxy exposes the interfaces of the connection class and its superclasses.
		Class c = connection.getClass();
		// The proxy routes every interface method of the wrapped connection through
		// FailoverHandler.
		this.handler = new FailoverHandler(this, connection, context);
		this.proxy = (DataConnection) Proxy
				.newProxyInstance(c.getClassLoader(), allInterfaces(c), handler);
	}

	/**
	 * Class.getInterfaces lists only interfaces declared directly on a class, so the superclass
	 * chain is walked. The LinkedHashSet drops duplicates, which Proxy.newProxyInstance rejects,
	 * and keeps their order.
	 */
	private static Class<?>[] allInterfaces(Class<?> c) {
		Set<Class<?>> result = new LinkedHashSet<Class<?>>();
		for (Class<?> k = c; k != null; k = k.getSuperclass()) {
			result.addAll(Arrays.asList(k.getInterfaces()));
		}
		return result.toArray(new Class<?>[0]);
	}

	@Override
	public void testConnection() throws Exception {
		// A connected instance is tested in place with failover retries. An idle one is connected
		// and then disconnected in finally, so it ends idle either way.
		if (this.connectionState != STATE_IDLE) {
			while (true) {
				try {
					connection.testConnection();
					return;
				} catch (Exception e) {
					Exception ex = this.clusterManager.toFailoverException(e);

					if (ex != null) {
						this.clusterManager
								.failover(ex, "testConnection");
						this.reconnect();
					} else {
						throw e;
					}
				}
			}
		} else {
			try {
				this.connect();
			} finally {
				this.disconnect();
			}
		}
	}

	@Override
	public void connect() throws Exception {
		if (this.clusterManager == null) {
			throw ExceptionUtils
					.build(
							new ErrorBuilder(LogCategory.DATA_SOURCE,
									327683,
									"The instance of ClusterManager cannot be empty."));
		}

		this.clusterManager.reset();
		this.clusterManager.start();

		// The loop ends only with state open or an exception. Because state becomes opening right
		// after connect, a failover while reading the settings retries only the reads. Example:
		// connect succeeds, getIsolationLevel fails with a failover error, failover runs, and the
		// next pass skips connect.
		while (this.connectionState != STATE_OPEN) {
			try {
				if (this.connectionState == STATE_IDLE) {
					connection.connect();
					this.connectionState = STATE_OPENING;
				}

				this.isolationLevel = connection.getIsolationLevel();
				this.autoCommit = connection.getAutoCommit();
				this.connectionState = STATE_OPEN;
			} catch (Exception e) {
				Exception ex = this.clusterManager.toFailoverException(e);
				if (ex != null) {
					this.clusterManager.failover(ex, "connect");
				} else {
					throw e;
				}
			}
		}
	}

	@Override
	public void disconnect() throws Exception {
		try {
			connection.disconnect();
		} catch (Exception e) {
			logMessage(1,
					"Failed to execute method disconnect, error message: {0}",
					StringUtils.getMessage(e));
			throw e;
		} finally {
			// Resets state and stops the manager even when disconnect throws, so a later connect
			// starts from idle.
			this.connectionState = STATE_IDLE;
			clusterManager.stop();
		}
	}

	@Override
	public void cancel() throws Exception {
		connection.cancel();
	}

	@Override
	public boolean getAutoCommit() throws Exception {
		// Returns the value cached at connect or by setAutoCommit, without asking the channel.
		return this.autoCommit;
	}

	@Override
	public int getIsolationLevel() throws Exception {
		return this.isolationLevel;
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws Exception {
		if (this.autoCommit == autoCommit) {
			return;
		}

		// Enable auto-commit on the current channel first; the loop below skips it
		if (autoCommit) {
			connection.setAutoCommit(true);
		}

		// The field changes before the loop so that reconnect applies the new value to
		// uninitialized channels, which the loop skips.
		this.autoCommit = autoCommit;

		RetryScheduler currentChannel = this.clusterManager.getCurrentChannel();
		RetryScheduler[] channels = this.clusterManager.getChannels();

		for (int i = 0; i < channels.length; i++) {
			RetryScheduler channel = channels[i];

			// When auto-commit is being disabled, the current channel is not skipped and is
			// updated here like the others.
			if (autoCommit && channel == currentChannel) {
				continue;
			}

			if (channel.isInitialized()) {
				// Making each channel current directs the same connection object at it. A failover
				// error marks only that channel failed, and the loop moves on to the next one.
				this.clusterManager.setCurrentChannel(channel);

				try {
					connection.setAutoCommit(autoCommit);
				} catch (Exception e) {
					Exception ex = this.clusterManager.toFailoverException(e);

					if (ex != null) {
						logMessage(
								3,
								"Failed to execute method {0}, trying to set channel status to FAILED, error message: {1}",
								"setAutoCommit", StringUtils.getMessage(ex));

						try {
							channel.markFailed();
						} catch (Exception ee) {
							logMessage(
									3,
									"Failed to set channel status to FAILED, error message: {0}",
									StringUtils.getMessage(ee));
						}
					} else {
						throw e;
					}
				}
			}
		}

		this.clusterManager.setCurrentChannel(currentChannel);
	}

	@Override
	public void setIsolationLevel(int isolationLevel) throws Exception {
		if (this.isolationLevel == isolationLevel) {
			return;
		}

		// Unlike setAutoCommit, every initialized channel, the current one included, is updated in
		// the loop, with the same failed-channel handling.
		this.isolationLevel = isolationLevel;

		RetryScheduler currentChannel = this.clusterManager.getCurrentChannel();
		RetryScheduler[] channels = this.clusterManager.getChannels();

		for (int i = 0; i < channels.length; i++) {
			RetryScheduler channel = channels[i];

			if (channel.isInitialized()) {
				this.clusterManager.setCurrentChannel(channel);

				try {
					connection.setIsolationLevel(isolationLevel);
				} catch (Exception e) {
					Exception ex = this.clusterManager.toFailoverException(e);

					if (ex != null) {
						logMessage(
								3,
								"Failed to execute method {0}, trying to set channel status to FAILED, error message: {1}",
								"setIsolationLevel", StringUtils.getMessage(ex));

						try {
							channel.markFailed();
						} catch (Exception ee) {
							logMessage(
									3,
									"Failed to set channel status to FAILED, error message: {0}",
									StringUtils.getMessage(ee));
						}
					} else {
						throw e;
					}
				}
			}
		}

		this.clusterManager.setCurrentChannel(currentChannel);
	}

	@Override
	public void beginTransaction() throws Exception {
		// Retries on failover until beginTransaction succeeds. reconnect gives the new current
		// channel the cached settings before each retry.
		while (true) {
			try {
				connection.beginTransaction();
				this.inTransaction = true;
				break;
			} catch (Exception e) {
				Exception ex = this.clusterManager.toFailoverException(e);

				if (ex != null) {
					this.clusterManager.failover(ex,
							"beginTransaction");
					this.reconnect();
				} else {
					throw e;
				}
			}
		}
	}

	@Override
	public void commit() throws Exception {
		// Commit is never retried: a failure is logged and rethrown before onCommit runs.
		try {
			connection.commit();
		} catch (Exception e) {
			logMessage(5,
					"Failed to commit transaction, error message: {0}",
					StringUtils.getMessage(e));
			throw e;
		}

		this.clusterManager.onCommit();
		// Applies the cached settings if the current channel is not yet initialized.
		this.reconnect();
	}

	@Override
	public void rollback() throws Exception {
		try {
			connection.rollback();
		} catch (Exception e) {
			logMessage(5,
					"Failed to rollback transaction, error message: {0}",
					StringUtils.getMessage(e));
			throw e;
		}
	}

	/**
	 * Restores auto-commit and isolation level on the current channel if it
	 * is not initialized yet.
	 */
	private void reconnect() throws Exception {
		// Loops until the current channel is initialized. If applying the settings fails with a
		// failover error, failover switches channels and the next pass checks the new current one;
		// any other error propagates.
		while (true) {
			RetryScheduler channel = this.clusterManager.getCurrentChannel();

			if (channel.isInitialized()) {
				break;
			}

			try {
				connection.setAutoCommit(this.autoCommit);
				connection.setIsolationLevel(this.isolationLevel);
				channel.markInitialized();
				break;
			} catch (Exception e) {
				Exception ex = clusterManager.toFailoverException(e);

				if (ex != null) {
					logMessage(
							1,
							"Switch successfully, but failed to update the transaction status, error message: {0}",
							StringUtils.getMessage(ex));

					clusterManager.failover(ex, "onChannelSwitched");
				} else {
					throw e;
				}
			}
		}
	}

	private void logMessage(int levelCode, String message, Object... objects) {
		// Messages are dropped when the context has no logger.
		if (this.context.getLogger() != null) {
			this.context.getLogger().log(levelCode, LogCategory.CLUSTER, LOG_PREFIX
					+ message, objects);
		}
	}

	@Override
	public ResultCursor executeStatement(String ddl) throws Exception {
		// These commands call the wrapped connection directly, not through the proxy, so they get
		// no failover retry. A wrapped connection that is not a CommandConnection yields null, or
		// does nothing for executeUpdate.
		if (connection instanceof CommandConnection) {
			return ((CommandConnection) connection).executeStatement(ddl);
		} else {
			return null;
		}
	}

	@Override
	public ResultCursor executeCommand(String ddl) throws Exception {
		if (connection instanceof CommandConnection) {
			return ((CommandConnection) connection).executeCommand(ddl);
		} else {
			return null;
		}
	}

	@Override
	public void executeUpdate(String dml) throws Exception {
		if (connection instanceof CommandConnection) {
			((CommandConnection) connection).executeUpdate(dml);
		}
	}

	/**
	 * Implements the <tt>InvocationHandler</tt> interface for failover.
	 */
	class FailoverHandler implements InvocationHandler {

		private ClusterConnection connection;

		private DataConnection target;

		private ConnectionView logger;

		public FailoverHandler(ClusterConnection connection, DataConnection target,
				ConnectionView logger) {
			this.connection = connection;
			this.target = target;
			this.logger = logger;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			Object result = null;

			// Invokes the method on the target again after each failover, until it returns or
			// throws an error that is not a failover error.
			while (true) {
				try {
					result = method.invoke(this.target, args);
					break;
				} catch (InvocationTargetException ite) {
					// With auto-commit off, any failure is rethrown unwrapped without failover.
					// The outer field is read at each failure, so a setAutoCommit change applies
					// at once.
					if (!this.connection.autoCommit) {
						throw ite.getTargetException();
					}

					Throwable t = ite.getTargetException();

					// Errors and other throwables that are not Exceptions are rethrown as they
					// are, since toFailoverException takes only Exception.
					if (!(t instanceof Exception)) {
						throw t;
					}

					Exception ex = this.connection.clusterManager
							.toFailoverException((Exception) t);

					if (ex != null) {
						String methodName = method.getName();
						this.connection.clusterManager.failover(
								ex, methodName);
						this.connection.reconnect();
						// It will change the statement to the newly created one
						// to perform re-execution
						if (StringUtils.isEqual(methodName,
								"prepareQuery")
								|| StringUtils.isEqual(methodName,
										"executeQuery")) {
							// For prepareQuery and executeQuery, args[0] is replaced with a new
							// statement created from the old one's SQL, so the next pass runs with
							// it. The old statement is closed first, and a close failure is only
							// logged.
							if (args[0] instanceof SessionContext) {
								try {
									((SessionContext) args[0]).close();
								} catch (Exception e) {
									if (this.logger.getLogger() != null) {
										logger.getLogger()
												.log(3,
														LogCategory.CLUSTER.forSource(LOG_PREFIX),
														"Failed to close current statement, error message: {0}",
														StringUtils.getMessage(e));
									}
								}
								args[0] = this.connection
										.createStatement(((SessionContext) args[0])
												.getSchema().getSql());
							} else {
								// Any other first argument for these two methods ends the call
								// with an error instead of another attempt.
								throw ErrorFactory
										.create(
												LogCategory.CLUSTER,
												"Invalid method name: {0}",
												new Object[] { methodName });
							}
						}
					} else {
						throw ite.getTargetException();
					}
				}
			}

			return result;
		}

	}
}
