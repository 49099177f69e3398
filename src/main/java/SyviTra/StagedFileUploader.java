/*
 * Splits an input stream into capped chunks and uploads each pending chunk as a numbered block
 * through a task pool. It then either commits the block list in one call or submits an abort task.
 * uploadFiles records each block name in uploadedKeys, and commitUpload sends that list and clears
 * it, so uploadFiles must come before commitUpload. The listener callbacks pass task start, end
 * and failure on to the progress reporter.
 */
package SyviTra;

import java.io.InputStream;
import java.util.ArrayList;

class StagedFileUploader extends TaskUploader implements UploadSink, ExecutionListener
{
  private int fileCounter;
  private StorageConfig config;
  /**
   * Random prefix per instance, placed before every block number.
   */
  private String keyPrefix = StringUtils.randomString();
  private ArrayList<String> uploadedKeys = new ArrayList<String>();

  /**
   * Indexed by config.sizeIndex to cap each chunk, so sizeIndex must be 0, 1 or 2.
   */
  public static final int[] MAX_CHUNK_SIZES = new int[] {
      4 * 1024 * 1024,
      100 * 1024 * 1024,
      Integer.MAX_VALUE,
  };
  public static final String[] API_VERSIONS = new String[] {
      "2015-02-21",
      "2016-05-31",
      "2019-12-12",
  };

  protected StagedFileUploader(StorageConfig config, ConnectionView connectionSettings)
      throws ConfigException
  {
    super(connectionSettings);

    // Pool size comes from the MaxThreads setting, or 5 by default.
    int maxThreads =
        StringUtils.toInt(connectionSettings.getProperty("MaxThreads"), 5);
    executor = new WorkerPool(this, maxThreads);

    this.config = config;
    this.fileCounter = 1;
  }

  @Override
  public void writeStream(InputStream stream) throws ConfigException {
    try {
      // Each chunk is the smaller of available() and the cap. Example: with 10 MiB available and
      // index 0, the chunks are 4, 4 and 2 MiB. The loop relies on available() reporting the
      // remaining bytes and stops when it reports 0.
      while (stream.available() > 0) {
        int maxChunkSize = MAX_CHUNK_SIZES[config.sizeIndex];
        int nextChunkSize = Math.min(stream.available(), maxChunkSize);
        super.writeChunk(stream, nextChunkSize, false);
      }
    } catch (Exception e) {
      throw ExceptionUtils.toException(e);
    }
  }

  @Override
  public void uploadFiles() throws Exception {
    // Names are given in queue order, and uploadedKeys keeps the same order for the commit.
    for (ByteQueue queue : pendingChunks) {
      String nextFileName = nextFileName();
      submit(new BlockUploadTask(queue, config, connectionSettings, nextFileName));
      uploadedKeys.add(nextFileName);
    }
    pendingChunks.clear();
  }

  @Override
  public void commitUpload() throws Exception {
    try {
      PutBlockListTask task = new PutBlockListTask(config, connectionSettings, uploadedKeys);
      // The commit runs on the calling thread, not in the pool. The finally block clears
      // uploadedKeys even when the commit throws.
      task.execute();
    } finally {
      uploadedKeys.clear();
    }
  }

  @Override
  public void abortUpload() {
    submit(new AbortUploadTask(config, connectionSettings));
  }

  // Implements the ExecutionListener methods

  @Override
  public void onCommandStart(WorkerContext context) {
  }

  @Override
  public void onCommandEnd(WorkerContext context) {
  }

  @Override
  public void onCommandClose(WorkerContext context) {
  }

  @Override
  public void onBatchStart(WorkerContext context, WorkerTask task) {
    if (progress != null) {
      if (task instanceof UploadTaskBase) {
        progress.startChunk();
      } else if (task instanceof FinalizeTask) {
        progress.startCommit();
      }
    }
  }

  @Override
  public void onBatchEnd(WorkerContext context, WorkerTask task) {
    // The active count drops for every finished task, whether or not a progress reporter is set.
    activeTasks.decrementAndGet();
    if (progress != null) {
      if (task instanceof UploadTaskBase) {
        progress.endChunk();
      } else if (task instanceof FinalizeTask) {
        progress.endCommit();
      }
    }
  }

  @Override
  public void onBatchError(WorkerContext context, WorkerTask task, Exception cause) {
    failed(cause);
    if (progress != null) {
      if (task instanceof UploadTaskBase) {
        progress.chunkFailed(cause);
      } else if (task instanceof FinalizeTask) {
        progress.commitFailed(cause);
      }
    }
  }

  @Override
  public void onFault(String message) {
  }

  private String nextFileName() throws Exception {
    // The counter starts at 1 and is zero-padded to ten digits after the prefix. Example: counter
    // 12 gives prefix + "0000000012", which is then encoded.
    String number = StringUtils.intToString(fileCounter++);
    StringBuilder name = new StringBuilder(keyPrefix);
    for (int i = number.length(); i < 10; ++i) {
      name.append("0");
    }
    name.append(number);
    return StringUtils.encode(name.toString());
  }
}
