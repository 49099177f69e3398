package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ScriptEngineTest {

	private static ScriptParser parse(String script) throws ConfigException {
		ScriptParser p = new ScriptParser(null);
		p.load(null, "test.rsb", script, null, null);
		return p;
	}

	private static Map<String, String> row(String k, String v) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put(k, v);
		return m;
	}

	@Test
	void runsCallWithFirstAndFinallyOnce() throws Exception {
		List<String> calls = new ArrayList<String>();
		DefaultOperations ops = DefaultOperations.create().register("rows", in -> {
			calls.add(in.get("n"));
			return Arrays.asList(row("a", "1"), row("a", "2"));
		});
		ScriptParser p = parse("<rsb:script><rsb:call op='rows' n='2'><rsb:first><rsb:try/></rsb:first><rsb:enum/>"
				+ "<rsb:finally><rsb:try/></rsb:finally></rsb:call></rsb:script>");
		RequestContext ctx = new RequestContext(ops);
		p.run(ctx);
		assertEquals(Arrays.asList("2"), calls);
		assertEquals(Arrays.asList("rsb:script", "rsb:call", "rsb:first", "rsb:try", "/rsb:try", "/rsb:first",
				"rsb:enum", "/rsb:enum", "rsb:enum", "/rsb:enum", "rsb:finally", "rsb:try", "/rsb:try", "/rsb:finally",
				"/rsb:call", "/rsb:script"), ctx.getTrace());
		assertEquals(0, ctx.getDepth());
	}

	@Test
	void finallyRunsWhenTryFailsAndFailureIsRecorded() throws Exception {
		ScriptParser p = parse("<try><call op='missing'/><finally/></try>");
		RequestContext ctx = new RequestContext(DefaultOperations.create());
		ConfigException e = assertThrows(ConfigException.class, () -> p.run(ctx));
		assertTrue(e.getMessage().contains("missing"));
		assertTrue(ctx.getTrace().contains("finally"));
		assertEquals(2, ctx.getFailures().size());
	}

	@Test
	void writesScriptBackOut() throws Exception {
		ScriptParser p = parse("<api:script x='1'><api:call op='o'><api:first/><unknown/></api:call><api:finally/></api:script>");
		BlockScriptWriter w = new BlockScriptWriter();
		p.emit(w);
		assertEquals("<api:script x=\"1\"><api:call op=\"o\"><api:first></api:first></api:call><api:finally></api:finally></api:script>", w.toString());
		ScriptWriter plain = new ScriptWriter();
		p.root.getChild(0).getChild(1).element.emit(plain);
		assertEquals("<api:finally/>", plain.toString());
	}

	@Test
	void tagsOutsideTheirParentsAreSyntaxErrors() {
		assertThrows(ScriptSyntaxException.class, () -> parse("<rsb:finally/>"));
		assertThrows(ScriptSyntaxException.class, () -> parse("<rsb:script><rsb:first/></rsb:script>"));
		ScriptSyntaxException e = assertThrows(ScriptSyntaxException.class, () -> parse("<call op='o'><first a='1'/></call>"));
		assertTrue(e.getMessage().contains("should not have any attributes"));
		e = assertThrows(ScriptSyntaxException.class, () -> parse("<arc:try><arc:first/></arc:try>"));
		assertTrue(e.getMessage().contains("arc:call"));
	}

	@Test
	void formattersAreReachedByName() throws Exception {
		Map<String, String[]> attrs = new HashMap<String, String[]>();
		attrs.put("n", new String[] { "10" });
		attrs.put("s", new String[] { "a", "b", "c" });
		assertEquals("true", FormatterRegistry.evaluate("[n | greaterthan(9)]", attrs));
		assertEquals("yes", FormatterRegistry.evaluate("[n | greaterthan(abc, yes, no)]", attrs));
		assertEquals("false", FormatterRegistry.evaluate("[n | greaterthan(10)]", attrs));
		assertEquals("a;b;c", FormatterRegistry.evaluate("[s | attributejoin(';')]", attrs));
		assertEquals("x=eq", FormatterRegistry.evaluate("x=[n | stringequals('10', eq, ne)]", attrs));
		assertEquals("<span style=\"color:&quot;red\">10</span>", FormatterRegistry.evaluate("[n | style('color:\"red')]", attrs));
		assertEquals("", FormatterRegistry.evaluate("[missing | filelastmodified()]", attrs));
		assertThrows(ConfigException.class, () -> FormatterRegistry.evaluate("[n | nosuch()]", attrs));
		assertThrows(ConfigException.class, () -> FormatterRegistry.evaluate("[n | style()]", attrs));
		assertThrows(ConfigException.class, () -> FormatterRegistry.evaluate("[missing | attributejoin()]", attrs));
	}
}
