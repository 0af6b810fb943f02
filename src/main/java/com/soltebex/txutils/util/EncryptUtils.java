/*
 * Hashes text to a 32-character hex string: MD5 of the UTF-8 bytes, with each of the 16 digest
 * bytes written as two digits.
 */
package com.soltebex.txutils.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way password digest: lower-case MD5 hex of the UTF-8 text.
 */
public class EncryptUtils {

    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives 0 to 255, so byte -1 prints as ff and byte 10 as 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Not expected, since every Java platform must provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
