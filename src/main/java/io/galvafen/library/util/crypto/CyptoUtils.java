/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as hex text.
 */
package io.galvafen.library.util.crypto;

import java.security.MessageDigest;

public class CyptoUtils {

    /**
     * MD5, 32位小写十六进制
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder result = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0..255, so byte -1 prints "ff" and 10 prints "0a", always two
                // characters.
                result.append(String.format("%02x", b & 0xff));
            }
            return result.toString();
        } catch (Exception e) {
            // Any failure, including a null text, surfaces as an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
