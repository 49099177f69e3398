package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

class TypeInfoTest {

	private static ProviderSession settings(String... pairs) {
		Map<String, String> props = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < pairs.length; i += 2) {
			props.put(pairs[i], pairs[i + 1]);
		}
		return OAuthPkceTest.settings(props);
	}

	@Test
	void typeInfoRowsForAllAndOneType() {
		TypeInfoRow[] all = OdbcTypeMapper.getTypeInfoRows(0);
		assertTrue(all.length > 10);
		assertEquals((short) 1, all[0].getDataType());
		TypeInfoRow[] varchar = OdbcTypeMapper.getTypeInfoRows(12);
		assertEquals(1, varchar.length);
		assertEquals("varchar", varchar[0].getTypeName());
		assertNull(OdbcTypeMapper.getTypeInfoRows(12345));
	}

	@Test
	void describeTakesSharedDefaultsAndConfiguredLimits() throws Exception {
		OdbcTypeMapper mapper = new OdbcTypeMapper(settings("MaximumColumnSize", "500", "DefaultColumnSize", "1000", "ignoretypes", "x,UUID"));
		// No size given: the shared instance's descriptor, built with null settings.
		assertSame(mapper.getTypeInfo(4, -1, -1, -1), DataTypeInfo.instance.getTypeInfo(4, -1, -1, -1));
		assertEquals(4, mapper.getTypeInfo(4, null, null, null).columnSize);
		// The default is cut to the maximum, and an explicit size too.
		assertEquals(500, mapper.getTypeInfo(12, -1, -1, -1).columnSize);
		assertEquals(500, mapper.getTypeInfo(12, 4000, -1, -1).columnSize);
		assertEquals(300, mapper.getTypeInfo(12, "300", null, null).columnSize);
		// A key column is bounded by the key size, 255 when unset.
		assertEquals(255, mapper.getTypeInfo(1, 400, -1, -1, true).columnSize);
		// A UUID listed in ignoretypes is described as VARCHAR(32).
		TypeInfo uuid = mapper.getTypeInfo(66647, 16, -1, -1);
		assertEquals(12, uuid.dataType);
		assertEquals(32, uuid.columnSize);
		assertEquals(66647, new OdbcTypeMapper(settings()).getTypeInfo(66647, 16, -1, -1).dataType);
	}

	private static OdbcConnectionAttributes describeProps() {
		// The driver's start sets this; the properties read the driver configuration through it.
		if (OdbcInitOptions.instance == null) {
			OdbcInitOptions.instance = new OdbcInitOptions();
			OdbcInitOptions.instance.handle = "";
		}
		OdbcConnectionAttributes props = new OdbcConnectionAttributes();
		props.applyProperty("MapToLongVarchar", "1000");
		return props;
	}

	private static Object[] describe(int type, long length, int precision, int version) throws Exception {
		ValueHolder<Integer> typeNum = new ValueHolder<>(type);
		ValueHolder<Long> len = new ValueHolder<>(length);
		ValueHolder<Long> buf = new ValueHolder<>(null);
		ValueHolder<TypeInfoRow> row = new ValueHolder<>(null);
		OdbcTypeMapper.populateColumnMetadata(typeNum, len, new ValueHolder<>(precision), new ValueHolder<>((short) 2), null, buf, null, row, false, version,
				new Codec("UTF-8"), new Codec("UTF-16LE"), describeProps());
		return new Object[] { typeNum.value, len.value, buf.value, row.value.getTypeName() };
	}

	@Test
	void describeColumnMapsToOdbcTypeAndSizes() throws Exception {
		// Over MapToLongVarchar a VARCHAR becomes a long, wide character column, two bytes a character.
		assertArrayEquals(new Object[] { -10, 3000L, 6000L, "ntext" }, describe(12, 3000, 10, 3));
		// A decimal's length is its precision; the buffer adds sign and point.
		assertArrayEquals(new Object[] { 3, 10L, 12L, "decimal" }, describe(3, 3000, 10, 3));
		// ODBC 2 applications get the old DATE code.
		assertEquals(9, describe(91, 10, 10, 2)[0]);
		assertEquals(91, describe(91, 10, 10, 3)[0]);
	}

	@Test
	void missingPrecisionOrBadSizeIsRejected() {
		assertThrows(ConfigException.class, () -> describe(12345, 10, 10, 3));
		OdbcTypeMapper mapper = new OdbcTypeMapper(settings());
		ConfigException e = assertThrows(ConfigException.class, () -> mapper.getTypeInfo(6, 10, -1, -1));
		assertTrue(e.getMessage().contains("precision value for type 'FLOAT'"), e.getMessage());
		assertThrows(Exception.class, () -> mapper.getTypeInfo(12, 1.5, null, null));
	}

}
