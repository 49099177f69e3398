package SyviTra;

/**
 * Driver settings that override the function lists the driver reports.
 */
enum SettingName {
	StringFunctions,
	SystemFunctions,
	NumericFunctions,
	TimeDateFunctions
}
