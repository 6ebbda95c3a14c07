/*
 * Derives one AES key from a password made of the encryption key joined to the Android id. The
 * derivation is password-based and uses the given salt, 1024 iterations and a 256-bit length. The
 * resulting key, with a fixed IV, initializes an encrypt cipher and a decrypt cipher, which the
 * getters return ready to use. Any setup failure is raised as a RuntimeException.
 */
package com.galvotro.apps.patient;

import java.security.GeneralSecurityException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class PasswordCipher {

    /**
     * Both ciphers use this same IV, so data produced by the encryptor decrypts with the paired
     * decryptor.
     */
    private static final byte[] iv = { 0x10, 0x49, 0x47, -80, 0x20, 0x65, -47,
            0x48, 117, -14, 0x00, -29, 0x46, 0x41, -12, 0x49 };

    private Cipher encryptor;
    private Cipher decryptor;

    public PasswordCipher(final byte[] salt, final String encryptionKey,
            final String androidId) {
        try {
            final SecretKeyFactory factory = SecretKeyFactory
                    .getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
            final KeySpec spec = new PBEKeySpec(
                    (encryptionKey + androidId).toCharArray(), salt, 1024, 256);
            final SecretKey tmp = factory.generateSecret(spec);
            // The derived bytes are rewrapped as a plain AES key so the AES/CBC/PKCS5Padding
            // ciphers accept them.
            final SecretKey secret = new SecretKeySpec(tmp.getEncoded(), "AES");

            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, secret, new IvParameterSpec(
                    iv));

            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(iv));
        } catch (final GeneralSecurityException gse) {
            // A missing algorithm or provider surfaces as an unchecked exception, so the
            // constructor either leaves two ready ciphers or throws.
            throw new RuntimeException("Invalid environment", gse);
        }
    }

    public final Cipher getEncryptor() {
        return encryptor;
    }

    public final Cipher getDecryptor() {
        return decryptor;
    }

}
