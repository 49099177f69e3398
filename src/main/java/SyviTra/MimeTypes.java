/*
 * Maps file extensions to MIME type strings from a fixed table filled once in a static block.
 * `getMimeType` normalizes the extension by lowercasing it and dropping one leading dot, then
 * looks it up, returning "application/octet-stream" when there is no match.
 */
package SyviTra;

import java.util.Hashtable;

/**
 * MIME type utility class
 */
public class MimeTypes {

    /**
     * Keys are lowercase extensions without a dot; lookups lowercase their input, so an entry with
     * an uppercase key could never match.
     */
    private static Hashtable<String,String> mimeTypes = new Hashtable<>();

    static {
        mimeTypes.put("aac", "audio/aac");
        mimeTypes.put("abw", "application/x-abiword");
        mimeTypes.put("apng", "image/apng");
        mimeTypes.put("arc", "application/x-freearc");
        mimeTypes.put("avif", "image/avif");
        mimeTypes.put("avi", "video/x-msvideo");
        mimeTypes.put("azw", "application/vnd.amazon.ebook");
        mimeTypes.put("bin", "application/octet-stream");
        mimeTypes.put("bmp", "image/bmp");
        mimeTypes.put("bz", "application/x-bzip");
        mimeTypes.put("bz2", "application/x-bzip2");
        mimeTypes.put("cda", "application/x-cdf");
        mimeTypes.put("csh", "application/x-csh");
        mimeTypes.put("css", "text/css");
        mimeTypes.put("csv", "text/csv");
        mimeTypes.put("doc", "application/msword");
        mimeTypes.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put("eot", "application/vnd.ms-fontobject");
        mimeTypes.put("epub", "application/epub+zip");
        mimeTypes.put("gz", "application/gzip");
        mimeTypes.put("gif", "image/gif");
        // Both spellings map to the same type, as with jpg/jpeg, tif/tiff and js/mjs.
        mimeTypes.put("htm", "text/html");
        mimeTypes.put("html", "text/html");
        mimeTypes.put("ico", "image/vnd.microsoft.icon");
        mimeTypes.put("ics", "text/calendar");
        mimeTypes.put("jar", "application/java-archive");
        mimeTypes.put("jpeg", "image/jpeg");
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("js", "text/javascript");
        mimeTypes.put("json", "application/json");
        mimeTypes.put("jsonld", "application/ld+json");
        // The value here holds two types joined by ", ", and callers receive that whole string
        // unchanged.
        mimeTypes.put("mid", "audio/midi, audio/x-midi");
        mimeTypes.put("midi", "audio/midi, audio/x-midi");
        mimeTypes.put("mjs", "text/javascript");
        mimeTypes.put("mp3", "audio/mpeg");
        mimeTypes.put("mp4", "video/mp4");
        mimeTypes.put("mpeg", "video/mpeg");
        mimeTypes.put("mpkg", "application/vnd.apple.installer+xml");
        mimeTypes.put("odp", "application/vnd.oasis.opendocument.presentation");
        mimeTypes.put("ods", "application/vnd.oasis.opendocument.spreadsheet");
        mimeTypes.put("odt", "application/vnd.oasis.opendocument.text");
        mimeTypes.put("oga", "audio/ogg");
        mimeTypes.put("ogv", "video/ogg");
        mimeTypes.put("ogx", "application/ogg");
        mimeTypes.put("opus", "audio/opus");
        mimeTypes.put("otf", "font/otf");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("pdf", "application/pdf");
        mimeTypes.put("php", "application/x-httpd-php");
        mimeTypes.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.put("rar", "application/vnd.rar");
        mimeTypes.put("rtf", "application/rtf");
        mimeTypes.put("sh", "application/x-sh");
        mimeTypes.put("svg", "image/svg+xml");
        mimeTypes.put("tar", "application/x-tar");
        mimeTypes.put("tif", "image/tiff");
        mimeTypes.put("tiff", "image/tiff");
        mimeTypes.put("ts", "video/mp2t");
        mimeTypes.put("ttf", "font/ttf");
        mimeTypes.put("txt", "text/plain");
        mimeTypes.put("vsd", "application/vnd.visio");
        mimeTypes.put("wav", "audio/wav");
        mimeTypes.put("weba", "audio/webm");
        mimeTypes.put("webm", "video/webm");
        mimeTypes.put("webp", "image/webp");
        mimeTypes.put("woff", "font/woff");
        mimeTypes.put("woff2", "font/woff2");
        mimeTypes.put("xhtml", "application/xhtml+xml");
        mimeTypes.put("xls", "application/vnd.ms-excel");
        mimeTypes.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put("xml", "application/xml");
        mimeTypes.put("xul", "application/vnd.mozilla.xul+xml");
        mimeTypes.put("zip", "application/zip");
        // Extensions may start with digits; they are plain string keys.
        mimeTypes.put("3gp", "video/3gpp");
        mimeTypes.put("3g2", "video/3gpp2");
        mimeTypes.put("7z", "application/x-7z-compressed");
        mimeTypes.put("ai", "application/postscript");
    }


    /**
     * Returns a mime type based for the given extension
     *
     * @param extension The file extension
     * @return The corresponding mime type or application/octet-stream if none found
     */
    public static String getMimeType(String extension) {
        // An empty extension gets the generic binary type without a table lookup.
        if (StringUtils.isEmpty(extension))
            return "application/octet-stream";

        String ext = extension.toLowerCase();
        // Only one leading dot is removed: ".PNG" becomes "png" and returns "image/png", but
        // "..png" becomes ".png" and falls through to the default.
        if (StringUtils.startsWith(ext, ".", false))
            ext = ext.substring(1);

        // The key check keeps an unknown extension from reaching `get`, so the method ends with
        // the default instead.
        if (mimeTypes.containsKey(ext))
            return mimeTypes.get(ext);

        return "application/octet-stream";
    }
}
