package SyviTra;

/**
 * A control a host switches on and off, hands queries to, and can cancel, pause and resume.
 */
interface Controllable
{
	boolean isActive();

	void setActive(boolean active);

	void sendQuery(byte[] queryData) throws ParseException;

	void cancel();

	void pause();

	void resume();
}
