/*
 * Encrypts and decrypts text with AES under one built-in key and carries the cipher bytes as
 * URL-safe Base64 without = padding. decrypt(encrypt(s)) returns s. encode only Base64-encodes the
 * text, with no encryption.
 */
package com.soltebex.txutils.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reversible cipher of the request and response protocol: AES with the app key, carried as
 * URL-safe Base64 text. It uses no android.* class, so the stand-in server shares it.
 */
public class CipherUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * PKCS5 padding fills the text up to the 16-byte block, so a 5-byte text becomes one block,
     * which is 22 Base64 characters.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * Cipher.init accepts only 16, 24 or 32 key bytes, so the key text must keep one of those
     * UTF-8 lengths.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec("ly_hospital_2017".getBytes(UTF_8), "AES");

    public static String encrypt(String text) {
        try {
            // A new Cipher on each call, because Cipher objects keep state and are not
            // thread-safe.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws NullPointerException for null and IllegalStateException for text this cipher did not
     * produce.
     */
    public static String decrypt(String secret) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            // trim drops surrounding whitespace, and the URL decoder accepts the unpadded form
            // that encrypt produces.
            return new String(cipher.doFinal(Base64.getUrlDecoder().decode(secret.trim())), UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * URL-safe Base64 of the text (picture lists sent as a parameter).
     */
    public static String encode(String text) {
        // Example: "ab" gives "YWI".
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(UTF_8));
    }
}
