package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Types;

import org.junit.jupiter.api.Test;

/** The default item a script field takes from an in-memory query's item: its value as the field's type. */
class ItemResolverTest {
	private static Object resolve(String type, Object value, int sqlType) {
		ItemResolver resolver = new ItemResolver(new RsbContext(), new ColumnDef("f", type), RowExpressionTest.SETTINGS);
		return resolver.createItem(new ConstantValue(value, String.valueOf(value), sqlType, false));
	}

	@Test
	void sourceValuesTakeTheFieldsType() {
		assertEquals(42, resolve("int", "42", Types.VARCHAR));
		assertEquals(new BigDecimal("2.50"), resolve("decimal", new BigDecimal("2.50"), Types.DECIMAL));
		assertEquals("7", resolve("", 7, Types.INTEGER));
		assertNull(resolve("int", null, Types.NULL));
	}

	@Test
	void aValueTheTypeCannotHoldIsAnError() {
		assertThrows(ParseException.class, () -> resolve("datetime", Boolean.TRUE, Types.BOOLEAN));
	}
}
