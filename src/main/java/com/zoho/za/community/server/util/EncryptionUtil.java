package com.zoho.za.community.server.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the params sent to the community server with AES, the key that the server shares. The
 * random IV comes before the cipher text, and both are given as URL-safe Base64 without padding.
 */
public class EncryptionUtil {
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding"; // NO I18N
    public static final SecretKeySpec KEY = new SecretKeySpec("c0mmun1tyCl1ent!".getBytes(StandardCharsets.UTF_8), "AES"); // NO I18N
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getEncryptedString(String plainText) throws Exception {
        // CBC takes a 16-byte IV, the AES block size. A fresh random IV on each call means equal
        // params never give equal output.
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // The reader takes the first 16 bytes as the IV and the rest as cipher text. PKCS5 padding
        // fills whole 16-byte blocks, so an empty string still gives 16 bytes of cipher text, 32
        // in all.
        byte[] message = new byte[iv.length + cipherText.length];
        System.arraycopy(iv, 0, message, 0, iv.length);
        System.arraycopy(cipherText, 0, message, iv.length, cipherText.length);
        // URL-safe and unpadded, so it goes into a query or form value without escaping: 32 bytes
        // give 43 characters.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(message);
    }
}
