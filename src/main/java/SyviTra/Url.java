package SyviTra;

class Url
{
  public String uri;
  public String path;
  public String scheme;
  public String base;

  private String cache;

  public Url()
  {
    path = "";
    scheme = "";
    base = "";
    uri = "";
  }

  public Url(String url)
  {
    path = url;
    scheme = "";
    base = "";
    uri = url;
  }

  public Url(String urlScheme, String urlPath, String urlBase)
  {
    path = urlPath;
    base = urlBase;

    // Sets uri to "scheme:path", or to path alone when the scheme is empty.
    setScheme(urlScheme); // also performs modification on 'uri'
  }

  public Url(String urlScheme, String urlPath, String urlBase, String urlUri)
  {
    path = urlPath;
    scheme = urlScheme;
    base = urlBase;
    uri = urlUri;
  }

  /**
   * Copy constructor; String fields are immutable, so sharing them is harmless.
   */
  public Url(Url url)
  {
    path = url.path;
    scheme = url.scheme;
    base = url.base;
    uri = url.uri;
  }

  public String getUrl()
  {
    String url = path;
    // Inserts a slash only when base is non-empty and lacks one: base "a", path "b" gives "a/b";
    // an empty base gives "b".
    if (base.length() > 0 && !base.endsWith("/"))
    {
      url = "/"+url;
    }
    url = base+url;
    return url;
  }

  /**
   * Change base scheme, modifies the uri
   *
   * @param schemeVal new base scheme
   */
  public void setScheme(String schemeVal)
  {
    scheme = schemeVal;
    if (scheme.length() > 0)
    {
      uri = scheme+":"+path;
    }
    else
    {
      uri = path;
    }
  }

  /**
   * Change base path, modifies uri
   * @param pathVal new base path
   */
  public void setPath(String pathVal)
  {
    path = pathVal;
    // Rebuilds uri so it stays consistent with the new path.
    setScheme(scheme);
  }

  /**
   * Check if the actual instance matches the uri specified
   * @param val uri name to match
   * @return true if it matches
   */
  public boolean matchesUri(String val)
  {
    // Case-insensitive match against uri, path, or base joined with path.
    return (uri.equalsIgnoreCase(val)
      ||path.equalsIgnoreCase(val)
      ||val.equalsIgnoreCase(getUrl())
    );
  }
}
