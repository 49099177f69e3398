package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Reaches servlet request and response objects through reflection, so both javax and jakarta
 * containers work without either API on the compile path.
 */
class ServletBridge
{
    public static InputStream getInputStream(Object request) throws IOException
    {
        // The javax API is checked first; a request that implements neither API gets null.
        if (isInstanceOf(request, "javax.servlet.http.HttpServletRequest"))
            return (ServletUtil.getRequestStream(request));
        if (isInstanceOf(request, "jakarta.servlet.http.HttpServletRequest"))
            return (ServletAccess.getRequestInputStream(request));
        return (null);
    }

    public static Enumeration getHeaderNames(Object request)
    {
        if (isInstanceOf(request, "javax.servlet.http.HttpServletRequest"))
            return (ServletUtil.getHeaderNames(request));
        if (isInstanceOf(request, "jakarta.servlet.http.HttpServletRequest"))
            return (ServletAccess.getRequestHeaderNames(request));
        return (null);
    }
    
    public static String getHeader(Object request, String header)
    {
        if (isInstanceOf(request, "javax.servlet.http.HttpServletRequest"))
            return (ServletUtil.getHeader(request, header));
        if (isInstanceOf(request, "jakarta.servlet.http.HttpServletRequest"))
            return (ServletAccess.getRequestHeader(request, header));
        // Header and encoding lookups return an empty string instead of null when the object is of
        // neither API type.
        return ("");        
    }
    
    public static Enumeration getHeaders(Object request, String header)
    {
        if (isInstanceOf(request, "javax.servlet.http.HttpServletRequest"))
            return (ServletUtil.getHeaders(request, header));
        if (isInstanceOf(request, "jakarta.servlet.http.HttpServletRequest"))
            return (ServletAccess.getRequestHeaders(request, header));
        return (null);        
    }
    
    public static String getCharacterEncoding(Object request)
    {
        if (isInstanceOf(request, "javax.servlet.http.HttpServletRequest"))
            return (ServletUtil.getCharacterEncoding(request));
        if (isInstanceOf(request, "jakarta.servlet.http.HttpServletRequest"))
            return (ServletAccess.getCharacterEncoding(request));
        return ("");       
    }

    public static OutputStream getOutputStream(Object response) throws IOException
    {
        if (isInstanceOf(response, "javax.servlet.http.HttpServletResponse"))
            return (ServletUtil.getResponseStream(response));
        if (isInstanceOf(response, "jakarta.servlet.http.HttpServletResponse"))
            return (ServletAccess.getResponseOutputStream(response));
        return (null);
    }

    /**
     * setHeader, setStatus and setContentLength silently do nothing when the object is of neither
     * type.
     */
    public static void addHeader(Object response, String name, String value)
    {
        if (isInstanceOf(response, "javax.servlet.http.HttpServletResponse"))
            ServletUtil.addHeader(response, name, value);
        else if (isInstanceOf(response, "jakarta.servlet.http.HttpServletResponse"))
            ServletAccess.addResponseHeader(response, name, value);
    }

    public static void setStatus(Object response, int status)
    {
        if (isInstanceOf(response, "javax.servlet.http.HttpServletResponse"))
            ServletUtil.setStatus(response, status);
        else if (isInstanceOf(response, "jakarta.servlet.http.HttpServletResponse"))
            ServletAccess.setStatus2(response, status);    
    }
    
    public static void setContentLength(Object response, int length)
    {
        if (isInstanceOf(response, "javax.servlet.http.HttpServletResponse"))
            ServletUtil.setContentLength(response, length);
        else if (isInstanceOf(response, "jakarta.servlet.http.HttpServletResponse"))
            ServletAccess.setContentLength2(response, length);    
    }

    public static PrintWriter getWriter(Object response)
    {
        if (isInstanceOf(response, "javax.servlet.http.HttpServletResponse"))
            return (ServletUtil.getWriter(response));
        if (isInstanceOf(response, "jakarta.servlet.http.HttpServletResponse"))
            return (ServletAccess.getResponseWriter(response));
        return (null);
    }

    /**
     * Text mode writes the string as it is; otherwise the string is treated as Base64 and the
     * decoded bytes are written. Both throw if the response is of neither type, because the writer
     * or stream is then null.
     */
    public static void write(Object response, String text, boolean bTextMode) throws IOException
    {
        if (bTextMode)
        {
            PrintWriter pw = getWriter(response);
            pw.write(text);
            pw.flush();
        }
        else
        {
            OutputStream os = getOutputStream(response);
            os.write(Base64Codec.decode(text));
            os.flush();
        }
    }

    public static void copy(Object response, InputStream fis) throws IOException
    {
        OutputStream os = getOutputStream(response);
        byte[] buffer = new byte[4096];
        int n;
        // Stops on the first read that returns 0 or -1 and flushes without closing either stream.
        while ((n = fis.read(buffer)) > 0)
        {
            os.write(buffer, 0, n);
        }
        os.flush();
    }

    /**
     * Matches on the interface name rather than the class object, so no servlet class ever has to
     * be loaded.
     */
    private static boolean isInstanceOf(Object obj, String name)
    {
        for (Class clazz : getAllInterfaces(obj))
        {
            if (name.equals(clazz.getName()))
                return(true);
        }
        return(false);
    }

    private static Class[] getAllInterfaces(Object obj)
    {
        ArrayList<Class> interfaces = new ArrayList<Class>();
        collectTypes(obj.getClass(), interfaces);
        return((Class[])interfaces.toArray(new Class[interfaces.size()]));
    }

    /**
     * Walks superclasses and superinterfaces recursively; duplicate entries are possible but
     * harmless for a name check.
     */
    private static void collectTypes(Class clazz, ArrayList<Class> types)
    {
        Class[] interfaces = clazz.getInterfaces();
        for (int i = 0; i < interfaces.length; i++)
        {
            types.add(interfaces[i]);
            collectTypes(interfaces[i], types);
        }
        Class superClazz = clazz.getSuperclass();
        if (superClazz != null)
            collectTypes(superClazz, types);
    }
}
