package SyviTra;

/**
 * What a field value decoder is made for and belongs to; the decoders here call none of its members.
 */
public interface DecoderOwner {
}
