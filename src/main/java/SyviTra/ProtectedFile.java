package SyviTra;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Implements a secured file access class.
 * 
 */
public class ProtectedFile {

    /**
     * Low protection level.
     */
    public static final int LEVEL_LOW = 0;

    /**
     * High protection level.
     */
    public static final int LEVEL_HIGH = 1;

    /**
     * Public - unprotected file format.
     */
    public static final int LEVEL_PUBLIC = 2;

    /**
     * Signature of protected files.
     */
    public static final byte[] HEADER = new byte[] { 0, 82, 83, 66, 69, 78, 67, 0 };

    /**
     * Class level synchronization monitor.
     */
    private static final Object LOCK_MONITOR = new Object();

    /**
     * Determines if a file is protected by comparing signature header.
     * @param path - Path of the file.
     * @throws ConfigException 
     */
    public static boolean isProtectedFile(String path) throws ConfigException {
        // Returns true only when the first HEADER.length bytes equal HEADER exactly.
        InputStream stream = null;
        try {
            stream = new FileInputStream(path);
            byte[] header = new byte[HEADER.length];

            // A read may return fewer bytes than requested, so the loop keeps reading until the
            // header buffer is full.
            for (int at = 0; at < ProtectedFile.HEADER.length; ) {
                int n = 0;
                try
                {
                    n = stream.read(header, at, ProtectedFile.HEADER.length - at);
                }
                catch (Exception ex)
                {
                    throw ErrorFactory.wrap(ex, LogCategory.RSB);
                }

                if (n <= 0)
                {
                    // End of stream before the full header means the file is shorter than the
                    // signature, so it is not protected.
                    return false;
                }

                at += n;
            }

            for (int i = 0; i < header.length; i++) {
                if (ProtectedFile.HEADER[i] != header[i])
                {
                    return false;
                }
            }

            return true;
        }
        catch (Exception ex) {
            // A file that cannot be opened, such as a missing one, raises a ConfigException
            // instead of returning false.
            throw ErrorFactory.wrap(ex, LogCategory.RSB);
        }
        finally {
            if (stream != null)
                try {
                    stream.close();
                }
                catch (Exception ex) {
                    // Ignore close errors.
                }
        }
    }

    /**
     * Converts a file stream into protected file stream.
     */
    private static InputStream wrapReadStream(InputStream stream, ProtectionSettings settings, int protLevel)
        throws ConfigException
    {
        // Protected streams begin with the plain HEADER, which is not part of the encoded payload.
        // The stream must be positioned at that header.
        if (protLevel != ProtectedFile.LEVEL_PUBLIC) {
            // Skip the header.
            try {
                stream.skip(HEADER.length);
            } catch (Exception ex) {
                throw ErrorFactory.wrap(ex, LogCategory.RSB);
            }
        }

        // The key comes from the settings for the given level. An unknown level throws only after
        // the header step above has already run.
        switch (protLevel) {
            case ProtectedFile.LEVEL_LOW:
                return new ProtectedInputStream(stream, settings.lowKey);

            case ProtectedFile.LEVEL_HIGH:
                return new ProtectedInputStream(stream, settings.highKey);

            case ProtectedFile.LEVEL_PUBLIC:
                return new BufferedInputStream(stream);

            default:
                throw ErrorFactory.create(LogCategory.RSB, "Invalid file protection level");
        }
    }

    /**
     * Converts a file stream into protected write stream.
     * @throws ConfigException 
     */
    private static OutputStream wrapWriteStream(OutputStream stream, ProtectionSettings settings, int protLevel)
        throws ConfigException
    {
        // The header is written to the raw stream before wrapping, so it stays unencoded and
        // isProtectedFile can recognise it.
        if (protLevel != ProtectedFile.LEVEL_PUBLIC) {
            // Write the header.
            try {
                stream.write(HEADER, 0, HEADER.length);
            }
            catch (Exception ex) {
                throw ErrorFactory.wrap(ex, LogCategory.RSB);
            }
        }

        switch (protLevel) {
            case ProtectedFile.LEVEL_LOW:
                return new ProtectedOutputStream(stream, settings.lowKey);

            case ProtectedFile.LEVEL_HIGH:
                return new ProtectedOutputStream(stream, settings.highKey);

            case ProtectedFile.LEVEL_PUBLIC:
                return new BufferedOutputStream(stream);

            default:
                throw ErrorFactory.create(LogCategory.RSB, "Invalid file protection level");
        }
    }

    /**
     * Reads a stream as text.
     */
    public static String readText(InputStream input, String encoding)
        throws ConfigException
    {
        // Reads in 8192-char chunks until end of stream. A null encoding uses the platform default
        // charset. The input stream is closed afterwards.
        StringBuilder result = new StringBuilder();

        char[] buf = new char[8192];
        InputStreamReader dis = null;
        try {
            if (encoding == null) {
                dis  = new InputStreamReader(input);
            }
            else {
                dis  = new InputStreamReader(input, encoding);
            }

            for (;;) {
                int n = dis.read(buf, 0, buf.length);
                if (n == -1) break;

                result.append(buf, 0, n);
            }
        }
        catch (Exception ex) {
            throw ErrorFactory.wrap(ex, LogCategory.RSB);
        }
        finally {
            try {
                if (dis != null) dis.close();
            }
            catch (IOException ex) {
                // Ignore dispose error.
            }
        }

        return result.toString();
    }

    /**
     * Write bytes to a stream and closes it.
     */
    public static void writeBytes(OutputStream stream, byte[] data, int start, int length)
        throws ConfigException
    {
        // The stream is closed even if the write fails. Closing is what flushes buffered or
        // encoding wrappers, and errors from the close are ignored.
        try {
            stream.write(data, start, length);
        }
        catch (Exception ex) {
            throw ErrorFactory.wrap(ex, LogCategory.RSB);
        }
        finally {
            try {
                stream.close();
            }
            catch (Exception ex) {
                // Ignore close error.
            }
        }
    }

    /**
     * Writes text to a stream and closes it.
     * @param stream - Stream to write.
     * @param text - Text to write.
     * @param encoding - Text encoding to use.
     */
    public static void writeText(OutputStream stream, String text, String encoding)
        throws ConfigException
    {
        OutputStreamWriter dsw = null;
        try {
            if (encoding == null) {
                dsw  = new OutputStreamWriter(stream);
            }
            else {
                dsw  = new OutputStreamWriter(stream, encoding);
            }

            dsw.write(text);
        }
        catch (Exception ex) {
            throw ErrorFactory.wrap(ex, LogCategory.RSB);
        }
        finally {
            try {
                if (dsw != null) dsw.close();
            }
            catch (IOException ex) {
                // Ignore dispose error.
            }
        }
    }

    /**
     * Decode a byte array according to protection level.
     * @throws ConfigException 
     */
    public static byte[] unprotectBytes(ProtectionSettings settings, byte[] data, int protLevel)
        throws ConfigException
    {
        // When protection is disabled, the public level is forced whatever level was requested.
        if (!settings.enabled) protLevel = ProtectedFile.LEVEL_PUBLIC;

        // Data shorter than the header cannot carry the signature, so it is returned unchanged.
        boolean isProt = (data.length >= ProtectedFile.HEADER.length);

        if (isProt) {
            for (int i = 0; i < ProtectedFile.HEADER.length; i++) {
                if (ProtectedFile.HEADER[i] != data[i]) {
                    isProt = false;
                    break;
                }
            }
        }

        if (isProt) {
            // Signed data is rejected in public mode rather than returned still encoded.
            if (protLevel == ProtectedFile.LEVEL_PUBLIC) {
                throw ErrorFactory.create(LogCategory.RSB, "Cannot read protected data in public mode");
            }

            // The byte stream starts at the header, which wrapReadStream skips before decoding.
            return StringUtils.readAllBytes(wrapReadStream(new ByteArrayInputStream(data), settings, protLevel));
        }

        // Return unencrypted data.
        return data;
    }

    /**
     * Encode a byte array according to protection level.
     */
    public static byte[] protectBytes(ProtectionSettings settings, byte[] data, int protLevel)
        throws ConfigException
    {
        // When protection is disabled, the output is a plain copy with no header.
        if (!settings.enabled) protLevel = ProtectedFile.LEVEL_PUBLIC;

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // writeBytes closes the wrapper, which flushes everything into the byte stream.
        // toByteArray must come after that.
        ProtectedFile.writeBytes(ProtectedFile.wrapWriteStream(stream, settings, protLevel), data, 0, data.length);

        return stream.toByteArray();
    }

    /**
     * Opens a stream for read.
     * @param req - Request object that provides context.
     * @param path - Path of a file to open.
     * @param protLevel - Protection level to use.
     * @throws ConfigException 
     */
    public static InputStream openReadStream(OAuthRequest req, String path, int protLevel)
        throws ConfigException
    {
        try {
            ProtectionSettings settings = SettingsFactory.getProtectionSettings(req);

            // Disabled settings force public mode before the header check, so reading a signed
            // file then fails.
            if (!settings.enabled) protLevel = ProtectedFile.LEVEL_PUBLIC;

            boolean isProt = ProtectedFile.isProtectedFile(path);
            if (isProt) {
                if (protLevel == ProtectedFile.LEVEL_PUBLIC) {
                    throw ErrorFactory.create(LogCategory.RSB, "Cannot read protected file in public mode");
                }
            }
            else {
                // A file without the signature is always read plainly, whatever level was
                // requested.
                protLevel = ProtectedFile.LEVEL_PUBLIC;
            }

            InputStream sourceStream = StringUtils.getFileSystem(req).openInput(path, "r", false);
            return wrapReadStream(sourceStream, settings, protLevel);
        } catch (Exception ex) {
            throw ErrorFactory.wrap(ex, LogCategory.RSB);
        }
    }

    /**
     * Opens a stream for read.
     * @param settings - property settings to use.
     * @param path - Path of a file to open.
     * @param protLevel - Protection level to use.
     * @throws ConfigException 
     */
    public static InputStream openReadStream(ProtectionSettings settings, String path, int protLevel) throws ConfigException
    {
        try {
            if (!settings.enabled) protLevel = ProtectedFile.LEVEL_PUBLIC;

            boolean isProt = ProtectedFile.isProtectedFile(StringUtils.resolvePath(path));
            if (isProt) {
                if (protLevel == ProtectedFile.LEVEL_PUBLIC) {
                    throw ErrorFactory.create(LogCategory.RSB, "Cannot read protected file in public mode");
                }
            }
            else {
                protLevel = ProtectedFile.LEVEL_PUBLIC;
            }

            String fullPath = StringUtils.resolvePath(path);
            FileInputStream sourceStream = null;

            try
            {
                sourceStream = new FileInputStream(fullPath);
            }
            catch (Exception  ex)
            {
                // An open failure is reported with the underlying message rather than the original
                // exception.
                throw ErrorFactory.create(LogCategory.RSB, "Unable to open file for read: " + StringUtils.getMessage(ex));
            }

            return wrapReadStream(sourceStream, settings, protLevel);

        }
        catch (Exception ex) {
            throw ErrorFactory.wrap(ex, LogCategory.RSB);
        }
    }

    /**
     * Opens a stream for write.
     * @param req - Request object that provides context.
     * @param path - Path to the file to open.
     * @param protLevel - Protection level to use.
     * @param append - Set if appending to the file.
     * @throws ConfigException 
     */
    public static OutputStream openWriteStream(OAuthRequest req, String path, int protLevel, boolean append)
        throws ConfigException
    {
        try {
            // This check runs before settings are consulted. Appending at a protected level is
            // refused even when disabled settings would have made the write public.
            if (append && protLevel != ProtectedFile.LEVEL_PUBLIC) {
                throw ErrorFactory.create(LogCategory.RSB, "Cannot append to protected files");
            }

            ProtectionSettings settings = SettingsFactory.getProtectionSettings(req);

            // The header and encoding are skipped when protection is disabled.
            if (!settings.enabled) protLevel = ProtectedFile.LEVEL_PUBLIC;

            return wrapWriteStream(StringUtils.getFileSystem(req).openOutput(path, (append) ? "fw+" : "fw", !append), settings, protLevel);
        } catch (Exception ex) {
            throw ErrorFactory.wrap(ex, LogCategory.RSB);
        }
    }

    /**
     * Opens a stream for write.
     * @param settings - property settings to use.
     * @param path - Path to the file to open.
     * @param protLevel - Protection level to use.
     * @param append - Set if appending to the file.
     * @throws ConfigException 
     */
    public static OutputStream openWriteStream(ProtectionSettings settings, String path, int protLevel, boolean append)
        throws ConfigException
    {
        try {
            if (append && protLevel != ProtectedFile.LEVEL_PUBLIC) {
                throw ErrorFactory.create(LogCategory.RSB, "Cannot append to protected files");
            }

            if (!settings.enabled) protLevel = ProtectedFile.LEVEL_PUBLIC;

            String fullPath = StringUtils.resolvePath(path);
            // In append mode the file is opened at its end, and no header is written for public
            // level.
            return wrapWriteStream(new FileOutputStream(fullPath, append), settings, protLevel);
        } catch (Exception ex) {
            throw ErrorFactory.wrap(ex, LogCategory.RSB);
        }
    }

    /**
     * Reads the bytes of a file according to protection level.
     * @param req - Request object that provides context.
     * @param path - Path of a file to open.
     * @param protLevel - Protection level to use.
     */
    public static byte[] readBytes(OAuthRequest req, String path, int protLevel)
        throws ConfigException
    {
        return StringUtils.readAllBytes(openReadStream(req, path, protLevel));
    }

    /**
     * Reads the bytes of a file according to protection level.
     * @param settings - property settings to use.
     * @param path - Path of a file to open.
     * @param protLevel - Protection level to use.
     * @throws ConfigException 
     */
    public static byte[] readBytes(ProtectionSettings settings, String path, int protLevel)
        throws ConfigException
    {
        return StringUtils.readAllBytes(openReadStream(settings, path, protLevel));
    }

    /**
     * Reads the text of a file according to protection level.
     * @param req - Request object that provides context.
     * @param path - Path of a file to open.
     * @param protLevel - Protection level to use.
     * @param encoding - Text file encoding to use.
     * @throws ConfigException 
     */
    public static String readText(OAuthRequest req, String path, int protLevel, String encoding)
        throws ConfigException
    {
        return readText(openReadStream(req, path, protLevel), encoding);
    }

    /**
     * Reads the text of a file according to protection level.
     * @param settings - property settings to use.
     * @param path - Path of a file to open.
     * @param protLevel - Protection level to use.
     * @param encoding - Text file encoding to use.
     */
    public static String readText(ProtectionSettings settings, String path, int protLevel, String encoding)
        throws ConfigException
    {
        return readText(openReadStream(settings, path, protLevel), encoding);
    }

    /**
     * Writes bytes to file according to protection level.
     * @param req - Request object that provides context.
     * @param data - A source slice to write to the file.
     * @param path - Path of the file to write to.
     * @param protLevel - Protection level to use.
     * @param append - Set in append mode.
     * @param start - Slice starting position.
     * @param length - Slice length in bytes.
     * @throws ConfigException 
     */
    public static void writeBytes(OAuthRequest req, byte[] data, String path, int protLevel, boolean append, int start, int length)
        throws ConfigException
    {
        writeBytes(openWriteStream(req, path, protLevel, append), data, start, length);
    }

    /**
     * Writes bytes to file according to protection level.
     * @param  settings - property settings to use.
     * @param  data - A source slice to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @param  append - Set in append mode.
     * @param  start - Slice starting position.
     * @param  length - Slice length in bytes.
     * @throws ConfigException 
     */
    public static void writeBytes(ProtectionSettings settings, byte[] data, String path, int protLevel, boolean append, int start, int length)
        throws ConfigException
    {
        writeBytes(openWriteStream(settings, path, protLevel, append), data, start, length);
    }

    /**
     * Writes text to file according to protection level.
     * @param  req - Request object that provides context.
     * @param  text - A source text to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @param  append - Set in append mode.
     * @param  encoding - Text file encoding to use.
     * @param  addEOLAfterText - End of line to be added after text in append mode
     * @throws ConfigException 
     */
    public static void writeText(OAuthRequest req, String text, String path, int protLevel, boolean append, String encoding, boolean addEOLAfterText)
        throws ConfigException
    {
        if (addEOLAfterText && append) {
            // A line separator is added only when appending. It comes from the line.separator
            // property, defaulting to "\r\n".
            text = text + StringUtils.getSystemProperty("line.separator", "\r\n");
        }
        writeText(openWriteStream(req, path, protLevel, append), text, encoding);
    }

    /**
     * Writes text to file according to protection level.
     * @param  settings - property settings to use.
     * @param  text - A source text to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @param  append - Set in append mode.
     * @param  encoding - Text file encoding to use.
     * @param  addEOLAfterText - End of line to be added after text in append mode
     * @throws ConfigException 
     */
    public static void writeText(ProtectionSettings settings, String text, String path, int protLevel, boolean append, String encoding, boolean addEOLAfterText)
        throws ConfigException
    {
        if (addEOLAfterText && append) {
            text = text + StringUtils.getSystemProperty("line.separator", "\r\n");
        }
        writeText(openWriteStream(settings, path, protLevel, append), text, encoding);
    }

    /**
     * Opens a stream for write.
     * @param req - Request object that provides context.
     * @param path - Path to the file to open.
     * @param protLevel - Protection level to use.
     */
    public static OutputStream openWriteStream(OAuthRequest req, String path, int protLevel)
        throws ConfigException
    {
        return openWriteStream(req, path, protLevel, false);
    }

    /**
     * Opens a stream for write.
     * @param settings - Property settings to use.
     * @param path - Path to the file to open.
     * @param protLevel - Protection level to use.
     * @throws ConfigException 
     */
    public static OutputStream openWriteStream(ProtectionSettings settings, String path, int protLevel)
        throws ConfigException
    {
        return openWriteStream(settings, path, protLevel, false);
    }

    /**
     * Reads the text of a file with the default encoding.
     * @param req - Request object that provides context.
     * @param path - Path of a file to open.
     * @param protLevel - Protection level to use.
     */
    public static String readText(OAuthRequest req, String path, int protLevel)
        throws ConfigException
    {
        return readText(req, path, protLevel, null);
    }

    /**
     * Reads the text of a file with the default encoding.
     * @param settings - property settings to use.
     * @param path - Path of a file to open.
     * @param protLevel - Protection level to use.
     */
    public static String readText(ProtectionSettings settings, String path, int protLevel)
        throws ConfigException
    {
        return readText(settings, path, protLevel, null);
    }

    /**
     * Reads the text of a UTF-8 file.
     * @param req - Request object that provides context.
     * @param path - Path of the file to open.
     * @param protLevel - Protection level to use.
     * @throws ConfigException 
     */
    public static String readUtf8Text(OAuthRequest req, String path, int protLevel)
        throws ConfigException
    {
        return readText(req, path, protLevel, "utf-8");
    }

    /**
     * Reads the text of a UTF-8 file.
     * @param settings - property settings to use.
     * @param path - Path of the file to open.
     * @param protLevel - Protection level to use.
     * @throws ConfigException 
     */
    public static String readUtf8Text(ProtectionSettings settings, String path, int protLevel)
        throws ConfigException
    {
        return readText(settings, path, protLevel, "utf-8");
    }

    /**
     * Writes bytes to file according to protection level.
     * @param  req - Request object that provides context.
     * @param  data - A source slice to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     */
    public static void writeBytes(OAuthRequest req, byte[] data, String path, int protLevel)
        throws ConfigException
    {
        writeBytes(req, data, path, protLevel, false, 0, data.length);
    }

    /**
     * Writes bytes to file according to protection level.
     * @param  settings - property settings to use.
     * @param  data - A source slice to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @throws ConfigException 
     */
    public static void writeBytes(ProtectionSettings settings, byte[] data, String path, int protLevel)
        throws ConfigException
    {
        writeBytes(settings, data, path, protLevel, false, 0, data.length);
    }

    /**
     * Writes bytes to file according to protection level.
     * @param  req - Request object that provides context.
     * @param  data - A source slice to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @param  append - Set in append mode.
     */
    public static void writeBytes(OAuthRequest req, byte[] data, String path, int protLevel, boolean append)
        throws ConfigException
    {
        writeBytes(req, data, path, protLevel, append, 0, data.length);
    }

    /**
     * Writes bytes to file according to protection level.
     * @param  settings - property settings to use.
     * @param  data - A source slice to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @param  append - Set in append mode.
     */
    public static void writeBytes(ProtectionSettings settings, byte[] data, String path, int protLevel, boolean append)
        throws ConfigException
    {
        writeBytes(settings, data, path, protLevel, append, 0, data.length);
    }

    /**
     * Writes text to file according to protection level.
     * @param  req - Request object that provides context.
     * @param  text - A source text to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     */
    public static void writeText(OAuthRequest req, String text, String path, int protLevel)
        throws ConfigException
    {
        // This overload appends rather than overwrites: append is true, with UTF-8 and a trailing
        // line separator.
        writeText(req, text, path, protLevel, true, "utf-8", true);
    }

    /**
     * Writes text to file according to protection level.
     * @param  settings - property settings to use.
     * @param  text - A source text to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @throws ConfigException 
     */
    public static void writeText(ProtectionSettings settings, String text, String path, int protLevel)
        throws ConfigException
    {
        writeText(settings, text, path, protLevel, true, "utf-8", true);
    }

    /**
     * Writes text to file according to protection level.
     * @param  req - Request object that provides context.
     * @param  text - A source text to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @param  append - Set in append mode.
     */
    public static void writeText(OAuthRequest req, String text, String path, int protLevel, boolean append)
        throws ConfigException
    {
        // A trailing line separator is always requested, but it takes effect only when append is
        // true.
        writeText(req, text, path, protLevel, append, "utf-8", true);
    }

    /**
     * Writes text to file according to protection level.
     * @param  settings - property settings to use.
     * @param  text - A source text to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @param  append - Set in append mode.
     * @throws ConfigException 
     */
    public static void writeText(ProtectionSettings settings, String text, String path, int protLevel, boolean append)
        throws ConfigException
    {
        writeText(settings, text, path, protLevel, append, "utf-8", true);
    }

    /**
     * Writes text to file according to protection level.
     * @param  req - Request object that provides context.
     * @param  text - A source text to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @param  append - Set in append mode.
     * @param  encoding - Text file encoding to use.
     */
    public static void writeText(OAuthRequest req, String text, String path, int protLevel, boolean append, String encoding)
        throws ConfigException
    {
        writeText(req, text, path, protLevel, append, encoding, true);
    }

    /**
     * Writes text to file according to protection level.
     * @param  settings - property settings to use.
     * @param  text - A source text to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @param  append - Set in append mode.
     * @param  encoding - Text file encoding to use.
     * @throws ConfigException 
     */
    public static void writeText(ProtectionSettings settings, String text, String path, int protLevel, boolean append, String encoding)
        throws ConfigException
    {
        writeText(settings, text, path, protLevel, append, encoding, true);
    }

    /**
     * Appends UTF-8 text to file according to protection level.
     * @param  req - Request object that provides context.
     * @param  text - A source text to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     */
    public static void writeUtf8Text(OAuthRequest req, String text, String path, int protLevel)
        throws ConfigException
    {
        // Appends UTF-8 text followed by a line separator.
        writeText(req, text, path, protLevel, true, "utf-8");
    }

    /**
     * Appends UTF-8 text to file according to protection level.
     * @param  settings - property settings to use.
     * @param  text - A source text to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @throws ConfigException 
     */
    public static void writeUtf8Text(ProtectionSettings settings, String text, String path, int protLevel)
        throws ConfigException
    {
        writeText(settings, text, path, protLevel, true, "utf-8");
    }

    /**
     * Writes UTF-8 text to file according to protection level.
     * @param  req - Request object that provides context.
     * @param  text - A source text to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @param  append - Set in append mode.
     */
    public static void writeUtf8Text(OAuthRequest req, String text, String path, int protLevel, boolean append)
        throws ConfigException
    {
        writeText(req, text, path, protLevel, append, "utf-8");
    }

    /**
     * Writes UTF-8 text to file according to protection level.
     * @param  settings - property settings to use.
     * @param  text - A source text to write to the file.
     * @param  path - Path of the file to write to.
     * @param  protLevel - Protection level to use.
     * @param  append - Set in append mode.
     * @throws ConfigException 
     */
    public static void writeUtf8Text(ProtectionSettings settings, String text, String path, int protLevel, boolean append)
        throws ConfigException
    {
        writeText(settings, text, path, protLevel, append, "utf-8");
    }

    /**
     * Waits until the lock text of a path is not empty or the timeout passes.
     * @param path
     * @param timeout - timeout in milliseconds
     * @return true if non-empty text was read before the timeout.
     * @throws Exception 
     */
    public static boolean waitForLock(String path, long timeout) throws Exception {
        // The deadline is fixed once, before the loop. With timeout 0 the file is read once, then
        // the method waits up to 50 ms and returns false.
        long end = System.currentTimeMillis() + timeout;

        for (;;) {
            String content;

            synchronized (LOCK_MONITOR) {
                // The read happens under the monitor so it cannot interleave with isLocked
                // deleting the lock file.
                content = StringUtils.readFile((String)null, path);
            }

            // Any non-empty content ends the wait successfully.
            if (!content.equals("")) return true;

            // Each wait lasts up to 50 ms and ends early when isLocked wakes the monitor. The
            // deadline is checked after the wait, so at least one wait always happens.
            StringUtils.waitOn(LOCK_MONITOR, 50, false);
            if (System.currentTimeMillis() >= end) return false;
        }
    }

    /**
     * Handles the lock file of a path and wakes the threads waiting on the monitor.
     * @param path
     */
    public static boolean isLocked(String path) {
        // This works on the ".lock" companion file of the path, not on the path itself.
        path = path + ".lock";

        synchronized (LOCK_MONITOR) {
            try
            {
                // A missing lock file counts as true.
                if (!StringUtils.fileExists(path)) return true;

                boolean exists = StringUtils.deleteFile(path);
                // Waiters are woken while the monitor is held, after the delete has been
                // attempted.
                StringUtils.wakeAll(LOCK_MONITOR);

                return exists;
            }
            catch (Exception ex) {
                // Any failure reports false.
                return false;
            }
        }
    }
}
