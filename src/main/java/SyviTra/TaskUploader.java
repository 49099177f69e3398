package SyviTra;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The part of an upload that the stores share: the chunks cut from the stream wait in
 * pendingChunks, their tasks run on the subclass's WorkerPool and are counted in activeTasks,
 * and upload drives the whole run, aborting when a chunk fails.
 */
abstract class TaskUploader implements UploadSink {
	/** What an upload reports as its chunks and its commit start, end or fail. */
	interface Progress {
		void startChunk();

		void endChunk();

		void chunkFailed(Exception cause);

		void startCommit();

		void endCommit();

		void commitFailed(Exception cause);
	}

	protected final ConnectionView connectionSettings;
	protected WorkerPool executor;
	protected final List<ByteQueue> pendingChunks = new ArrayList<ByteQueue>();
	protected final AtomicInteger activeTasks = new AtomicInteger();
	protected Progress progress;
	private volatile Exception failure;

	protected TaskUploader(ConnectionView connectionSettings) {
		this.connectionSettings = connectionSettings;
	}

	public void setProgress(Progress progress) {
		this.progress = progress;
	}

	/** Reads the next size bytes as a pending chunk; uploadNow sends the pending chunks at once. */
	protected void writeChunk(InputStream stream, int size, boolean uploadNow) throws Exception {
		byte[] data = stream.readNBytes(size);
		ByteQueue chunk = new ByteQueue();
		chunk.append(data, 0, data.length);
		pendingChunks.add(chunk);
		if (uploadNow)
			uploadFiles();
	}

	protected void submit(WorkerTask task) {
		activeTasks.incrementAndGet();
		executor.submit(task);
	}

	/** A task failed: the first failure is kept, and the task no longer counts as active. */
	protected void failed(Exception cause) {
		if (failure == null)
			failure = cause;
		activeTasks.decrementAndGet();
	}

	/**
	 * Uploads the stream's chunks, waits for them, and commits them; when a chunk fails the upload
	 * is aborted and the failure thrown.
	 */
	public void upload(InputStream stream) throws Exception {
		try {
			writeStream(stream);
			uploadFiles();
			awaitTasks();
			commitUpload();
		} catch (Exception e) {
			abortUpload();
			awaitTasks();
			throw e;
		} finally {
			executor.shutdown();
		}
	}

	private void awaitTasks() throws Exception {
		while (activeTasks.get() > 0)
			Thread.sleep(5);
		Exception e = failure;
		failure = null;
		if (e != null)
			throw e;
	}
}
