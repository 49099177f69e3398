package SyviTra;

/**
 * One channel of a ChannelSet: a source the set's rows are read through.
 */
public interface QueryChannel {
}
