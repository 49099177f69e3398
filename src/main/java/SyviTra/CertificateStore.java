/*
 * Declares the operations of a certificate store whose key entries are addressed by alias: storing
 * a key with its certificate and chain, reading chains, certificates, keys and entries back,
 * deleting entries, and loading content from a KeyStoreOwner. Entries can also be fetched with a
 * byte or string mask.
 */
package SyviTra;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

/**
 * Defines the minimal set of methods required to handle a Certificate Store.
 * 
 */
interface CertificateStore {
    void setKeyEntry(String alias, Certificate certificate, PrivateKey privateKey, String password,
        Certificate[] chain) ;

    Certificate[] getCertificateChain(String alias);

    void load(KeyStoreOwner owner) throws Exception;

    void deleteEntry(String alias);

    KeyEntry getEntry(String alias);

    KeyEntry getEntry(String alias, byte[] mask);

    KeyEntry getEntry(String alias, String mask);

    CertificateInfo[] getCertificateInfo(String alias) ;

    /**
     * Unlike most members, this certificate getter and its setter take no alias, so they deal with
     * one store-level certificate.
     */
    X509Certificate getCertificate();

    int size();

    String getCertificateAlias(String md5Cert);

    boolean containsAlias(String alias);

    String getKeyType(String alias) ;

    PrivateKey getPrivateKey(String alias);

    String wrapKey(String alias, byte[] key) ;

    PublicKey getPublicKey(String alias, byte[] key);

    void setSecretEntry(int number, byte[] raw, String alias);

    void setCertificate(X509Certificate cert);
    Hashtable getAliases();
}
