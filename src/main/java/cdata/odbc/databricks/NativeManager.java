package cdata.odbc.databricks;

import java.nio.ByteBuffer;

/**
 * The natives that the hosting ODBC driver library registers for this class; it loads this class
 * only after it has loaded itself, so nothing here loads a library.
 */
public final class NativeManager extends SyviTra.NativeManager {

	@Override
	public native ByteBuffer NewDirectByteBuffer(long address);

	@Override
	public native long DirectByteBufferAddress(ByteBuffer buffer);

	@Override
	public native long NewGlobalRef(Object object);

	@Override
	public native void DeleteGlobalRef(long ref);

	@Override
	public native Object PtrToObject(int ref);

	@Override
	public native int SQLGetPrivateProfileString(ByteBuffer section, ByteBuffer key, ByteBuffer buffer, int bufferLength, ByteBuffer fileName);

	@Override
	public native int SQLReadFileDSN(ByteBuffer fileName, ByteBuffer key, ByteBuffer buffer, short bufferLength, ByteBuffer outLength);

	@Override
	public native int CreateCustomLogger(String driverLocation, long[] loggerHandle);

	@Override
	public native int WriteLog(long loggerHandle, int logLevel, String message);

	@Override
	public native int DestroyCustomLogger(long loggerHandle);

	@Override
	public native int CreateStore(String type, long[] storeHandle);

	@Override
	public native int ReadToken(long storeHandle, String passphrase, String[] token);

	@Override
	public native int WriteToken(long storeHandle, String passphrase, String token);

	@Override
	public native int AcquireLock(long storeHandle, String passphrase, int timeout);

	@Override
	public native int ReleaseLock(long storeHandle, String passphrase);

	@Override
	public native int DestroyStore(long storeHandle);
}
