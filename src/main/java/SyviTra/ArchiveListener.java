package SyviTra;

/**
 * The caller's listener for the archive events that ArchiveOptions forwards.
 */
public interface ArchiveListener extends ArchiveEventHandler {
}
