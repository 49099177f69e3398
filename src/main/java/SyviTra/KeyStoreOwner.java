package SyviTra;

/**
 * What a CertificateStore loads its entries from (CertificateStore.load).
 */
interface KeyStoreOwner {
}
