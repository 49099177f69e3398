package SyviTra;

/**
 * What the cache-writing streams share with the engine that runs them: the log their failures go to.
 */
class EngineContext {
	public final org.slf4j.Logger log;

	public EngineContext(org.slf4j.Logger log) {
		this.log = log;
	}
}
