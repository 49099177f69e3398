package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DatabricksQlRendererTest {
	@BeforeAll
	static void connectionContext() {
		Sql.setDefaultContext(new SqlParseContext(ParseOptions.DEFAULT));
	}

	@Test
	void registeredDialectQuotesWithBackticksAndRendersAggregations() throws Exception {
		DatabricksQlRenderer dialect = (DatabricksQlRenderer) SqlDialect.forName("databricksql");
		assertEquals("DatabricksQL", dialect.getName());
		dialect.addCommand(Sql.parse("SELECT \"my col\", b FROM t").getNode());
		assertEquals("SELECT `my col`, b FROM t", dialect.getRunner());

		ExpressionList<Expression> columns = Sql.parse("SELECT a, b FROM t").asSelect().getColumns();
		dialect.setFlagOne(true);
		dialect.setFlagThree(true);
		StringBuilder sb = new StringBuilder();
		dialect.renderTo(columns, sb, "COUNT");
		assertEquals("COUNT(DISTINCT `a`, `b`)", sb.toString());
		// A copy starts from the dialect's defaults again.
		assertEquals("a, b", ((DatabricksQlRenderer) dialect.clone()).render(columns));
	}
}
