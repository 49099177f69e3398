/*
 * Wraps a java.net.URI that is normalized at construction and also keeps the raw input string.
 * Most accessors delegate to the URI, while getAuthority recovers that span from the raw text and
 * port lookups fall back to scheme defaults. Other helpers resolve parent and relative paths,
 * strip the query and fragment, split the query into decoded name/value pairs, and compare two
 * URIs component by component.
 */
package SyviTra;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Vector;

public class UriWrapper {

    private URI uri;
    private final String original;

    public UriWrapper(String uri) throws URISyntaxException
    {
        // normalize removes "." and "name/.." segments; the raw string is kept for getAuthority.
        this.uri = new URI(uri).normalize();
        this.original = uri;
    }

    /**
     * Finds the URI's authority in the raw string ignoring case and returns that span of the raw
     * text; if it is not found, the URI's own value is returned.
     */
    public String getAuthority() {
        String result = uri.getAuthority();
        if (result != null && result.length() > 0) {
            int index = original.toLowerCase().indexOf(result.toLowerCase());
            if (index >= 0)
                result = original.substring(index, index + result.length());
        }
        return result;
    }

    public String getHost() {
        return this.uri.getHost();
    }

    public String getPath() {
        return this.uri.getPath();
    }

    public String getPathString() {
        return this.uri.getPath();
    }

    public int getPortOrDefault() {
        return this.uri.getPort() > 0 ? this.uri.getPort() : this.defaultPort();
    }

    /**
     * Schemes are matched case-sensitively; a null or unlisted scheme gives -1.
     */
    private int defaultPort() {
        int port = -1;
        String scheme = this.getScheme();
        if (scheme == null)
            return port;
        else if (scheme.equals("http"))
            port = 80;
        else if (scheme.equals("https"))
            port = 443;
        else if (scheme.equals("ftp"))
            port = 21;
        else if (scheme.equals("ssh"))
            port = 22;

        return port;
    }

    public String getScheme() {
        return this.uri.getScheme();
    }

    public boolean isDefaultPort() {
        return this.getPortOrDefault() == defaultPort();
    }

    public String getParent() throws URISyntaxException {
        return this.parentUri(false);
    }

    public String parentUri(boolean flag) throws URISyntaxException {
        URI res = StringUtils.isEmpty(this.uri.getPath()) ? this.uri.resolve("..") : this.uri.resolve(".");
        return res.toString();
    }

    public String resolvePath(String relative) throws MalformedURLException {
        return this.resolvePathWith(relative, false);
    }

    /**
     * The current path is prefixed to the relative one before resolving, so base path "/a/" with
     * "b" resolves "/a/b". For a root path with a relative path starting with "/", the prefix is
     * dropped, because "//x" would parse as an authority.
     */
    public String resolvePathWith(String relative, boolean flag) throws MalformedURLException {
        String extra = this.uri.getPath();
        if ("/".equals(extra) && StringUtils.startsWith(relative, "/", false)) {
            extra = "";
        }

        URI res = this.uri.resolve(extra + relative);
        return res.toString();
    }

    public String toUriString() {
        return this.uri.toString();
    }

    /**
     * When URI.create finds no host, reflection writes the whole input into the URI's private host
     * field, so the input string itself is returned; invalid syntax makes URI.create throw
     * IllegalArgumentException.
     */
    public static String parseHost(String uriString) throws NoSuchFieldException, IllegalAccessException {
        URI u = URI.create(uriString);
        if (u.getHost() == null) {
            // no host was parsed, so store the whole string as the host
            Field field = URI.class.getDeclaredField("host");
            field.setAccessible(true);
            field.set(u, uriString);
        }
        return u.getHost();
    }

    public String stripQuery() throws URISyntaxException {
        return (new URI(this.uri.getScheme(), this.uri.getAuthority(), this.uri.getPath(), null, null)).toString();
    }

    /**
     * Any parse failure yields an empty string instead of an exception.
     */
    public static String normalizeUri(String uriString) {
        try {
            UriWrapper uri = new UriWrapper(uriString);
            return uri.stripQuery();
        } catch (Exception exc) {
            return "";
        }
    }

    public boolean isAbsolute() {
        return this.uri.isAbsolute();
    }

    public String getFragmentDecoded() throws ConfigException {
        return StringUtils.decode(this.getFragment());
    }

    public String getFragment() {
        return this.uri.getFragment();
    }

    public String getQueryDecoded() throws ConfigException {
        return StringUtils.decode(this.getRawQuery());
    }

    public String getRawQuery() {
        return this.uri.getRawQuery();
    }

    /**
     * parseQuery fills two parallel vectors, and each name and value is decoded before pairing,
     * keeping the query's order.
     */
    public ArrayList<QueryParam> getQueryParams() throws ConfigException {
        ArrayList<QueryParam> result = new ArrayList<QueryParam>();

        Vector names = new Vector();
        Vector values = new Vector();
        StringUtils.parseQuery(this.getRawQuery(), names, values, 3);
        for (int i = 0; i < names.size(); ++i) {
            String item1 = (String) names.get(i);
            item1 = StringUtils.decode(item1);

            String item2 = (String) values.get(i);
            item2 = StringUtils.decode(item2);
            result.add(new QueryParam(item1, item2));
        }
        return result;
    }

    /**
     * Two nulls are equal and one null is not; a case-insensitive string match short-circuits, and
     * otherwise both strings are parsed and compared with equalsUri, with any failure giving
     * false.
     */
    public static boolean sameUri(String first, String second) {
        if (first == null && second == null) {
            return true;
        } else if (first != null && second != null) {
            if (StringUtils.equalsIgnoreCase(first, second)) {
                return true;
            } else {
                try {
                    UriWrapper uri1 = new UriWrapper(first);
                    UriWrapper uri2 = new UriWrapper(second);
                    return uri1.equalsUri(uri2);
                } catch (Exception exc) {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    public boolean equalsUri(UriWrapper other) throws ConfigException {
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else if (!StringUtils.equalsIgnoreCase(this.getScheme(), other.getScheme())) {
            return false;
        } else if (!StringUtils.equalsIgnoreCase(this.getHost(), other.getHost())) {
            return false;
        } else if (this.getPortOrDefault() != other.getPortOrDefault()) {
            return false;
        } else if (!StringUtils.isEqual(this.getPath(), other.getPath())) {
            return false;
        } else if (!StringUtils.isEqual(this.getFragmentDecoded(), other.getFragmentDecoded())) {
            return false;
        } else {
            ArrayList<QueryParam> params = this.getQueryParams();
            ArrayList<QueryParam> temp = other.getQueryParams();

            for (QueryParam param : params) {
                boolean found = false;

                for (QueryParam tempparam : temp) {
                    if (StringUtils.isEqual(param.name, tempparam.name)
                            && StringUtils.isEqual(param.value, tempparam.value)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    return false;
                }
            }

            return true;
        }
    }
}
