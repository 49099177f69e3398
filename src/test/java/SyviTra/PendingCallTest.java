package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PendingCallTest {
	/** Records each call it is handed, with its arguments. */
	static class Recorder extends CallConnection {
		final List<String> calls = new ArrayList<String>();

		void upload(byte[] buffer, String name, String path, String handle, boolean[] isLastUpload) {
			calls.add("upload " + buffer.length + " " + name + " " + path + " " + handle);
		}

		void open(String path) {
			calls.add("open " + path);
		}

		void execute(Object statement) {
			calls.add("execute " + statement);
		}

		void executeNamed(String methodName, Object statement) {
			calls.add("executeNamed " + methodName + " " + statement);
		}

		void cancel(Object statement) {
			calls.add("cancel " + statement);
		}

		void fetch(Object statement) {
			calls.add("fetch " + statement);
		}

		void bind(Object statement, Object bytes, Object fillAllParameters) {
			calls.add("bind " + statement + " " + bytes + " " + fillAllParameters);
		}
	}

	@Test
	void runsThePendingCallOnceOnTheConnectionAndWakesWaiters() throws Exception {
		Recorder connection = new Recorder();
		PendingCall call = new PendingCall(connection);
		assertTrue(call.isIdle());

		call.setBind("s1", "b", "all");
		call.setCancel("s1");
		call.execute();
		call.setBind("s2", "b", "all");
		call.execute();
		call.setNamedExecute("run", "s3");
		call.execute();
		call.setUpload(new byte[3], "f.csv", "/in", "h", new boolean[1]);
		assertFalse(call.isIdle());
		call.execute();
		assertTrue(call.isIdle());
		call.execute();
		assertEquals(List.of("cancel s1", "bind s2 b all", "executeNamed run s3", "upload 3 f.csv /in h"), connection.calls);

		boolean[] woken = new boolean[1];
		Thread waiter = new Thread(() -> {
			synchronized (connection.lock) {
				try {
					connection.lock.wait(5000);
					woken[0] = true;
				} catch (InterruptedException e) {
				}
			}
		});
		synchronized (connection.lock) {
			waiter.start();
			call.setOpen("db");
		}
		while (waiter.getState() != Thread.State.TIMED_WAITING)
			Thread.sleep(5);
		long start = System.nanoTime();
		call.execute();
		waiter.join();
		assertTrue(woken[0] && System.nanoTime() - start < 4_000_000_000L);
		assertEquals("open db", connection.calls.get(4));
	}
}
