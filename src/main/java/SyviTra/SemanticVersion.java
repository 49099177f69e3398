/*
 * Parses version strings of the form major.minor.patch, with an optional hyphen pre-release part
 * and an optional plus build part, and orders them. parse is the only way to get an instance: it
 * matches the whole string against one pattern, fills the three numbers and splits each optional
 * part on dots. compare ranks by the core numbers and looks at pre-release identifiers only on a
 * tie, so build identifiers never affect order.
 */
package SyviTra;

import java.math.BigInteger;

public class SemanticVersion implements Comparable {
    /**
     * Anchored at both ends, and number parts reject leading zeros, so "01.2.3" fails; groups 1 to
     * 5 are major, minor, patch, pre-release and build.
     */
    private static final String VERSION_PATTERN = "^(0|[1-9]\\d*)\\.(0|[1-9]\\d*)\\.(0|[1-9]\\d*)(?:-((?:0|[1-9]\\d*|\\d*[a-zA-Z-][0-9a-zA-Z-]*)(?:\\.(?:0|[1-9]\\d*|\\d*[a-zA-Z-][0-9a-zA-Z-]*))*))?(?:\\+([0-9a-zA-Z-]+(?:\\.[0-9a-zA-Z-]+)*))?$";

    private int major;
    private int minor;
    private int patch;

    /**
     * Empty rather than null, so the length checks in isStable and comparePreRelease hold when a
     * part is absent.
     */
    private String[] preReleaseIdentifiers = new String[0];
    private String[] buildIdentifiers = new String[0];

    private SemanticVersion() {

    }

    public static SemanticVersion parse(String version) {
        SemanticVersion semanticVersion = null;

        if (!StringUtils.isEmpty(version)) {
            try {
                // Only one lowercase leading v is removed, so "v1.2.3" parses but "V1.2.3" does
                // not.
                if (version.startsWith("v")) {
                    version = version.substring(1);
                }

                RegexPattern regexPattern = new RegexPattern(VERSION_PATTERN, 2);

                if (regexPattern.matches(version)) {
                    RegexScanner regexScanner = regexPattern.matcher(version);
                    String majorString = regexScanner.group(1);
                    String minorString = regexScanner.group(2);
                    String patchString = regexScanner.group(3);
                    String preRelease = regexScanner.group(4);
                    String build = regexScanner.group(5);

                    if (!StringUtils.isEmpty(majorString) && !StringUtils.isEmpty(minorString) && !StringUtils.isEmpty(patchString)) {
                        semanticVersion = new SemanticVersion();
                        // A number too large for an int throws here, and the catch below turns
                        // that into a null result.
                        semanticVersion.major = Integer.parseInt(majorString);
                        semanticVersion.minor = Integer.parseInt(minorString);
                        semanticVersion.patch = Integer.parseInt(patchString);

                        if (!StringUtils.isEmpty(preRelease)) {
                            semanticVersion.preReleaseIdentifiers = StringUtils.split(preRelease, ".");
                        }

                        if (!StringUtils.isEmpty(build)) {
                            semanticVersion.buildIdentifiers = StringUtils.split(build, ".");
                        }
                    }
                }
            }
            catch (Exception ex) {
                // ignore
            }
        }

        // Null means the input was empty, did not match, or failed to convert; callers must check
        // before comparing.
        return semanticVersion;
    }

    public int compare(SemanticVersion version) {
        int comparison = this.compareCoreVersion(version);

        if (comparison == 0) {
            comparison = this.comparePreRelease(version);
        }

        return comparison;
    }

    public int getMajor() {
        return this.major;
    }

    public int getMinor() {
        return this.minor;
    }

    public int getPatch() {
        return this.patch;
    }

    public String[] getPreReleaseIdentifiers() {
        return this.preReleaseIdentifiers;
    }

    public String[] getBuildIdentifiers() {
        return this.buildIdentifiers;
    }

    /**
     * Stable needs no pre-release identifiers and a major above zero, so 0.9.0 and 1.0.0-rc are
     * both unstable.
     */
    public boolean isStable() {
        return ((this.preReleaseIdentifiers.length == 0) && (this.major != 0));
    }

    private int compareCoreVersion(SemanticVersion version) {
        if (this.major == version.major) {
            if (this.minor == version.minor) {
                if (this.patch == version.patch) {
                    return 0;
                }

                return this.patch > version.patch ? 1 : -1;
            }

            return this.minor > version.minor ? 1 : -1;
        }

        return this.major > version.major ? 1 : -1;
    }

    private int comparePreRelease(SemanticVersion version) {

        // No pre-releases versions take precedence
        if (this.preReleaseIdentifiers.length == 0 && version.preReleaseIdentifiers.length == 0) {
            return 0;
        }

        // A pre-release ranks below the same core version without one, so 1.0.0-rc is less than
        // 1.0.0.
        if (this.preReleaseIdentifiers.length > 0 && version.preReleaseIdentifiers.length == 0) {
            return -1;
        }

        if (this.preReleaseIdentifiers.length == 0) {
            return 1;
        }

        // version must be pre-release and compare accordingly..
        String[] baseIdentifiers = this.preReleaseIdentifiers;
        String[] targetIdentifiers = version.preReleaseIdentifiers;

        // Results are framed from the longer list's side; with this as base, a smaller base means
        // this is smaller, hence -1.
        int baseResult = -1;
        int targetResult = 1;

        // if the other version has more identifiers, the arrays are swapped and results adjusted
        if (version.preReleaseIdentifiers.length > this.preReleaseIdentifiers.length) {
            // Example: this alpha against alpha.1 swaps, so base is alpha.1 and baseResult is 1;
            // index 0 matches, the target runs out at index 1, and targetResult -1 makes this the
            // older one.
            baseIdentifiers = version.preReleaseIdentifiers;
            targetIdentifiers = this.preReleaseIdentifiers;

            baseResult = 1;
            targetResult = -1;
        }

        for (int index = 0; index < baseIdentifiers.length; index++) {
            if (index < targetIdentifiers.length && !StringUtils.isEmpty(targetIdentifiers[index])) {
                String baseComponent = baseIdentifiers[index];
                String targetComponent = targetIdentifiers[index];

                if (baseComponent.equals(targetComponent)) {
                    continue;
                }

                boolean baseIsNumeric = StringUtils.isNumeric(baseComponent);
                boolean targetIsNumeric = StringUtils.isNumeric(targetComponent);

                if (baseIsNumeric && targetIsNumeric) {
                    // BigInteger keeps identifiers longer than a long comparable; alpha.2 against
                    // alpha.10 gives 2 below 10, so base comes first.
                    BigInteger baseNumber = new BigInteger(baseComponent);
                    BigInteger targetNumber = new BigInteger(targetComponent);

                    return baseNumber.compareTo(targetNumber) < 0 ? baseResult : targetResult;
                }
                else if (baseIsNumeric) {
                    // A numeric identifier ranks below an alphanumeric one.
                    return baseResult;
                }
                else if (targetIsNumeric) {
                    return targetResult;
                }
                else {
                    // Non-numeric identifiers are compared lexically
                    return StringUtils.compare(baseComponent, targetComponent) > 0 ? targetResult : baseResult;
                }
            }
            else {
                // else if left hand has more identifiers then it is a later version than to right hand
                return targetResult;
            }
        }

        // Reached only when both lists have the same length and equal parts.
        return 0;
    }

    @Override
    public int compareTo(Object version) {
        // The cast throws ClassCastException for other types, and a null argument fails inside
        // compareCoreVersion.
        return this.compare((SemanticVersion) version);
    }
}
