package SyviTra;

import java.io.InputStream;

/**
 * Where an upload's data goes: the stream is cut into chunks, the chunks are uploaded, and the
 * upload is then committed or aborted.
 */
interface UploadSink {
	void writeStream(InputStream stream) throws ConfigException;

	void uploadFiles() throws Exception;

	void commitUpload() throws Exception;

	void abortUpload();
}
