package SyviTra;

import java.util.EnumMap;

/**
 * The driver's current settings by name; a setting that was never set reads as null, and the
 * driver then uses its defaults.
 */
class DriverSettings {
	static final DriverSettings current = new DriverSettings();
	private final EnumMap<SettingName, String> values = new EnumMap<>(SettingName.class);

	synchronized String get(SettingName name) {
		return values.get(name);
	}

	synchronized void set(SettingName name, String value) {
		values.put(name, value);
	}
}
