package SyviTra;

import java.util.List;

/**
 * Takes the pages of rows a producer makes, each with its index.
 */
public interface PageSink<T> {
	void addPage(int index, List<T> page);
}
