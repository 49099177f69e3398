/*
 * Command-line entry point that parses arguments against getOptions and runs at most one action:
 * printing hostname and node id, build details, a version banner, or installing a license. Options
 * are tested in a fixed order, so when several are given only the first match runs, and with none
 * nothing is printed. An exception from parsing or from any action prints its message and exits
 * with -1, except node id lookup failures, which are reported and end normally.
 */
package cdata.odbc.databricks;

import SyviTra.LicenseManager;
import SyviTra.OptionSpecBuilder;
import SyviTra.OptionSet;
import SyviTra.ConfigException;
import SyviTra.ParsedArguments;
import SyviTra.ArgumentParser;
import SyviTra.LicenseInstaller;
import SyviTra.DriverConfig;

import java.io.InputStreamReader;

public class DriverMain {

	public static String ST_LICENSE = "l";
	public static String LG_LICENSE = "license";
	public static String ST_BUILD = "b";
	public static String LG_BUILD = "build";
	public static String ST_NODEID = "n";
	public static String LG_NODEID = "nodeid";
	public static String LG_VERSION = "version";

	public static final String MSG_NODEID_DESC = "Displays the NodeId of this machine.";
	public static final String MSG_BUILD_DESC = "Displays the build number of this Python driver.";
	public static final String MSG_LICENSE_DESC = "Installs the license on this machine. This option will prompt you for the type of license and other details.";
	public static final String MSG_VERSION_DESC = "Displays the version of the driver.";

	public static void main(String[] args) {
		try {
			ArgumentParser parser = new ArgumentParser();
			ParsedArguments commandLine = parser.parse(getOptions(), args);

			if (commandLine.has(ST_NODEID)) {

				// Failure here is caught locally, so the process exits with status 0 rather than
				// -1.
				try {
					final String hostname = LicenseManager.getHostname();
					final String nodeid = LicenseManager.getNodeId(hostname);

					System.out.println("Hostname: " + hostname + "\tNodeId: " + nodeid);
				} catch (Exception e) {
					System.out.println("Error getting hostname: " + e.getMessage());
				}
			} else if (commandLine.has(ST_BUILD)) {
				// Both values come from the driver configuration by key and are printed even if
				// empty.
				final String helpURL = DriverConfig.getProductInfo("HelpURL");
				final String SKU = DriverConfig.getProductInfo("SKU");

				System.out.println("9655" + "\r\n" + "SKU: " + SKU + "\r\n" + "Help URL: " + helpURL);
			} else if (commandLine.has(LG_VERSION)) {
				System.out.println("\r\n" + "Contoso PYTHON Driver for Databricks 2026 (Build: 26.0.9655.0)" + "\r\n"
						+ "Copyright (c) 2026 Contoso Labs - All rights reserved.");
			} else if (commandLine.has(ST_LICENSE)) {
				LicenseInstaller licenseInstaller = new LicenseInstaller();

				// license details are prompted for on standard input
				licenseInstaller.setInput(new InputStreamReader(System.in));

				// The value attached to the license option is passed to the installer, which then
				// prompts through the reader set above.
				licenseInstaller.install(commandLine.value(ST_LICENSE));
			}
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
			// A nonzero status lets calling scripts detect parse or action failures.
			System.exit(-1);
		}
	}

	/**
	 * The options main accepts; only the license option takes a value.
	 */
	public static OptionSet getOptions() {
		// Chained adds register each option spec in the set that the parser matches against.
		return new OptionSet()
				.add(new OptionSpecBuilder(ST_NODEID).longName(LG_NODEID).description(MSG_NODEID_DESC).build())
				.add(new OptionSpecBuilder(ST_BUILD).longName(LG_BUILD).description(MSG_BUILD_DESC).build())
				.add(new OptionSpecBuilder(null).longName(LG_VERSION).description(MSG_VERSION_DESC).build())
				.add(new OptionSpecBuilder(ST_LICENSE).longName(LG_LICENSE).hasArg().description(MSG_LICENSE_DESC).build());
	}
}
