package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UnionSelectTest {
	@BeforeAll
	static void connectionContext() {
		Sql.setDefaultContext(new SqlParseContext(ParseOptions.DEFAULT));
	}

	/** The values the builder hands the plan's setters, by setter name. */
	final Map<String, Object> plan = new HashMap<>();

	UnionSelect build(String sql) throws Exception {
		UnionSelect union = new UnionSelect(null, null, Sql.parse(sql).getNode(), null);
		union.build((ExecutionPlan) Proxy.newProxyInstance(ExecutionPlan.class.getClassLoader(), new Class<?>[] { ExecutionPlan.class },
			(proxy, method, args) -> plan.put(method.getName(), args[0])));
		return union;
	}

	DerivedTable target() {
		ExpressionList<?> sources = (ExpressionList<?>) plan.get("setExpressions");
		assertEquals(1, sources.size());
		return (DerivedTable) sources.get(0);
	}

	@Test
	void unionAllFillsTheFirstSelectsColumnsFromEachSelect() throws Exception {
		UnionSelect union = build("SELECT a FROM t UNION ALL SELECT b FROM u");
		assertArrayEquals(new String[] { "a" }, target().getColumnNames());
		assertEquals(2, union.getChildPlans().size());
		ChildPlan second = union.getChildPlans().get(1);
		assertEquals("u", second.getSource().getQuery().getTable().getName());
		assertTrue(second.getSource().isAll());
		assertEquals(target().getName(), second.getTarget().getName());
		assertArrayEquals(new int[] { 0 }, second.getColumnMap());
		assertEquals(UnionPlanBuilder.UNION_ALL, plan.get("setMode"));
		assertEquals(0, plan.get("setLimit"));
	}

	@Test
	void plainUnionTakesTheTrailingLimit() throws Exception {
		UnionSelect union = build("SELECT a, b FROM t UNION SELECT c, d FROM u LIMIT 5");
		assertEquals(UnionPlanBuilder.UNION, plan.get("setMode"));
		assertEquals(5, plan.get("setLimit"));
		assertArrayEquals(new int[] { 0, 1 }, union.getChildPlans().get(1).getColumnMap());
	}

	@Test
	void starSelectTakesTheColumnsOfTheRightSide() throws Exception {
		build("SELECT * FROM t UNION SELECT x AS y FROM u");
		assertArrayEquals(new String[] { "y" }, target().getColumnNames());
	}

	@Test
	void selectListsOfOtherLengthsAreRejected() {
		Exception e = assertThrows(Exception.class, () -> build("SELECT a, b FROM t UNION SELECT c FROM u"));
		assertTrue(e.getMessage().contains("equal number of expressions"), e.getMessage());
		e = assertThrows(Exception.class, () -> build("SELECT a, b FROM t UNION SELECT c, d FROM u UNION SELECT e FROM v"));
		assertTrue(e.getMessage().contains("equal number of expressions"), e.getMessage());
	}
}
