package SyviTra;

/**
 * The options of a table transfer, handed to each value cast and transfer step.
 */
public class TransferOptions {
}
