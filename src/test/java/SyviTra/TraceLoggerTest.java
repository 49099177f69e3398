package SyviTra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceLoggerTest {

	@Test
	void fileLogFromOdbcInitializeFiltersByLevelAndRollsOver(@TempDir File dir) throws Exception {
		File log = new File(dir, "trace.log");
		ActionLogger logger = new DefaultActionLogger(LogWriterFactory.create(null, log.getPath(), 0, "1KB", 3), "NO_ID");
		logger.log(2, LogCategory.CORE, "Class path: {0}", "a.jar");
		logger.log(4, LogCategory.CORE, "too verbose");
		String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		assertTrue(text.contains("CORE.NO_ID\tClass path: a.jar"), text);
		assertFalse(text.contains("too verbose"));
		for (int i = 0; i < 40; i++) {
			logger.log(1, LogCategory.SQL, "line {0}", i);
		}
		assertTrue(new File(log.getPath() + ".1").exists());
		assertTrue(log.length() <= 1024);
	}

	@Test
	void releaseByNameClosesTheSinkWithItsLastReference(@TempDir File dir) throws Exception {
		String path = new File(dir, "shared.log").getPath();
		TraceLogger a = TraceLogger.open(path, 5, null);
		TraceLogger b = TraceLogger.open(path, 5, null);
		TraceLogger.releaseByName(path.toUpperCase());
		a.logSimple(1, "first");
		TraceLogger.releaseByName(path.toUpperCase());
		b.logSimple(1, "second");
		String text = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		assertTrue(text.contains("first"), text);
		assertFalse(text.contains("second"), text);
	}

	@Test
	void stdoutSinkIsSharedByKeyAndAlwaysWritesLevelMinusOne() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			TraceLogger a = TraceLogger.open("STDOUT://", 0, null);
			TraceLogger b = TraceLogger.open("stdout://", 0, null);
			assertEquals(TraceLogger.TYPE_STDOUT, TraceLogger.getSinkType("stdout://"));
			a.setSource("src");
			b.logMessage(-1, "C", "f", "always");
			b.logMessage(1, "C", "f", "dropped");
		} finally {
			System.setOut(old);
		}
		String text = out.toString();
		assertTrue(text.contains("src\t\tC.f\talways"), text);
		assertFalse(text.contains("dropped"));
	}

	@Test
	void javaLogAndCustomSinksForwardEntries() {
		List<String> seen = new ArrayList<String>();
		Logger java = Logger.getLogger("traceTest");
		java.setUseParentHandlers(false);
		java.setLevel(Level.ALL);
		java.addHandler(new Handler() {
			public void publish(LogRecord r) { seen.add(r.getLevel() + " " + r.getMessage()); }
			public void flush() { }
			public void close() { }
		});
		TraceLogger.open("JAVALOG://traceTest", 5, null).logSimple(1, "to java");
		assertEquals(1, seen.size());
		assertTrue(seen.get(0).startsWith("INFO ") && seen.get(0).endsWith("to java"));

		Listener.messages.clear();
		TraceLogger.open("CUSTOM://" + Listener.class.getName(), 5, null).logSimple(2, "to custom");
		assertEquals(1, Listener.messages.size());
		assertTrue(Listener.messages.get(0).endsWith("to custom"));
	}

	public static class Listener implements ProgressListener {
		static final List<String> messages = new ArrayList<String>();
		public void onMessage(int code, String message) { messages.add(message); }
		public void onProgress(long position, int percent) { }
	}

	@Test
	void operationTracerWritesNestedOperationsAndTheirEnd() throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		OperationTracer tracer = new OperationTracer(0);
		try {
			System.setOut(new PrintStream(out, true));
			// With no operation open, messages are dropped.
			tracer.traceMessage("dropped", LogKind.INFO);
			tracer.beginOperation("Outer");
			tracer.beginOperation(null, "Fetch", 3);
			tracer.traceMessage("careful", LogKind.WARNING);
			ExecutionWrapper.run(tracer, () -> null);
			tracer.endOperation(new Exception("bad"), null);
		} finally {
			System.setOut(saved);
		}
		String text = out.toString("UTF-8");
		assertFalse(text.contains("dropped"));
		assertTrue(text.contains("New operation #2 Fetch (#3) (level 2, in #1 Outer)"));
		assertTrue(text.contains("Current operation #2 Fetch (#3):\r\n\t(!!!) careful\r\n"));
		assertTrue(text.contains("Ended operation #2 Fetch (#3) (return to #1 Outer): \r\n"));
		assertTrue(text.endsWith("Exception bad while ending operation #1 Outer (return to parent IDataAccess): \r\n"));
	}
}
