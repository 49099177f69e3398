package SyviTra;

/** Where CMS signing and verifying log: a message is written when level is at most getLevel(). */
interface LogWriter {
	int getLevel();

	boolean isEnabled();

	void write(int level, String message, String category);
}
