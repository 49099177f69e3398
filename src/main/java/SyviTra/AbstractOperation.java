package SyviTra;

/**
 * The base of an algorithm reference in a signature structure: the AlgorithmIdentifier it names.
 */
abstract class AbstractOperation {
	public Sequence algorithm = new Sequence();
}
