package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BoundedCollectorTest {
	@Test
	void deliversIdsUpToTheThresholdUntilClosed() {
		List<String> sent = new ArrayList<String>();
		BoundedCollector collector = new BoundedCollector(sent::add, 2, "sub");
		collector.publish(1, new Message(0, "one"));
		collector.publish(3, new Message(0, "three"));
		// -1 passes whatever the threshold.
		collector.publish(-1, new Message(0, "any"));
		collector.close();
		collector.publish(1, new Message(0, "late"));
		assertEquals(List.of("one", "any"), sent);
	}
}
