package cdata.odbc.databricks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Runs DriverMain in a child JVM, as the command line does, since it may call System.exit.
 */
class DriverMainTest {

	private static final class Run {
		int exit;
		String out;
	}

	private static Run run(String stdin, String... args) throws Exception {
		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(DriverMain.class.getName());
		cmd.addAll(List.of(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		try (OutputStream in = p.getOutputStream()) {
			in.write(stdin.getBytes(StandardCharsets.UTF_8));
		}
		Run r = new Run();
		r.out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		r.exit = p.waitFor();
		return r;
	}

	@Test
	void nodeIdPrintsHostAndId() throws Exception {
		Run r = run("", "--nodeid");
		assertEquals(0, r.exit);
		assertTrue(r.out.matches("(?s)(Hostname: .+\tNodeId: [0-9A-F]{8}|Error getting hostname: .*)\\R"), r.out);
	}

	@Test
	void buildPrintsNumberSkuAndHelpUrl() throws Exception {
		Run r = run("", "-b");
		assertEquals(0, r.exit);
		assertTrue(r.out.startsWith("9655\r\nSKU: LKN\r\nHelp URL: https://"), r.out);
	}

	@Test
	void versionPrintsBanner() throws Exception {
		Run r = run("", "--version");
		assertEquals(0, r.exit);
		assertTrue(r.out.contains("(Build: 26.0.9655.0)"), r.out);
	}

	@Test
	void madeUpLicenseKeyIsRefused() throws Exception {
		Run r = run("Tester\ntester@example.com\n\n", "--license", "ABCDE-12345-FGHIJ-KLMNO");
		assertEquals(0, r.exit);
		assertTrue(r.out.contains("Error validating user input: Invalid product key [code: B nodeid: "), r.out);
		assertTrue(!r.out.contains("License installation succeeded"), r.out);
	}

	@Test
	void unknownOptionOrMissingValueIsAnError() throws Exception {
		Run r = run("", "--bogus");
		assertEquals(255, r.exit);
		assertEquals("Error: Unrecognized option: --bogus", r.out.trim());
		r = run("", "-l");
		assertEquals(255, r.exit);
		assertTrue(r.out.startsWith("Error: "), r.out);
	}
}
