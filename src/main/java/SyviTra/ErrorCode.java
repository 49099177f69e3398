/*
 * Error codes that pack a category into the upper 16 bits and a sequence number into the lower 16.
 * getCategory extracts the category and getCategoryName turns it into a label, so any code can be
 * classified without listing it. For example, TCP_3 is 65539; shifting it right by 16 gives 1,
 * which is named TCP.
 */
package SyviTra;

public class ErrorCode {
    /**
     * The CODE_ values all have category 0, which getCategoryName reports as UNKNOWN.
     */
    public static final int CODE_0 = 0;

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;

    public static final int CODE_5 = 5;

    public static final int CODE_6 = 6;

    public static final int CODE_7 = 7;

    public static final int CODE_8 = 8;

    /**
     * 65537 is (1 << 16) + 1, which is category 1, entry 1; the other groups follow the same
     * pattern.
     */
    public static final int TCP_1 = 65537;

    public static final int TCP_2 = 65538;

    public static final int TCP_3 = 65539;

    public static final int TCP_4 = 65540;

    public static final int TCP_5 = 65541;

    public static final int TLS_1 = 131073;

    public static final int TLS_2 = 131074;

    public static final int CATEGORY_7_1 = 458753;

    public static final int OAUTH_1 = 196609;

    public static final int OAUTH_2 = 196610;

    public static final int OAUTH_3 = 196611;

    public static final int OAUTH_4 = 196612;

    public static final int OAUTH_5 = 196613;

    public static final int OAUTH_6 = 196614;

    public static final int HTTP_1 = 262145;

    public static final int HTTP_2 = 262146;

    public static final int HTTP_3 = 262147;

    public static final int HTTP_4 = 262148;

    public static final int HTTP_5 = 262149;

    public static final int HTTP_6 = 262150;

    public static final int CORE_1 = 327681;

    public static final int CORE_2 = 327682;

    public static final int CORE_3 = 327683;

    public static final int CORE_4 = 327684;

    public static final int CORE_5 = 327685;

    public static final int SQL_1 = 393217;

    public static final int SQL_2 = 393218;

    public static final int SQL_3 = 393219;

    public static final int SQL_4 = 393220;

    public static final int STORAGE_1 = 524289;

    public static final int STORAGE_2 = 524290;

    public static final int STORAGE_3 = 524291;

    public static final int STORAGE_4 = 524292;

    public static final int STORAGE_5 = 524293;

    public static final int STORAGE_6 = 524294;

    /**
     * The arithmetic shift keeps the sign of a negative code, and the mask then limits the result
     * to 0 to 65535. For example, -1 gives 65535.
     */
    public static int getCategory(int errorCode) {
        return (errorCode >> 16) & 0xFFFF;
    }

    /**
     * Any category without a case returns UNKNOWN, including 0 and 7. For example, CATEGORY_7_1 is
     * 458753, which shifts to 7.
     */
    public static String getCategoryName(int errorCode) {
        int category = getCategory(errorCode);
        switch (category) {
        case 1:
            return "TCP";
        case 2:
            return "TLS";
        case 3:
            return "OAUTH";
        case 4:
            return "HTTP";
        case 5:
            return "CORE";
        case 6:
            return "SQL";
        case 8:
            return "STORAGE";
        default:
            return "UNKNOWN";
        }
    }
}
