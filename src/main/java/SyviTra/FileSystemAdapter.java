/*
 * Adapts a file-system provider to a simpler API: events go to an optional listener, sources are
 * parsed into metadata, and most other methods delegate to one base call each.
 */
package SyviTra;

class FileSystemAdapter extends FileSystemProvider {
  private FileEventListener listener;
  public FileSystemAdapter(Object allFields, Object allItems, FileEventListener listener) {
    super(allFields, allItems);
    this.listener = listener;
  }

  @Override
  protected void notifyListener(FileEvent event) {
    // Events are dropped when no listener was given.
    if (listener != null) {
      listener.setFileEvent(event);
    }
  }

  public void setDirectory(String dir) {
    changeRemotePath(dir);
  }

  /**
   * The parsed metadata replaces any existing entries, so the list holds only this one event,
   * which also becomes the current file event.
   */
  public void setSource(String source) {
    FileEvent dataStreamMetadata = new FileEvent();
    parseSource(source, dataStreamMetadata);
    getMetadata().clear();
    getMetadata().add(dataStreamMetadata);
    setFileEvent(dataStreamMetadata);
  }

  /**
   * A source counts as valid exactly when parsing throws no ArgumentException; the parsed metadata
   * is thrown away.
   */
  public boolean isValid(String source) {
    FileEvent metadata = new FileEvent();
    try {
      parseSource(source, metadata);
      //if no exception, then it is valid.
    }
    catch (ArgumentException e) {
      return false;
    }
    return true;
  }

  /**
   * Deletes repeatedly until the last result's count is zero, so at least one delete runs even on
   * an empty directory.
   */
  public void removeAll(String directory) {
    do {
      deleteEntries(directory);
    }
    while (countOf(this.lastResult()) > 0);
  }

  public void open(String fileName) {
    downloadFile(fileName);
  }

  public void navigateTo(String directory) {
    setDirectory(directory);
  }

  public void renameFile(String fromName, String toName) {
    GrowableBuffer buffer = new GrowableBuffer();
    buffer.setText(fromName);
    buffer.substring(0, buffer.lastIndexOf("/") + 1);
    buffer.append(toName);
    moveFile(fromName, buffer.getText());
  }

  public void configureBuffer(String bufferDir) {
    setBuffered(true);
    setBufferLimit(5242880);
    setBufferPath(bufferDir);
  }

  public void setProperty(String key, String value) {
    config(new PropertyAccessor(key, value));
  }
}
