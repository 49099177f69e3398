package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Parameter metadata of a procedure call: read once, bindable entries, EXEC markers matched by name. */
class ParameterStatementTest {
	private final AtomicInteger reads = new AtomicInteger();

	private ParameterStatement statement(String sql, ColumnDesc... params) {
		ProviderSession metadata = (ProviderSession) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { ProviderSession.class }, (p, m, a) -> {
				reads.incrementAndGet();
				return "dbo".equals(a[1]) && "getOrders".equals(a[2]) ? params : null;
			});
		ConnectionView session = (ConnectionView) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { ConnectionView.class }, (p, m, a) -> null);
		return new ParameterStatement(Sql.parse(sql), session, metadata, new NormalizeOptions());
	}

	private static ColumnDesc param(String name, int direction) {
		return new ColumnDesc(null, "dbo", "getOrders", name, direction, java.sql.Types.INTEGER, "int", 10, 4, 0, true, null, 0, null);
	}

	private static List<String> names(ColumnLookup lookup) {
		return Arrays.stream(lookup.getColumns()).map(ColumnDesc::getName).collect(Collectors.toList());
	}

	@Test
	void execMarkersAreMatchedToTheProcedureParameters() throws Exception {
		ParameterStatement st = statement("EXEC dbo.getOrders @b = 5, @a = ?, @c = ?",
			param("@a", 1), param("@b", 2), param("@c", 4), param("@RETURN_VALUE", 5), param("*", 1));
		st.prepare();
		st.prepare();
		assertEquals(1, reads.get());
		assertEquals(List.of("@a", "@b", "@c", "@RETURN_VALUE"), names(st.getColumnLookup()));
		assertTrue(st.hasWildcard);
		assertEquals(List.of("@a", "@b", "@c"), names(st.bindingLookup));
		assertEquals(List.of("@a", "@c"), names(st.paramLookup));
		assertEquals(2, st.constantNodes.size());
	}

	@Test
	void aMarkerForNoParameterIsAnError() {
		ParameterStatement st = statement("EXEC dbo.getOrders @x = ?", param("@a", 1));
		Exception e = assertThrows(Exception.class, st::prepare);
		assertTrue(e.getMessage().contains("'x' does not exist"), e.getMessage());
	}
}
