/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters.
 */
package com.norbenix.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    //32位小写
    public static String MD5(String text) {
        try {
            // A null text throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so the byte -1
                // prints as ff and not ffffffff.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Every Java platform must provide MD5, so this path is not expected, and "" marks the
            // failure.
            return "";
        }
    }
}
