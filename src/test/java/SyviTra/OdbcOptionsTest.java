package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules under OdbcCore.initialize and the ODBC diagnostics: the option string is read by
 * ConnectionStringParser into OdbcInitOptions, and failures travel as ChainedException.
 */
class OdbcOptionsTest {
	private static List<ConnectionStringPair> parse(String options, boolean braces) throws Exception {
		ConnectionStringParser parser = new ConnectionStringParser(options);
		parser.setUseBraces(braces);
		List<ConnectionStringPair> pairs = new ArrayList<>();
		for (ConnectionStringPair pair; (pair = parser.nextPair()) != null;)
			pairs.add(pair);
		return pairs;
	}

	@Test
	void initializeOptionsFillTheConfiguration() throws Exception {
		// As OdbcCore.initialize reads them: every pair goes to setOption by its normalized key.
		OdbcInitOptions config = new OdbcInitOptions();
		for (ConnectionStringPair pair : parse("driver=/opt/lib.so; Verbosity = 3 ;LogFile=\"/tmp/a \"\"b\"\".log\";arch=x86;UseCustomLogger=true", false))
			assertTrue(config.setOption(pair.key, pair.value), pair.rawKey);
		assertEquals("/opt/lib.so", config.driver);
		assertEquals(3, config.verbosity);
		assertEquals("/tmp/a \"b\".log", config.logFile);
		assertEquals(OdbcInitOptions.ARCH_X86, config.archType);
		assertEquals(4, config.wordSize);
		assertTrue(config.useCustomLogger);
	}

	@Test
	void badArchOrPlatformIsRejectedAndBadNumbersFallBack() throws Exception {
		OdbcInitOptions config = new OdbcInitOptions();
		assertFalse(config.setOption("arch", "arm"));
		assertFalse(config.setOption("platform", "beos"));
		assertEquals(8, config.wordSize);
		assertTrue(config.setOption("verbosity", "loud"));
		assertEquals(OdbcInitOptions.LEVEL_OFF, config.verbosity);
	}

	@Test
	void quotedAndBracedValuesKeepDelimiters() throws Exception {
		List<ConnectionStringPair> pairs = parse("a={x;}}y};b='it''s';c=", true);
		assertEquals("x;}y", pairs.get(0).value);
		assertEquals("it's", pairs.get(1).value);
		assertEquals("c", pairs.get(2).key);
	}

	@Test
	void syntaxErrorsNameTheirPosition() {
		ChainedException e = assertThrows(ChainedException.class, () -> parse("a=\"open", false));
		assertEquals("Invalid connection string syntax at index [7]", e.getMessage());
		assertEquals(LogCategory.CORE, e.getLast().getCategory());
		assertThrows(ChainedException.class, () -> parse("=x", false));
	}

	@Test
	void wrappedServerErrorsKeepStateAndNewestVendorCode() {
		DatabricksSqlException server = new DatabricksSqlException("42S02", "Table not found");
		server.setNativeErrorCode(1146);
		ChainedException e = ErrorFactory.wrap(server, LogCategory.SQL);
		ErrorInfo.ServerError info = (ErrorInfo.ServerError) e.getErrorInfo();
		assertEquals("42S02", info.sqlState);
		assertEquals(1146, info.vendorCode);
		assertEquals("Table not found", e.getMessage());

		// Wrapping again extends the chain; the newest non-zero vendor code wins.
		ChainedException again = ErrorFactory.wrap(e, new ErrorBuilder.Builder().withMessage("Query failed")
			.withParameter(ErrorBuilder.EXCEPTION_VENDOR_CODE, "7").build());
		assertSame(e, again);
		assertEquals(7, again.getErrorCode());
		assertEquals("Query failed", again.getMessage());
	}
}
