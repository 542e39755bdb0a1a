package com.veldezo.zendanix.sdk.base.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing digests and the encryption of the SDK's local files: AES-128/CBC with a key taken
 * from the SHA-256 of the key text; the text is Base64 of a random IV followed by the cipher.
 */
public class CryptoUtil {
    /** Key of the encrypted config files shipped in assets (function.config). */
    private static final String CONFIG_KEY = "zdx-config-2019";

    /** Lower-case hex MD5 of the UTF-8 text (the sign field of requests). */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] all = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, all, 16, body.length);
        return Base64.encodeToString(all, Base64.NO_WRAP);
    }

    /** Throws when the text was not made by encrypt with the same key. */
    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] all = Base64.decode(encrypted.trim(), Base64.NO_WRAP);
        if (all.length < 32) {
            throw new IllegalArgumentException("not an encrypted text");
        }
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(all, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    public static String decryptConfig(String encrypted) throws Exception {
        return decrypt(CONFIG_KEY, encrypted);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
