/*
 * Mutable holder for a WebDAV property: its namespace, name, status code, value, language and
 * description. Each field has a plain getter and setter, with no validation or conversion. The
 * shorter constructors default to the DAV: namespace.
 */
package SyviTra;

public class DavProperty
    extends BaseKey
{
    //
    // Represents a WebDAV property.
    //

    public DavProperty()
    {
        // Defaults to the DAV: namespace, an empty name, status 0, and empty value, language and
        // description.
        this("DAV:", "", 0, "", "", "");
    }

    public DavProperty(String name)
    {
        // Same defaults as the no-argument constructor, but with the given name.
        this("DAV:", name, 0, "", "", "");
    }

    /**
     * Stores each argument exactly as given; nulls are accepted and later returned by the getters.
     */
    public DavProperty(
        String namespace,
        String name,
        int statusCode,
        String value,
        String language,
        String description)
    {
        m_namespace = namespace;
        m_name = name; 
        m_statusCode = statusCode;
        m_value = value;
        m_language = language;
        m_description = description; ;
    }

    public String getDescription()
    {
        return m_description;
    }

    public String getName()
    {
        return m_name;
    }

    public String getNamespace()
    {
        return m_namespace;
    }

    public int getStatusCode()
    {
        return m_statusCode;
    }

    public String getValue()
    {
        return m_value;
    }

    public String getLanguage()
    {
        return m_language;
    }

    public void setDescription(String description)
    {
        m_description = description;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public void setNamespace(String namespace)
    {
        m_namespace = namespace;
    }

    public void setStatusCode(int statusCode)
    {
        m_statusCode = statusCode;
    }

    public void setValue(String value)
    {
        m_value = value;
    }

    public void setLanguage(String language)
    {
        m_language = language;
    }

    /**
     * Made public, but the copying itself is left to BaseKey's clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    private String       m_namespace;
    private String       m_name;
    private int          m_statusCode;
    private String       m_value;
    private String       m_language;
    private String       m_description;
}
