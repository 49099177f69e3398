package SyviTra;

/** A filter run over an {@link Envelope}'s content before it is handed on (see PrefixExcludingFilter). */
public interface MessageFilter {
	void applyFilter(Envelope content) throws Exception;
}
