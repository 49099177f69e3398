package SyviTra;

/**
 * The settings a field value decoder is made with; the decoders here read none of them.
 */
public interface DecoderSettings {
}
