/*
 * Casts untyped request and response objects to the jakarta servlet HTTP types and forwards each
 * call to the matching servlet method. Every method except getResponseWriter lets a
 * ClassCastException escape when the object is not of the expected HTTP servlet type.
 */
package SyviTra;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;

/**
 * Gives access to servlet request and response methods on untyped objects.
 * 
 */
class ServletAccess
{
    public static InputStream getRequestInputStream(Object request) throws IOException {
        return ((HttpServletRequest)request).getInputStream();
    }

    public static Enumeration getRequestHeaderNames(Object request) {
        return ((HttpServletRequest)request).getHeaderNames();
    }

    public static String getRequestHeader(Object request, String name) {
        // Per the servlet API, this yields null when the request has no header with this name.
        return ((HttpServletRequest)request).getHeader(name);
    }

    public static Enumeration getRequestHeaders(Object request, String name) {
        return ((HttpServletRequest)request).getHeaders(name);
    }

    public static String getPathTranslated2(Object request) {
        return ((HttpServletRequest)request).getPathTranslated();
    }

    public static String getCharacterEncoding(Object request) {
        return ((HttpServletRequest)request).getCharacterEncoding();
    }

    /**
     * Per the servlet API, once this stream is taken, getWriter on the same response fails, so
     * getResponseWriter then returns null.
     */
    public static OutputStream getResponseOutputStream(Object response) throws IOException {
        return ((HttpServletResponse)response).getOutputStream();
    }

    public static void addResponseHeader(Object response, String name, String value) {
        ((HttpServletResponse)response).addHeader(name, value);
    }

    public static void setContentLength2(Object response, int length) {
        ((HttpServletResponse)response).setContentLength(length);
    }

    public static void setStatus2(Object response, int status) {
        ((HttpServletResponse)response).setStatus(status);
    }

    public static PrintWriter getResponseWriter(Object response) {
        // Any exception, including a wrong object type or getWriter refusing because the output
        // stream was already obtained, becomes a null return instead of an exception.
        try {
            return ((HttpServletResponse)response).getWriter();
        } catch (Exception e) {
            return null;
        }
    }
}
