package SyviTra;

public interface ResultSink2 {
    public void writeChunk(byte[] data, String type, int totalRows);
    void onStatus(int code, String info);
}
