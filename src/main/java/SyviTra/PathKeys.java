/*
 * Holds the keys path, filepath, apppath and isfound as shared constants, so every lookup uses the
 * same spelling.
 */
package SyviTra;

class PathKeys {
    public static final String PATH = "path";
    public static final String FILEPATH = "filepath";
    public static final String APPPATH = "apppath";
    public static final String IS_FOUND = "isfound";
}
