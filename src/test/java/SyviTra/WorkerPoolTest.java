package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class WorkerPoolTest {
	@Test
	void workersRunTasksWithTheirOwnStateAndReportFailures() throws Exception {
		List<String> events = new CopyOnWriteArrayList<String>();
		CountDownLatch done = new CountDownLatch(3);
		CountDownLatch closed = new CountDownLatch(1);
		ExecutionListener listener = new ExecutionListener() {
			public void onCommandStart(WorkerContext cmd) { cmd.setState("worker"); }
			public void onCommandEnd(WorkerContext cmd) { }
			public void onCommandClose(WorkerContext cmd) { closed.countDown(); }
			public void onBatchStart(WorkerContext cmd, WorkerTask t) { events.add("start " + t.getName()); }
			public void onBatchEnd(WorkerContext cmd, WorkerTask t) { events.add("end " + t.getName()); done.countDown(); }
			public void onBatchError(WorkerContext cmd, WorkerTask t, Exception ex) { events.add("error " + t.getName() + " " + ex.getMessage()); done.countDown(); }
			public void onFault(String text) { events.add("fault"); }
		};
		WorkerPool pool = new WorkerPool(listener, 1);
		for (String name : new String[] { "a", "bad", "c" })
			pool.submit(new WorkerTask() {
				public String getName() { return name; }
				public void execute(WorkerContext ctx) throws Exception {
					assertEquals("worker", ctx.getState());
					if (name.equals("bad"))
						throw new Exception("boom");
				}
			});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of("start a", "end a", "start bad", "error bad boom", "start c", "end c"), events);

		pool.shutdown();
		assertTrue(closed.await(5, TimeUnit.SECONDS));
		assertThrows(IllegalStateException.class, () -> pool.submit(null));
	}
}
