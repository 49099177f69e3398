/*
 * Static helpers that take a request or response as Object and cast it to HttpServletRequest or
 * HttpServletResponse before calling the matching servlet method. Passing any other type throws
 * ClassCastException.
 */
package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class ServletUtil
{
  public static InputStream getRequestStream(Object request)
    throws IOException
  {
    return ((HttpServletRequest)request).getInputStream();
  }

  public static Enumeration getHeaderNames(Object request)
  {
    return ((HttpServletRequest)request).getHeaderNames();
  }

  public static String getHeader(Object request, String name)
  {
    return ((HttpServletRequest)request).getHeader(name);
  }

  public static Enumeration getHeaders(Object request, String name)
  {
    return ((HttpServletRequest)request).getHeaders(name);
  }

  public static String getPathTranslated(Object request)
  {
    return ((HttpServletRequest)request).getPathTranslated();
  }

  public static String getCharacterEncoding(Object request)
  {
    return ((HttpServletRequest)request).getCharacterEncoding();
  }

  /**
   * The servlet API lets a response use either this stream or getWriter, not both.
   */
  public static OutputStream getResponseStream(Object response)
    throws IOException
  {
    return ((HttpServletResponse)response).getOutputStream();
  }

  public static void addHeader(Object response, String name, String value)
  {
    ((HttpServletResponse)response).addHeader(name, value);
  }

  public static void setContentLength(Object response, int length)
  {
    ((HttpServletResponse)response).setContentLength(length);
  }

  public static void setStatus(Object response, int code)
  {
    ((HttpServletResponse)response).setStatus(code);
  }

  /**
   * Unlike the other helpers, this one does not throw on failure. Any exception, such as the
   * IllegalStateException the servlet API raises when getOutputStream was already used, yields
   * null, so callers must check for null.
   */
  public static PrintWriter getWriter(Object response)
  {
    try
    {
      return ((HttpServletResponse)response).getWriter();
    }
    catch (Exception e) {
    }
    return null;
  }
}
