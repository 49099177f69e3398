package SyviTra;

public class SemVer implements Comparable {
    public final int major;
    public final int minor;
    public final int patch;
    public final int build;

    /**
     * Major and minor are required, while patch and build are optional. The anchors reject any
     * extra text, so 1.2-beta does not match.
     */
    private final static String VERSION_PATTERN = "^(\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:\\.(\\d+))?$";

    public SemVer(int major, int minor, int patch, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.build = build;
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

    public int getBuild() {
        return this.build;
    }

    /**
     * Returns only -1, 0 or 1, decided by the first differing field in the order major, minor,
     * patch, build. For example, 2.0 compared with 1.9.9 gives 1 from the major field alone.
     */
    public int compare(SemVer version) {

        if (this.major != version.major) {
            return (this.major > version.major) ? 1 : -1;
        }

        if (this.minor != version.minor) {
            return (this.minor > version.minor) ? 1 : -1;
        }

        if (this.patch != version.patch) {
            return (this.patch > version.patch) ? 1 : -1;
        }

        if (this.build != version.build) {
            return (this.build > version.build) ? 1 : -1;
        }

        return 0;
    }

    public static SemVer parse(String version) {
        if (StringUtils.isNullOrEmpty(version)) {
            return null;
        }
        try {
            RegexPattern re = new RegexPattern(VERSION_PATTERN, 2);
            // A string that does not match yields null rather than an exception.
            if (!re.matches(version)) return null;
            RegexScanner m = re.scan(version);

            String majorStr = m.group(1);
            String minorStr = m.group(2);
            String patchStr = m.group(3);
            String buildStr = m.group(4);

            if (StringUtils.isNullOrEmpty(majorStr) || StringUtils.isNullOrEmpty(minorStr)) {
                return null;
            }

            // Digit runs too large for an int make parseInt throw, and the catch below turns that
            // into null, so 99999999999.0 parses to null.
            int major = Integer.parseInt(majorStr);
            int minor = Integer.parseInt(minorStr);
            // -1 is passed as the fallback for a missing patch or build, which is the same marker
            // that toString omits.
            int patch = StringUtils.parseInt(patchStr, -1);
            int build = StringUtils.parseInt(buildStr, -1);

            return new SemVer(major, minor, patch, build);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.major).append(".").append(this.minor);
        if (this.patch > -1) {
            sb.append(".").append(this.patch);
        }
        if (this.build > -1) {
            sb.append(".").append(this.build);
        }
        return sb.toString();
    }

    /**
     * A non-SemVer argument fails with ClassCastException, and null fails with
     * NullPointerException inside compare.
     */
    @Override
    public int compareTo(Object o) {
        return this.compare((SemVer)o);
    }
}
