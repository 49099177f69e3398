package SyviTra;

/** A digest AlgorithmIdentifier, as listed in a SignedData's digestAlgorithms. */
class DigestAlgorithmId extends AlgorithmId {
}
