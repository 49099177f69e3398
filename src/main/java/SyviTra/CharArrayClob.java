/*
 * Read-only java.sql.Clob over an in-memory char array, with JDBC's 1-based positions. Reads use
 * the array directly after checkRange; every searching or mutating method throws, and free does
 * nothing.
 */
package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;

class CharArrayClob implements NClob {
    private char[] chars;

    public CharArrayClob(char[] chars) {
        this.chars = chars;
    }

    @Override
    public long length() throws SQLException {
        return (long) this.chars.length;
    }

    /**
     * pos is 1-based, so on "abcdef" getSubString(3, 2) starts at index 2 and returns "cd".
     */
    @Override
    public String getSubString(long pos, int length) throws SQLException {
        this.checkRange(pos, (long) length);
        return new String(this.chars, (int) pos - 1, length);
    }

    @Override
    public Reader getCharacterStream() throws SQLException {
        return new CharArrayReader(this.chars);
    }

    /**
     * Returns null instead of throwing when StringUtils.toAsciiBytes fails.
     */
    @Override
    public InputStream getAsciiStream() throws SQLException {
        String text = new String(this.chars);

        try {
            return new ByteArrayInputStream(StringUtils.toAsciiBytes(text));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long position(String searchString, long start) throws SQLException {
        throw SqlExceptions.create("position() is not supported.");
    }

    @Override
    public long position(Clob searchClob, long start) throws SQLException {
        throw SqlExceptions.create("position() is not supported.");
    }

    @Override
    public int setString(long pos, String text) throws SQLException {
        throw SqlExceptions.create("setString() is not supported.");
    }

    @Override
    public int setString(long pos, String text, int offset, int length) throws SQLException {
        throw SqlExceptions.create("setString() is not supported.");
    }

    @Override
    public OutputStream setAsciiStream(long pos) throws SQLException {
        throw SqlExceptions.create("setAsciiStream() is not supported.");
    }

    @Override
    public Writer setCharacterStream(long pos) throws SQLException {
        throw SqlExceptions.create("setCharacterStream() is not supported.");
    }

    @Override
    public void truncate(long length) throws SQLException {
        throw SqlExceptions.create("truncate() is not supported.");
    }

    /**
     * Releases nothing; the array reference stays in place.
     */
    @Override
    public void free() throws SQLException {
    }

    @Override
    public Reader getCharacterStream(long pos, long length) throws SQLException {
        this.checkRange(pos, length);
        return new CharArrayReader(this.chars, (int) pos - 1, (int) length);
    }

    /**
     * The index may equal chars.length, so a pos one past the end passes with length 0 and yields
     * an empty result. Example with 5 chars: pos 6 with length 0 passes; pos 6 with length 1 fails
     * the length check because 5+1 > 5; pos 0 fails the index check.
     */
    private void checkRange(long pos, long length) throws SQLException {
        int index = (int) pos - 1;
        if (index < 0 || index > this.chars.length) {
            throw SqlExceptions.create(Messages.format("{0} out of range: The '{1}' must be between {2} and {3}.", "Index", "pos", 1, this.length()));
        } else if (index + length > (long) this.chars.length) {
            throw SqlExceptions.create(Messages.format("{0} out of range: The '{1}' must be less than {2}.", "Length", "length", this.chars.length));
        }
    }
}
