package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
		w = new BlockScriptWriter();
		parse("<api:script><api:finally><api:call op='o'/></api:finally></api:script>").root.getChild(0).getChild(0).element.emit(w);
		assertEquals("<api:finally><api:call op=\"o\"></api:call></api:finally>", w.toString());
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
		attrs.put("u", new String[] { "MiX" });
		assertEquals("true", FormatterRegistry.evaluate("[n | greaterthan(9)]", attrs));
		assertEquals("yes", FormatterRegistry.evaluate("[n | greaterthan(abc, yes, no)]", attrs));
		assertEquals("false", FormatterRegistry.evaluate("[n | greaterthan(10)]", attrs));
		assertEquals("a;b;c", FormatterRegistry.evaluate("[s | print(';')]", attrs));
		assertEquals("mix", FormatterRegistry.evaluate("[u | tolower()]", attrs));
		assertEquals("x=eq", FormatterRegistry.evaluate("x=[n | stringequals('10', eq, ne)]", attrs));
		assertEquals("<span style=\"color:&quot;red\">10</span>", FormatterRegistry.evaluate("[n | style('color:\"red')]", attrs));
		assertEquals("", FormatterRegistry.evaluate("[missing | filelastmodified()]", attrs));
		assertThrows(ConfigException.class, () -> FormatterRegistry.evaluate("[n | nosuch()]", attrs));
		assertThrows(ConfigException.class, () -> FormatterRegistry.evaluate("[n | style()]", attrs));
		assertThrows(ConfigException.class, () -> FormatterRegistry.evaluate("[missing | print()]", attrs));
	}
	/** The known operations a connection names with RSBKnownOperations. */
	static class People implements OperationRegistry, SettingsAware {
		private ProviderSession settings;

		public void setSettings(ProviderSession settings) {
			this.settings = settings;
		}

		public List<Map<String, String>> call(String name, Map<String, String> input) {
			return Arrays.asList(row("name", input.get("first")), row("name", settings.getProperty("Other")));
		}
	}

	@Test
	void resolvesListsDescribesAndRunsScripts(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("people.rsb"), "<rsb:info description='People'><attr name='name' xs:type='string'/>"
				+ "<rsb:set attr='source' value='file'/></rsb:info><rsb:call op='people' first='Ann'>"
				+ "<rsb:set attr='first' value=\"[name | stringequals('Ann', yes, no)]\"/><rsb:push/></rsb:call>");
		Files.writeString(dir.resolve("_include.rsb"), "<rsb:script/>");
		Files.writeString(dir.resolve("notes.txt"), "");
		ObjectResolver r = new ObjectResolver(new ConnectionContext(new DatabricksSession("Location=" + dir
				+ ";Schema=Test;Other=Bob;RSBKnownOperations=" + People.class.getName())), null);

		List<String> names = new ArrayList<String>();
		for (ConnectionConfig c : r.listObjects())
			names.add(c.get("rsb:filename"));
		assertEquals(Arrays.asList("people.rsb", "embedded.rsb"), names);

		ScriptResource file = r.resolveObject("people.rsb");
		assertEquals(ObjectResolver.LOOKUP_FILESYSTEM, file.source);
		assertNull(r.resolveObject("embedded.rsb", ObjectResolver.LOOKUP_FILESYSTEM));
		assertEquals("file", r.getSetAttributes("people.rsb", ObjectResolver.LOOKUP_FILESYSTEM).get("set:source"));

		List<ConnectionConfig> info = r.describeObject(file);
		assertEquals(1, info.size());
		assertEquals("string", info.get(0).get("xs:type"));

		ResultCollector rows = new ResultCollector();
		r.executeObject(r.execute(StatementInfo.create("SELECT * FROM people", null), rows), file);
		assertEquals(2, rows.getResults().size());
		assertEquals("Ann", rows.getResults().get(0).get("name"));
		assertEquals("Bob", rows.getResults().get(1).get("name"));
		assertEquals("file", rows.getResults().get(1).get("source"));
		assertEquals("yes", rows.getResults().get(0).get("first"));
		assertEquals("no", rows.getResults().get(1).get("first"));

		ScriptResource embedded = r.resolveObject("embedded.rsb");
		assertEquals(ObjectResolver.LOOKUP_EMBEDDED, embedded.source);
		rows = new ResultCollector();
		r.executeObject(r.execute(null, rows), embedded);
		assertEquals("jar", rows.getResults().get(0).get("from"));
	}

	@Test
	void setReadsTheEnumeratedAttributeAndTheContextsVariables(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("people.rsb"), "<rsb:call op='people' first='Ann'><rsb:enum><rsb:set attr='last' value='[_attr]=[_value]'/>"
				+ "</rsb:enum><rsb:set attr='schema' value='[_connection.Schema]'/><rsb:push/></rsb:call>");
		ObjectResolver r = new ObjectResolver(new ConnectionContext(new DatabricksSession("Location=" + dir
				+ ";Schema=Test;RSBKnownOperations=" + People.class.getName())), null);
		ResultCollector rows = new ResultCollector();
		r.executeObject(r.execute(StatementInfo.create("SELECT * FROM people", null), rows), r.resolveObject("people.rsb"));
		assertEquals("name=Ann", rows.getResults().get(0).get("last"));
		assertEquals("Test", rows.getResults().get(0).get("schema"));
	}

	@Test
	void embeddedLookupNeedsARegisteredSchema(@TempDir Path dir) throws Exception {
		ObjectResolver r = new ObjectResolver(new ConnectionContext(new DatabricksSession("Location=" + dir + ";Schema=NoSuch")), null);
		assertThrows(ConfigException.class, () -> r.resolveObject("embedded.rsb"));
		ObjectResolver lax = new ObjectResolver(new ConnectionContext(new DatabricksSession("Location=" + dir
				+ ";Schema=NoSuch;EnableScriptManagerValidation=false")), null);
		assertNull(lax.resolveObject("embedded.rsb"));
		assertTrue(lax.listObjects().isEmpty());
	}

	@Test
	void executionWrapperReportsCompletionToTheCallback() throws Exception {
		List<Object> ended = new ArrayList<Object>();
		ResultCallback callback = (ResultCallback) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ResultCallback.class }, (proxy, m, args) -> {
					if (m.getName().equals("endOperation"))
						ended.add(args[0] == null ? "ok" : ((Exception) args[0]).getMessage());
					return null;
				});
		assertNull(ExecutionWrapper.run(callback, () -> null));
		assertThrows(IllegalStateException.class, () -> ExecutionWrapper.run(callback, () -> {
			throw new IllegalStateException("boom");
		}));
		assertEquals(Arrays.asList("ok", "boom"), ended);
		assertThrows(IllegalStateException.class, () -> ExecutionWrapper.run(new NoopResultCallback(), () -> {
			throw new IllegalStateException("skipped");
		}));
		assertEquals(2, ended.size());
	}
}
