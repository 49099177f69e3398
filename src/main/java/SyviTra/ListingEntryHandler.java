package SyviTra;

class ListingEntryHandler extends ProviderCallback implements ListingEntryEvents {

    /**
     * The listing source
     */
    private RemoteFileProvider source;

    /**
     *  Create a new listing entry event handler for a listing entry result.
     */
    public ListingEntryHandler(FileEventListener listener) {
        super(listener);
    }
    
    public void setSource(RemoteFileProvider source) {
        this.source = source;
    }
    
    /**
     * Returns true only when a source is set and it does not report {@code isInterrupted()}.
     */
    @Override
    protected boolean isActive() {
        return source != null && !source.isInterrupted();
    }

    /**
     * An event for a deleted file. 
     * @param contentToken not used for this listing entry event handler.
     * @param path The full path to the file that was deleted.
     * @param md5Hex not used for this listing entry event handler.
     * @param length not used for this listing entry event handler.
     */
    @Override
    public void onDeleted(String contentToken, String path, String md5Hex,
                  long length) {
        if (listener != null &&!source.interrupted)
            listener.fireDirList(path, true, 0L, "", "");
    }

    /**
     * An event for an exising file. 
     * @param contentToken not used for this listing entry event handler.
     * @param path The full path to the file that was existing.
     * @param md5Hex not used on this entry event handler
     * @param length The file length of the file that was existing.
     * @param locationPrefix not used on this entry event handler
     * @param modification The last modification time of the file that was existing.
     * @param creation not used on this entry event handler
     * @param entryType the entry type; "folder" marks a directory
     * @param fileId not used on this entry event handler
     */
    @Override
    public void onExisting(String contentToken, String path, String md5Hex, long length,
                  String locationPrefix, long modification, long creation,
                  String entryType, String fileId) {
        if (listener != null && !source.interrupted) {
            AdditionalData ad = new AdditionalData();
            ad.set(source.getPrefix());

            if (ad.equalsText(path))
                return;

            boolean isDir = entryType.equals("folder");
            String entryPath = path;

            if (isDir && entryPath.endsWith("/"))
                entryPath = entryPath.substring(0, entryPath.length() - 1);

            if (ad.length() > 0 && entryPath.startsWith(ad.getText()))
                entryPath = entryPath.substring(ad.length());

            listener.fireDirList(entryPath, isDir, length, source.formatTime(modification), "");  
        }
    }

    /**
     * An event for an uploaded file. 
     * @param contentToken not used for this listing entry event handler.
     * @param path not used for this listing entry event handler.
     * @param md5Hex not used for this listing entry event handler.
     * @param length not used for this listing entry event handler.
     */
    @Override
    public void onUploaded(String contentToken, String path, String md5Hex,
                  String length) {

    }

    /**
     * An unknown event; not handled by this listing entry event handler.
     */
    @Override
    public void onUnknown(int eventCode, String contentToken, long length, long time,
                  String msg) {

    }
}
