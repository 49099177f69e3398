package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class SettingsWrapperTest
{
	@Test
	void flushKeepsSettingsThatRefreshRestores()
	{
		List<String> log = new ArrayList<>();
		SettingsWrapper settings = new SettingsWrapper(new SettingsLogSink() {
			public void log(int level, String text) { log.add(text); }
			public void logDetailed(int level, String text, String details) { }
			public void logWarning(int level, String text) { }
		});
		assertEquals(60, settings.getPort());
		assertEquals(88, settings.getTimeout());
		assertTrue(log.isEmpty(), "defaults are not logged");

		settings.setHost("db.example");
		settings.setPassword("secret");
		settings.flush();
		assertTrue(new String(settings.getData(), StandardCharsets.UTF_8).contains("Host=db.example\n"));
		assertEquals(List.of("Host set to db.example", "Password set to ****"), log);

		settings.setHost("other");
		settings.refresh();
		assertEquals("db.example", settings.getHost());
		assertEquals("60", settings.formatValue("port"));

		assertThrows(DigestRuntimeException.class, () -> settings.setPort(70000));
		assertThrows(DigestRuntimeException.class, () -> settings.formatValue("NoSuchSetting"));
	}
}
