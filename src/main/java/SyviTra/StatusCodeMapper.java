package SyviTra;

/**
 * Maps a TA1 note code to its acknowledgment code: "000" (no error) accepts, any other rejects.
 */
public class StatusCodeMapper {
	public static String mapStatusCode(String noteCode) {
		return "000".equals(noteCode) ? "A" : "R";
	}
}
